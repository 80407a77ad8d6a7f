// Part of the backend replacement (see Backend): accounts (area A): register, log in, passwords,
// phone, security questions, profile.
package backend;

import static backend.Backend.data;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.on;

import com.caltedor.pinganmember.config.ApiUrls;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi {

    static void register() {
        on(ApiUrls.LOGIN, req -> {
            Data.User u = data.users.get(req.plain("mobileno"));
            String code = data.codes.remove(req.get("DeviceId"));
            if (code == null || !code.equals(req.get("ImgToken"))) return fail("图片验证码错误");
            String password = req.secure("password");
            if (u == null || password == null || !password.equals(u.loginPassword)) return fail("手机号或密码错误");
            return loginAnswer(u);
        });
    }

    /** A new user with the phone and login password (what a registration leaves). */
    public static Data.User register(String phone, String loginPassword) {
        Data.User u = new Data.User();
        u.buyerCustId = "B" + data.nextId();
        u.mobile = phone;
        u.loginPassword = loginPassword;
        data.users.put(phone, u);
        return u;
    }

    /** Logs the user in with a new token: the LoginBean's fields. */
    public static Map<String, Object> loginAnswer(Data.User u) {
        if (u.token != null) data.byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        data.byToken.put(u.token, u);
        return ok("token", u.token, "paypwstate", u.payPassword != null ? "0" : "1", "enroll", "1", "buyermsg", buyerMsg(u));
    }

    static Map<String, Object> buyerMsg(Data.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("buyerCustId", u.buyerCustId);
        m.put("mobile", u.mobile);
        m.put("nikename", u.nikename);
        m.put("sex", u.sex);
        m.put("image1", u.image1);
        return m;
    }
}
