// Part of the backend replacement (see Backend): the endpoints every screen uses (server time,
// image code, update check and its package), and the registration of each API class's endpoints.
package backend;

import static backend.Backend.data;
import static backend.Backend.ok;
import static backend.Backend.on;

import com.caltedor.pinganmember.config.ApiUrls;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class Api {

    static final Random random = new Random();

    static void registerAll() {
        on(ApiUrls.SERVER_TIME, req -> ok("server_time", data.serverTime()));
        on(ApiUrls.RESUBMIT_TOKEN, req -> {
            if (req.user() == null) return Backend.fail(AccountApi.RELOGIN);
            String token = java.util.UUID.randomUUID().toString();
            data.codes.put("resubmit:" + token, req.user().buyerCustId);
            return ok("ReSubmitToken", token);
        });
        on(ApiUrls.VERIFY_CODE_URL, req -> imageCode(req.get("DeviceId")));
        on(ApiUrls.CHECK_UPDATE, req -> ok("versionDetail", version()));
        on(Backend.url("/download/pinganmember.apk"), req -> appPackage());
        AccountApi.register();
        WalletApi.register();
        HomeApi.register();
        CardBagApi.register();
        StoreApi.register();
    }

    /** Whether the request carries a resubmit token this server gave its user and nobody used yet; uses it up. */
    static boolean useResubmitToken(Backend.Request req) {
        String owner = data.codes.remove("resubmit:" + req.get("ReSubmitToken"));
        return owner != null && req.user() != null && owner.equals(req.user().buyerCustId);
    }

    /** A new 4-digit code for the device, kept for the check and logged, drawn as a PNG. */
    static byte[] imageCode(String deviceId) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        data.codes.put(deviceId, code);
        Backend.log("image code for device " + deviceId + ": " + code);
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 20, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The catalog's current app version, with the URL and MD5 of its package. */
    static Map<String, Object> version() throws Exception {
        Map<String, Object> v = data.list("version").get(0);
        v.put("installationUrl", Backend.url("/download/pinganmember.apk"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(appPackage())) md5.append(String.format("%02x", b));
        v.put("md5", md5.toString());
        return v;
    }

    static byte[] appPackage() {
        return ("pinganmember " + data.list("version").get(0).get("maxVersion")).getBytes(StandardCharsets.UTF_8);
    }
}
