// Part of the backend replacement (see Backend): accounts: register, log in, passwords,
// phone, security questions, profile.
package backend;

import static backend.Backend.data;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.on;

import com.caltedor.pinganmember.config.ApiConfig;
import com.caltedor.pinganmember.config.ApiUrls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountApi {

    static final String RELOGIN = "登录已失效，请重新登录";

    static void register() {
        // status true: the number has no account yet
        on(ApiUrls.CHECK_PHONE, req -> data.users.containsKey(req.plain("mobileno")) ? fail("该手机号已注册") : ok());
        on(ApiUrls.SEND_SMS_CODE, req -> {
            String phone = req.plain("mobileno");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号错误");
            if (req.get("ImgToken") != null) {
                String image = data.codes.remove(req.get("DeviceId"));
                if (image == null || !image.equals(req.get("ImgToken"))) return fail("图片验证码错误");
            }
            String code = String.format("%06d", Api.random.nextInt(1000000));
            data.codes.put(phone, code);
            Backend.log("SMS code for " + phone + " (type " + req.get("type") + "): " + code);
            return ok();
        });
        on(ApiConfig.registerUrl, req -> {
            String phone = req.plain("mobileno");
            String password = req.secure("password");
            if (data.users.containsKey(phone)) return fail("该手机号已注册");
            if (!smsOk(phone, req.get("verifyId"))) return fail("短信验证码错误");
            if (password == null) return fail("密码错误");
            register(phone, password);
            return ok("infor", "注册成功");
        });
        on(ApiUrls.LOGIN, req -> {
            Data.User u = data.users.get(req.plain("mobileno"));
            String code = data.codes.remove(req.get("DeviceId"));
            if (code == null || !code.equals(req.get("ImgToken"))) return fail("图片验证码错误");
            String password = req.secure("password");
            if (u == null || password == null || !password.equals(u.loginPassword)) return fail("手机号或密码错误");
            return loginAnswer(u);
        });
        // Without verifyId (SetNewLoginPasswordActivity) the code sent to the phone must still be pending.
        on(ApiUrls.FIND_PASSWORD, req -> {
            String phone = req.plain("mobileno");
            Data.User u = data.users.get(phone);
            if (u == null) return fail("帐号不存在");
            String code = req.get("verifyId") != null ? req.get("verifyId") : data.codes.get(phone);
            if (!smsOk(phone, code)) return fail("短信验证码错误");
            String password = twice(req, "password", "password2");
            if (password == null) return fail("两次密码不一致");
            u.loginPassword = password;
            logout(u);
            return ok("infor", "密码重置成功");
        });
        on(ApiUrls.CHECK_LOGIN_PASSWORD, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (!u.loginPassword.equals(req.secure("loginPassword"))) return fail("原登录密码错误");
            return smsOk(u.mobile, req.get("verifyId")) ? ok() : fail("短信验证码错误");
        });
        // The recovery variant sends its SMS code; after the checked first step none is sent.
        on(ApiUrls.MODIFY_LOGIN_PASSWORD, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (req.get("verifyId") != null && !smsOk(u.mobile, req.get("verifyId"))) return fail("短信验证码错误");
            String password = twice(req, "newpassword", "password2");
            if (password == null) return fail("两次密码不一致");
            u.loginPassword = password;
            logout(u);
            return ok("infor", "修改成功，请重新登录");
        });
        on(ApiUrls.CHECK_PAY_PASSWORD_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            return u.payPassword != null && u.payPassword.equals(req.secure("payPassword")) ? ok() : fail("支付密码错误");
        });
        on(ApiUrls.VERIFY_OLD_PASSWORDS, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (!u.loginPassword.equals(req.secure("loginPassword"))) return fail("原登录密码错误");
            if (u.payPassword == null || !u.payPassword.equals(req.secure("payPassword"))) return fail("原支付密码错误");
            return smsOk(u.mobile, req.get("verifyId")) ? ok() : fail("短信验证码错误");
        });
        on(ApiUrls.URL_UPDATE_PAY_PASSWORD, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            String password = twice(req, "newPayPassword", "password2");
            if (password == null || !password.matches("\\d{6}")) return fail("支付密码须为两次相同的六位数字");
            u.payPassword = password;
            return ok("infor", "修改成功");
        });
        // The first pay password, with the security questions; the account is named by its phone.
        on(ApiUrls.SET_PAY_PASSWORD, req -> {
            Data.User u = data.users.get(req.plain("mobileno"));
            if (u == null) return fail("帐号不存在");
            if (u.payPassword != null) return fail("支付密码已设置");
            String password = twice(req, "password", "password2");
            if (password == null || !password.matches("\\d{6}")) return fail("支付密码须为两次相同的六位数字");
            if (!setQuestions(u, req)) return fail("请设置三个不同的密保问题");
            u.payPassword = password;
            return ok("infor", "支付密码设置成功");
        });
        on(ApiUrls.URL_SECURITY_QUESTIONS, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (u.questions == null) return fail("尚未设置密保问题");
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("buyerCustId", u.buyerCustId);
            q.put("mobile", u.mobile);
            for (int i = 0; i < 3; i++) q.put("question" + (i + 1), u.questions[i]);
            return ok("buyerQuestion", q);
        });
        on(ApiUrls.VERIFY_SECURITY_QUE_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            return answersOk(u, req) ? ok() : fail("密保答案错误");
        });
        on(ApiUrls.URL_VERIFY_SECURITY_ANSWERS, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (!u.loginPassword.equals(req.secure("loginPassword"))) return fail("登录密码错误");
            if (!answersOk(u, req)) return fail("密保答案错误");
            return smsOk(u.mobile, req.get("verifyId")) ? ok() : fail("短信验证码错误");
        });
        // The catalogue: three groups of six, one group per popup.
        on(ApiUrls.SECURITY_QUESTION_LIST, req -> ok("questionlist", data.list("questions")));
        on(ApiUrls.SET_SECURITY_QUESTION, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            return setQuestions(u, req) ? ok("infor", "密保问题设置成功") : fail("请设置三个不同的密保问题");
        });
        on(ApiUrls.ALERT_PHONE_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            String phone = req.plain("newMobile");
            if (data.users.containsKey(phone)) return fail("账户已存在");
            if (!smsOk(phone, req.get("verifyId"))) return fail("短信验证码错误");
            data.users.remove(u.mobile);
            u.mobile = phone;
            data.users.put(phone, u);
            logout(u);
            return ok("infor", "修改成功");
        });
        // Nickname, sex or avatar: a field that is sent (and not empty) is changed; the LoginBean comes back.
        on(ApiUrls.UPDATE_USER_INFO, req -> {
            Data.User u = req.user();
            if (u == null) return fail(RELOGIN);
            if (notEmpty(req.get("nickname"))) u.nikename = req.get("nickname");
            if (notEmpty(req.get("sex"))) u.sex = req.get("sex");
            byte[] image = req.files.get("image1");
            if (image != null) {
                u.image1 = "upload/avatar/" + data.nextId() + ".jpg";
                data.files.put("/" + u.image1, image);
            }
            return userAnswer(u);
        });
        on(ApiConfig.registerAgreementUrl, req -> Backend.html("会员注册协议", "用户注册即表示同意遵守本平台的服务条款。"));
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
        logout(u);
        u.token = UUID.randomUUID().toString().replace("-", "");
        data.byToken.put(u.token, u);
        return userAnswer(u);
    }

    /** The LoginBean's fields for a logged-in user; paypwstate "1": no pay password yet. */
    static Map<String, Object> userAnswer(Data.User u) {
        return ok("token", u.token, "paypwstate", u.payPassword == null ? "1" : "0", "enroll", "1", "buyermsg", buyerMsg(u));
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

    static void logout(Data.User u) {
        if (u.token != null) data.byToken.remove(u.token);
    }

    /** Whether the code is the one last sent to the phone; a code that passes is used up. */
    static boolean smsOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(data.codes.get(phone))) return false;
        data.codes.remove(phone);
        return true;
    }

    /** The secure-keyboard text of both fields when they are bound to a server time and equal, else null. */
    static String twice(Backend.Request req, String first, String second) {
        String a = req.secure(first);
        return a != null && !a.isEmpty() && a.equals(req.secure(second)) ? a : null;
    }

    static boolean answersOk(Data.User u, Backend.Request req) {
        if (u.answers == null) return false;
        for (int i = 0; i < 3; i++) {
            if (!u.answers[i].equals(req.get("answer" + (i + 1)))) return false;
        }
        return true;
    }

    /** Keeps three different questions with their (hashed) answers; false when one is missing. */
    static boolean setQuestions(Data.User u, Backend.Request req) {
        Set<String> q = new LinkedHashSet<>();
        List<String> a = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            if (!notEmpty(req.get("question" + i)) || !notEmpty(req.get("answer" + i))) return false;
            q.add(req.get("question" + i));
            a.add(req.get("answer" + i));
        }
        if (q.size() < 3) return false;
        u.questions = q.toArray(new String[0]);
        u.answers = a.toArray(new String[0]);
        return true;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
