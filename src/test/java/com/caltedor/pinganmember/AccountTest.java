/*
 * Drives the app's account screens under Robolectric against the backend that `backend()` resets,
 * and checks each change both in the server's records (`Data.User`) and in the app's
 * `CacheManager.userCache`. Each test seeds state first: a device id, a registered or logged-in
 * user, or a `secured()` user with a pay password and questions. It then walks screens through the
 * shadow activity queue: `open` and `after` for plain starts, and `asked` and `answer` for screens
 * started for a result. It fills fields with `type` and taps with `click`. Codes the server logs
 * in `Backend.data.codes` stand in for what a user would read off the image or SMS. `until` waits
 * for anything that depends on a server answer.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltedor.pinganmember.activity.AccountSecurityActivity;
import com.caltedor.pinganmember.activity.AlertLoginPwdStepOneActivity;
import com.caltedor.pinganmember.activity.AlertLoginPwdStepThreeActivity;
import com.caltedor.pinganmember.activity.AlertLoginPwdStepTwoActivity;
import com.caltedor.pinganmember.activity.AlertPayPwdStepOneActivity;
import com.caltedor.pinganmember.activity.AlertPayPwdStepTwoActivity;
import com.caltedor.pinganmember.activity.AlertPhoneActivity;
import com.caltedor.pinganmember.activity.AlertSecurityQueStepOneActivity;
import com.caltedor.pinganmember.activity.CheckoutPayPwdActivity;
import com.caltedor.pinganmember.activity.ClipPictureActivity;
import com.caltedor.pinganmember.activity.FindPasswordActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.RegisterActivity;
import com.caltedor.pinganmember.activity.SetNewLoginPasswordActivity;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.fragment.MineFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.view.AsyncVerifyCodeImageView;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.xutils.common.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import backend.AccountApi;
import backend.Backend;
import backend.Data;

/** Log in, register, passwords, bound phone, security questions, profile and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * `PHONE` is the account most tests register or log in. `OTHER` is the number a phone change
     * moves to, or a second account that makes that number taken.
     */
    static final String PHONE = "13800000001";
    static final String OTHER = "13900000002";

    /**
     * Saves the device id as "device-1". `imageCode` reads the image code under that same key in
     * `Backend.data.codes`, so the two literals must stay equal. It must run before a screen that
     * loads an image code starts.
     */
    static void device() {
        SharedPreferenceUtil.getSharedPreferenceUtil(app()).setInfoToShared("deviceID", "device-1");
    }

    /** The main screen as the start leaves it: a device id saved, location granted. */
    static Activity main() {
        device();
        Activity main = start(MainActivity.class);
        settle(300);
        // Grants the permission request with code 1 that the main screen makes on start.
        grantAsked(main, 1);
        // `getNextStartedActivity` pops one queued intent per call, so the loop empties the queue.
        // The first intent a later `next(main)` sees is then the one from the test's own tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the permission request: it is no screen of the app
        }
        return main;
    }

    /** The mine tab's view, opened on the main screen by a logged-in user. */
    static View mineTab(Activity main) {
        click(main.findViewById(R.id.mine));
        // The mine fragment exists only after the tab tap, so it is looked up among the support
        // fragments afterwards. If it is absent, the error names the missing tab instead of
        // failing later with a null view.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /** A logged-in user with a pay password and security questions, as setting the first pay password leaves them. */
    static Data.User secured() throws Exception {
        Data.User u = loggedIn(PHONE);
        // "135790" is the pay password that later flows type into the pay-password check and the
        // pay-password change.
        u.payPassword = "135790";
        // Questions 0, 6 and 12 of the server's list fill the three slots in order. Tests later
        // expect screens to show `question(0)` first, `question(6)` second and `question(12)`
        // third.
        u.questions = new String[] {question(0), question(6), question(12)};
        // Answers are stored in the uppercase MD5 form. Plain answers typed on the screens are
        // accepted against these, and a changed answer is asserted in this same form.
        u.answers = new String[] {md5("张三"), md5("深圳"), md5("红色")};
        LoginBean bean = CacheManager.userCache.get(app());
        // A `paypwstate` of "0" in the cached login bean is what the mine tab's `layout3` sees
        // after a first pay password is set. With it, that row opens the security hub directly
        // instead of a dialog.
        bean.setPaypwstate("0");
        // The edited bean is written back with `set`, so the change is what later reads of the
        // cache see.
        CacheManager.userCache.set(app(), bean);
        return u;
    }

    static String question(int i) {
        // Takes the `sqDesc` field of the i-th entry in the server's "questions" list. Tests can
        // then compare screen text with server data instead of literals.
        return (String) Backend.data.list("questions").get(i).get("sqDesc");
    }

    static String md5(String answer) {
        return MD5.md5(answer).toUpperCase();
    }

    /** The account security hub, opened from the mine tab. */
    static Activity hub() {
        Activity main = main();
        // `layout3` leads to the hub only for a user whose cached `paypwstate` is "0", as
        // `secured()` leaves it.
        click(mineTab(main).findViewById(R.id.layout3));
        return next(main);
    }

    /** Taps the view and starts the screen it opens. */
    static Activity open(Activity from, int id) {
        click(from.findViewById(id));
        return after(from);
    }

    /** Waits for the screen asked for (an answer from the server may come first) and starts it. */
    static Activity after(Activity from) {
        // `peekNextStartedActivity` only looks, so the intent is still queued for `next(from)` to
        // take and start.
        until("the next screen after " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    static IntentForResult asked(Activity from) {
        // Polls with peek, then takes the request with `getNext…`, returning both the intent and
        // its request code for `answer` to use later.
        until("a screen asked for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    static void answer(Activity to, IntentForResult asked, Activity from) {
        // The result code and data are read only after the screen finishes, when they are final.
        // `receiveResult` matches the request by `asked.intent`, so the asking screen gets its
        // `onActivityResult` with the same request code.
        until("the result", from::isFinishing);
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code drawn on the screen's image, read from the server's log. */
    static String imageCode(Activity a, int viewId) {
        AsyncVerifyCodeImageView image = a.findViewById(viewId);
        // Waits until the view has drawn an image, since only then has the server logged the code
        // under the device id. Image codes are keyed by device id, SMS codes by phone number.
        until("the image code", () -> !image.isEmpty());
        return Backend.data.codes.get("device-1");
    }

    /** The SMS code sent to the phone, read from the server's log. */
    static String smsCode(String phone) {
        // Returns as soon as any code for the phone is in the map. A second call, as in the
        // recovery flow, returns the code already held there without waiting.
        until("the SMS code for " + phone, () -> Backend.data.codes.containsKey(phone));
        return Backend.data.codes.get(phone);
    }

    static void toastSays(String text) {
        // Toasts shown after a server answer arrive late, so this polls. Checks made before any
        // request are asserted at once with `assertEquals` on `toast()`.
        until("the toast " + text, () -> text.equals(toast()));
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // `read` returns -1 at end of stream, which ends the loop. The whole body is collected
            // in 4096-byte chunks.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    static void logIn(Activity login, String phone, String password) {
        type(login, R.id.et_login_phone_number, phone);
        type(login, R.id.et_login_password, password);
        // Waits for the image code to load before typing it, so the login request carries the code
        // the server expects.
        type(login, R.id.imgVerifyCodeEt, imageCode(login, R.id.imgVerify));
        click(login.findViewById(R.id.bt_login));
    }

    static Activity logIn2(Activity login) {
        // The same flow as `logIn` on `Login2Activity`'s own field ids, always with `PHONE` and
        // "abc123`. The screen is returned so its finish and result can be checked.
        type(login, R.id.et_login_phone_number2, PHONE);
        type(login, R.id.et_login_password2, "abc123");
        type(login, R.id.imgVerifyCodeEt2, imageCode(login, R.id.imgVerify2));
        click(login.findViewById(R.id.bt_login2));
        return login;
    }

    @Test
    public void login2AnswersEachCallerWithItsResultCode() throws Exception {
        backend();
        AccountApi.register(PHONE, "abc123");
        device();
        // Each "fromFlag" pairs with the result code at the same index. For example, "mine" at
        // index 1 expects 2, and a missing flag (null) expects `RESULT_CANCELED`.
        String[] flags = {"cardbag", "mine", "buycard", "message", "fromcard", "fromshop", null};
        int[] codes = {1, 2, 3, 4, 5, 6, Activity.RESULT_CANCELED};
        for (int i = 0; i < flags.length; i++) {
            // A fresh `Login2Activity` is started for each flag. The flag is the assertion
            // message, so a failure names the caller whose code is wrong.
            Activity login = logIn2(start(Login2Activity.class, new Intent(app(), Login2Activity.class).putExtra("fromFlag", flags[i])));
            until("the login", login::isFinishing);
            assertEquals(flags[i], codes[i], shadowOf(login).getResultCode());
        }
    }

    @Test
    public void registerFromLoginThenLogInWithTheNewAccount() throws Exception {
        Data data = backend();
        device();
        Activity register = open(start(LoginActivity.class), R.id.tv_login_register);
        // `textview1` opens the agreement page. Only its title is checked, and the rest of the
        // flow stays on the register screen.
        Activity web = open(register, R.id.textview1);
        assertEquals("注册协议", text(web, R.id.title_middle_tv));

        type(register, R.id.edittext1, PHONE);
        type(register, R.id.imgVerifyCodeEt, imageCode(register, R.id.imgVerify));
        // `btn1` asks for the SMS code once the phone and image code are filled. `smsCode` then
        // waits for the server to log it.
        click(register.findViewById(R.id.btn1));
        type(register, R.id.edittext2, smsCode(PHONE));
        type(register, R.id.edittext3, "abc123");
        // `checkbox1` accepts the agreement. Without it, `btn2` is refused with "请阅读并同意注册协议", as
        // the refusal test shows.
        click(register.findViewById(R.id.checkbox1));
        click(register.findViewById(R.id.btn2));
        Activity ok = after(register);
        // The server's user record holds the chosen password, so registration reached the server
        // and did not stop at the success screen.
        assertEquals("abc123", data.users.get(PHONE).loginPassword);

        // `goto_login2` on the success screen opens `LoginActivity`, whose fields `logIn` fills. A
        // successful login lands on `MainActivity` and caches the user's mobile.
        Activity login = open(ok, R.id.goto_login2);
        logIn(login, PHONE, "abc123");
        assertEquals(MainActivity.class, after(login).getClass());
        assertEquals(PHONE, CacheManager.userCache.get(app()).getBuyermsg().getMobile());
    }

    @Test
    public void forgotPasswordResetsItBySms() throws Exception {
        Data data = backend();
        AccountApi.register(PHONE, "abc123");
        device();
        Activity find = open(start(LoginActivity.class), R.id.tv_login_forget_password);
        type(find, R.id.edittext1, PHONE);
        type(find, R.id.imgVerifyCodeEt, imageCode(find, R.id.imgVerify));
        // The SMS code is sent only after the phone and image code are given. `edittext3` and
        // `edittext4` then take the new password twice.
        click(find.findViewById(R.id.btn1));
        type(find, R.id.edittext2, smsCode(PHONE));
        type(find, R.id.edittext3, "new123");
        type(find, R.id.edittext4, "new123");
        click(find.findViewById(R.id.btn2));
        Activity ok = after(find);
        // The success toast is already shown when the next screen starts, so it is asserted
        // directly.
        assertEquals("密码重置成功", toast());
        assertEquals("new123", data.users.get(PHONE).loginPassword);
        assertEquals(LoginActivity.class, open(ok, R.id.goto_login).getClass());
    }

    @Test
    public void setNewLoginPasswordNeedsACodeSentToThePhone() throws Exception {
        Data data = backend();
        AccountApi.register(PHONE, "abc123");
        device();
        // The screen is started with the phone as an extra. A mismatch of the two passwords is
        // refused locally with an immediate toast.
        Activity set = start(SetNewLoginPasswordActivity.class, new Intent(app(), SetNewLoginPasswordActivity.class).putExtra("phone", PHONE));
        type(set, R.id.edittext1, "new123");
        type(set, R.id.edittext2, "new124");
        click(set.findViewById(R.id.btn1));
        assertEquals("两次密码不一致", toast());
        type(set, R.id.edittext2, "new123");
        click(set.findViewById(R.id.btn1));
        // Matching passwords with no code yet issued for the phone are refused by the server.
        toastSays("短信验证码错误");

        // `FindPasswordActivity` serves only to make the server send a code to `PHONE`. Nothing is
        // typed into the first screen. Its second tap then succeeds, so its request passes the
        // server's check once a code is held for the phone.
        Activity find = start(FindPasswordActivity.class);
        type(find, R.id.edittext1, PHONE);
        type(find, R.id.imgVerifyCodeEt, imageCode(find, R.id.imgVerify));
        click(find.findViewById(R.id.btn1));
        smsCode(PHONE);
        click(set.findViewById(R.id.btn1));
        assertEquals(LoginActivity.class, after(set).getClass());
        assertEquals("new123", data.users.get(PHONE).loginPassword);
    }

    @Test
    public void securityHubShowsThePhoneAndChangesTheLoginPassword() throws Exception {
        backend();
        Data.User u = secured();
        Activity hub = hub();
        // The bound phone is shown masked. The first three and last four digits of 13800000001 are
        // kept and the middle four become asterisks.
        assertEquals("138****0001", text(hub, R.id.textview1));
        Activity one = open(hub, R.id.layout2);
        // On step one, `btn1` sends the SMS code. `edittext1` takes the current login password,
        // `edittext2` the code, and `btn2` moves to step two after the server checks them.
        click(one.findViewById(R.id.btn1));
        type(one, R.id.edittext1, "abc123");
        type(one, R.id.edittext2, smsCode(PHONE));
        click(one.findViewById(R.id.btn2));
        Activity two = after(one);
        type(two, R.id.edittext1, "xyz789");
        type(two, R.id.edittext2, "xyz789");
        click(two.findViewById(R.id.btn1));
        Activity ok = after(two);
        assertEquals("xyz789", u.loginPassword);
        // After the change the cached login is cleared and the hub is finishing, so the user must
        // log in again.
        assertNull(CacheManager.userCache.get(app()));
        assertTrue(hub.isFinishing());
        click(ok.findViewById(R.id.goto_my_login));
        // The login intent is read, not started, to check its flags. `CLEAR_TASK` with `NEW_TASK`
        // leaves the login screen as the only one in the task.
        Intent login = shadowOf(ok).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }

    @Test
    public void recoverLoginPasswordVariantSendsACodeThatStepTwoHasChecked() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        Activity three = start(AlertLoginPwdStepThreeActivity.class);
        // Without a code, step three refuses locally before any request.
        click(three.findViewById(R.id.btn2));
        assertEquals("请输入验证码", toast());
        click(three.findViewById(R.id.btn1));
        // Appending "0" makes the code wrong. Step three still opens step two at once, with no
        // `until`, so this step does not check the code with the server. Only step two's submit is
        // refused, and the password stays "abc123".
        type(three, R.id.edittext1, smsCode(PHONE) + "0");
        click(three.findViewById(R.id.btn2));
        Activity wrong = next(three);
        type(wrong, R.id.edittext1, "xyz789");
        type(wrong, R.id.edittext2, "xyz789");
        click(wrong.findViewById(R.id.btn1));
        toastSays("短信验证码错误");
        assertEquals("abc123", u.loginPassword);

        Activity again = start(AlertLoginPwdStepThreeActivity.class);
        // The code for `PHONE` is still in the map from the `btn1` tap above, so `smsCode` returns
        // it without waiting.
        type(again, R.id.edittext1, smsCode(PHONE));
        click(again.findViewById(R.id.btn2));
        // The intent for step two is inspected before starting it. It carries the SMS code as the
        // "code" extra, which step two submits with the new password.
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(AlertLoginPwdStepTwoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Backend.data.codes.get(PHONE), intent.getStringExtra("code"));
        Activity two = startIntent(intent);
        type(two, R.id.edittext1, "xyz789");
        type(two, R.id.edittext2, "xyz789");
        click(two.findViewById(R.id.btn1));
        after(two);
        assertEquals("xyz789", u.loginPassword);
    }

    @Test
    public void securityHubChangesThePayPassword() throws Exception {
        backend();
        Data.User u = secured();
        Activity hub = hub();
        Activity one = open(hub, R.id.layout3);
        // Step one of the pay-password change takes the login password, the old pay password and
        // the SMS code. `btn1` sends the code and `btn2` submits all three.
        click(one.findViewById(R.id.btn1));
        type(one, R.id.edittext1, "abc123");
        type(one, R.id.edittext2, "135790");
        type(one, R.id.edittext3, smsCode(PHONE));
        click(one.findViewById(R.id.btn2));
        Activity two = after(one);
        type(two, R.id.newPassEt, "246801");
        type(two, R.id.newPass2Et, "246801");
        click(two.findViewById(R.id.submitBtn));
        Activity ok = after(two);
        assertEquals("246801", u.payPassword);
        // its buttons go up to the hub (Robolectric doesn't run navigateUpTo)
        assertEquals(AccountSecurityActivity.class.getName(), NavUtils.getParentActivityName(ok));
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheSecurityAnswers() throws Exception {
        backend();
        Data.User u = secured();
        // Goes from the hub through the pay-password step one to the forgotten-pay-password
        // screen, opened by its `textview1`.
        Activity three = open(open(hub(), R.id.layout3), R.id.textview1);
        // The questions load from the server. `textview1` and `textview3` must show the first and
        // third stored questions, matching the order `secured()` set.
        until("the questions", () -> question(0).equals(text(three, R.id.textview1)));
        assertEquals(question(12), text(three, R.id.textview3));
        // Tapping `sendCodeEt` asks for the SMS code that `codeEt` then takes, alongside the login
        // password and the three plain answers.
        click(three.findViewById(R.id.sendCodeEt));
        type(three, R.id.loginpwdEt, "abc123");
        type(three, R.id.codeEt, smsCode(PHONE));
        type(three, R.id.answer1Et, "张三");
        type(three, R.id.answer2Et, "深圳");
        type(three, R.id.answer3Et, "红色");
        click(three.findViewById(R.id.findpass_nextbtn));
        Activity two = after(three);
        type(two, R.id.newPassEt, "112233");
        type(two, R.id.newPass2Et, "112233");
        click(two.findViewById(R.id.submitBtn));
        after(two);
        assertEquals("112233", u.payPassword);
    }

    @Test
    public void securityHubChangesTheBoundPhoneWhichLogsInFromThenOn() throws Exception {
        Data data = backend();
        Data.User u = secured();
        Activity check = open(hub(), R.id.layout1);
        // `CheckoutPayPwdActivity` gates the phone change on the pay password `secured()` set. A
        // correct one opens `AlertPhoneActivity`.
        type(check, R.id.edittext1, "135790");
        click(check.findViewById(R.id.btn1));
        Activity alert = after(check);
        type(alert, R.id.edittext1, OTHER);
        // `btn1` sends the SMS code to the new number, not the old one, so the code is read under
        // `OTHER`.
        click(alert.findViewById(R.id.btn1));
        type(alert, R.id.edittext2, smsCode(OTHER));
        click(alert.findViewById(R.id.btn2));
        Activity ok = after(alert);
        // The server moves the same user object from the old key to the new one. The cached login
        // is cleared, so the user logs in with the new number and the unchanged password.
        assertSame(u, data.users.get(OTHER));
        assertFalse(data.users.containsKey(PHONE));
        assertNull(CacheManager.userCache.get(app()));

        Activity login = open(ok, R.id.goto_alertPhone);
        logIn(login, OTHER, "abc123");
        assertEquals(MainActivity.class, after(login).getClass());
        assertEquals(OTHER, CacheManager.userCache.get(app()).getBuyermsg().getMobile());
    }

    @Test
    public void securityHubChangesTheSecurityQuestions() throws Exception {
        backend();
        Data.User u = secured();
        Activity one = open(hub(), R.id.layout4);
        // `textview2` shows the second stored question once the server answers. The three current
        // answers must be given before step two opens.
        until("the questions", () -> question(6).equals(text(one, R.id.textview2)));
        type(one, R.id.edittext1, "张三");
        type(one, R.id.edittext2, "深圳");
        type(one, R.id.edittext3, "红色");
        click(one.findViewById(R.id.btn1));
        Activity two = after(one);
        // Step two fills `textview1` with the first entry of the server's question list.
        until("the question list", () -> question(0).equals(text(two, R.id.textview1)));
        click(two.findViewById(R.id.imageview1));
        // `imageview1` opens a popup whose content view is a `ListView` of questions. Clicking
        // position 2 puts `question(2)` into `textview1`.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 2, 2);
        assertEquals(question(2), text(two, R.id.textview1));
        type(two, R.id.edittext1, "李四");
        type(two, R.id.edittext2, "广州");
        type(two, R.id.edittext3, "蓝色");
        click(two.findViewById(R.id.btn1));
        after(two);
        // The new first question and its answer replace slot 0 on the server. The answer is kept
        // in the uppercase MD5 form.
        assertEquals(question(2), u.questions[0]);
        assertEquals(md5("李四"), u.answers[0]);
    }

    @Test
    public void firstPayPasswordIsSetWithSecurityQuestionsFromTheMineTab() throws Exception {
        backend();
        // A logged-in user without `paypwstate` "0": tapping `layout3` shows a dialog, and its
        // `btn1` opens the security-question screen.
        Data.User u = loggedIn(PHONE);
        Activity main = main();
        View mine = mineTab(main);
        click(mine.findViewById(R.id.layout3));
        click(dialog().findViewById(R.id.btn1));
        Activity questions = next(main);
        until("the question list", () -> question(0).equals(text(questions, R.id.textview1)));
        type(questions, R.id.edittext1, "张三");
        type(questions, R.id.edittext2, "深圳");
        type(questions, R.id.edittext3, "红色");
        click(questions.findViewById(R.id.btn1));
        // The questions screen opens the pay-password screen at once, with no `until`, so the
        // answers are sent together with the pay password.
        Activity pay = next(questions);
        type(pay, R.id.edittext1, "135790");
        type(pay, R.id.edittext2, "135790");
        click(pay.findViewById(R.id.btn1));
        until("the pay password", pay::isFinishing);
        assertEquals("135790", u.payPassword);
        assertEquals(md5("深圳"), u.answers[1]);
        // Once the pay password is set, the cached `paypwstate` is "0". The same row then opens
        // the security hub directly, with no dialog.
        assertEquals("0", CacheManager.userCache.get(app()).getPaypwstate());
        click(mine.findViewById(R.id.layout3));
        assertEquals(AccountSecurityActivity.class, next(main).getClass());
    }

    static Activity profile() throws Exception {
        Activity main = main();
        // `layout1` on the mine tab opens the profile screen.
        click(mineTab(main).findViewById(R.id.layout1));
        return next(main);
    }

    @Test
    public void profileChangesTheNickname() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        Activity info = profile();
        click(info.findViewById(R.id.layout1));
        // The nickname screen is started for a result. The name it saves reaches the profile
        // through `answer`.
        IntentForResult asked = asked(info);
        Activity name = startIntent(asked.intent);
        // An empty nickname is refused locally. `title_right_layout` is the save action.
        click(name.findViewById(R.id.title_right_layout));
        assertEquals("请输入昵称", toast());
        type(name, R.id.et_nickname, "小明");
        click(name.findViewById(R.id.title_right_layout));
        answer(info, asked, name);
        assertEquals("小明", u.nikename);
        // The new name shows on the server, on the profile and in the cache.
        assertEquals("小明", text(info, R.id.textview1));
        assertEquals("小明", CacheManager.userCache.get(app()).getBuyermsg().getNikename());
    }

    @Test
    public void profileChangesTheSexWhenLeavingItsScreen() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        Activity info = profile();
        click(info.findViewById(R.id.layout3));
        IntentForResult asked = asked(info);
        Activity sex = startIntent(asked.intent);
        click(sex.findViewById(R.id.women));
        // The choice is saved on leaving the screen. Going back finishes it with result code 1003,
        // and picking women stores sex "1".
        sex.onBackPressed();
        answer(info, asked, sex);
        assertEquals(1003, shadowOf(sex).getResultCode());
        assertEquals("1", u.sex);
        assertEquals("1", CacheManager.userCache.get(app()).getBuyermsg().getSex());
    }

    /** Whether the image view shows a picture it loaded, not the avatar placeholder. */
    static boolean showsAvatar(ImageView view) {
        Drawable d = view.getDrawable();
        // Drawables loaded from the same resource share a `ConstantState`. So only a
        // `BitmapDrawable` whose state differs from the placeholder's counts as a loaded picture.
        return d instanceof BitmapDrawable && d.getConstantState() != view.getResources().getDrawable(R.drawable.avatar).getConstantState();
    }

    /** A photo in the gallery, as the camera leaves one. */
    static void photo() throws Exception {
        // Writes me.jpg into DCIM, creating the folder if needed, so the picker lists exactly this
        // one photo for `pickAndCrop` to choose at position 0.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        photo(new FileOutputStream(new File(dir, "me.jpg")));
    }

    static void photo(OutputStream out) throws Exception {
        // A 400×300 bitmap in one opaque colour, as JPEG at quality 90. Its width and height
        // differ, so the crop screen's rotation shows in swapped sizes. The try block closes the
        // stream it is given.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    static ListView listIn(View v) {
        // A depth-first search for the first `ListView` in the view tree, returning null if there
        // is none. For a view that is not a `ViewGroup`, the loop condition fails at once.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Picks the gallery's photo on the picture screen, crops it and returns what the screen answers. */
    static void pickAndCrop(Activity pic) {
        // `btn_pick_photo` starts the photo picker for a result. Selecting item 0 makes the finish
        // button read "完成(1/1)", and that selection is answered back to the picture screen.
        click(pic.findViewById(R.id.btn_pick_photo));
        IntentForResult picking = asked(pic);
        Activity picker = startIntent(picking.intent);
        listIn(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        click(withText(picker.getWindow().getDecorView(), "完成(1/1)"));
        answer(pic, picking, picker);
        crop(pic);
    }

    /** Crops the photo on the crop screen the picture screen opens (after a taken photo is shrunk off the main thread) and returns what the picture screen answers. */
    static void crop(Activity pic) {
        Intent clipScreen = new Intent(app(), ClipPictureActivity.class);
        // `filterEquals` ignores extras, so any request whose component is `ClipPictureActivity`
        // matches. The wait covers the taken-photo path, where the crop request is queued only
        // after shrinking.
        until("the crop screen", () -> clipScreen.filterEquals(shadowOf(pic).peekNextStartedActivityForResult().intent));
        IntentForResult clipping = asked(pic);
        Activity clip = startIntent(clipping.intent);
        // Gives the crop screen time to load the photo into `src_pic` before its size is read.
        settle(200);
        ImageView photo = clip.findViewById(R.id.src_pic);
        int width = photo.getDrawable().getIntrinsicWidth();
        int height = photo.getDrawable().getIntrinsicHeight();
        // A left rotation swaps the image's intrinsic width and height, so w×h becomes h×w. The
        // sure button then finishes the crop and hands the result back.
        click(clip.findViewById(R.id.left_rotation_clip_picture));
        assertEquals(height, photo.getDrawable().getIntrinsicWidth());
        assertEquals(width, photo.getDrawable().getIntrinsicHeight());
        click(clip.findViewById(R.id.sure));
        answer(pic, clipping, clip);
    }

    @Test
    public void profileAvatarIsPickedCroppedUploadedAndServedBack() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        photo();
        Activity info = profile();
        click(info.findViewById(R.id.layout2));
        // `layout2` asks for permissions with request code 1, and the picture screen is started
        // for a result only after they are granted.
        grantAsked(info, 1);
        IntentForResult asked = asked(info);
        Activity pic = startIntent(asked.intent);
        pickAndCrop(pic);
        answer(info, asked, pic);
        // The upload is done once the cached user has a non-empty `image1`, and it must equal the
        // server's value.
        until("the upload", () -> !CacheManager.userCache.get(app()).getBuyermsg().getImage1().isEmpty());
        assertEquals(u.image1, CacheManager.userCache.get(app()).getBuyermsg().getImage1());
        // The file is fetched from the server root, made by removing "app-hyb-buyer-server" from
        // the API base URL. Its bytes must equal what the server stored under "/" plus `image1`.
        assertArrayEquals(data.files.get("/" + u.image1), fetch(Backend.url("").replace("app-hyb-buyer-server", "") + u.image1));
        until("the new avatar on the profile", () -> showsAvatar(info.findViewById(R.id.imageview6)));
    }

    @Test
    public void profileAvatarIsTakenByTheCameraCroppedAndUploaded() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        Activity info = profile();
        click(info.findViewById(R.id.layout2));
        // an interrupted request answers with nothing
        info.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The screen treats the empty permission answer as a refusal and points the user to
        // permission settings.
        assertEquals("请前往权限管理开启相关权限", toast());
        grantAsked(info, 1);
        IntentForResult asked = asked(info);
        Activity pic = startIntent(asked.intent);
        // taken back in the settings: the screen asks for each again
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(pic.findViewById(R.id.btn_pick_photo));
        // After the denial, each button asks again: 102 for picking, 103 for the camera. Only once
        // each is granted does its intent follow.
        grantAsked(pic, 102);
        assertEquals(PhotoPickerActivity.class.getName(), asked(pic).intent.getComponent().getClassName());
        click(pic.findViewById(R.id.btn_take_photo));
        grantAsked(pic, 103);
        IntentForResult capture = asked(pic);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera gets a content URI to write to. The JPEG is written there as a camera would,
        // then `RESULT_OK` is delivered with no data intent.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        photo(app().getContentResolver().openOutputStream(output));
        shadowOf(pic).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop(pic);
        answer(info, asked, pic);
        until("the upload", () -> data.files.containsKey("/" + u.image1));
    }

    @Test
    public void mineTabAvatarIsPickedCroppedAndUploaded() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        photo();
        Activity main = main();
        View mine = mineTab(main);
        click(mine.findViewById(R.id.userImage));
        // The mine tab's request code is taken from the last permission request instead of a fixed
        // number.
        grantAsked(main, shadowOf(main).getLastRequestedPermission().requestCode);
        IntentForResult asked = asked(main);
        Activity pic = startIntent(asked.intent);
        pickAndCrop(pic);
        answer(main, asked, pic);
        until("the upload", () -> !CacheManager.userCache.get(app()).getBuyermsg().getImage1().isEmpty());
        assertEquals(u.image1, CacheManager.userCache.get(app()).getBuyermsg().getImage1());
        until("the new avatar on the mine tab", () -> showsAvatar(mine.findViewById(R.id.userImage)));
    }

    @Test
    public void loginRefusesIncompleteFormsABadPhoneAndWrongCodesOrPasswords() throws Exception {
        backend();
        AccountApi.register(PHONE, "abc123");
        device();
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone_number, "");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入手机号", toast());
        // An 11-digit "12345678901" passes the empty check. It is refused as a wrong phone only
        // once the password and image code are also present, so presence checks come before the
        // format check.
        type(login, R.id.et_login_phone_number, "12345678901");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入密码", toast());
        type(login, R.id.et_login_password, "abc123");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入图片验证码", toast());
        type(login, R.id.imgVerifyCodeEt, "0000");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入正确的手机号", toast());

        type(login, R.id.et_login_phone_number, PHONE);
        // The image code with a prepended "x" is refused by the server, and the field is then
        // emptied.
        type(login, R.id.imgVerifyCodeEt, "x" + imageCode(login, R.id.imgVerify));
        click(login.findViewById(R.id.bt_login));
        toastSays("图片验证码错误");
        assertEquals("", text(login, R.id.imgVerifyCodeEt));
        logIn(login, PHONE, "abc124");
        toastSays("手机号或密码错误");
        // After the wrong-password refusal, nothing is cached, so no login was saved.
        assertNull(CacheManager.userCache.get(app()));
    }

    @Test
    public void registerRefusesIncompleteFormsATakenPhoneAndAWrongSmsCode() throws Exception {
        Data data = backend();
        AccountApi.register(PHONE, "abc123");
        device();
        Activity register = start(RegisterActivity.class);
        click(register.findViewById(R.id.btn1));
        assertEquals("请输入手机号码", toast());
        type(register, R.id.edittext1, PHONE);
        click(register.findViewById(R.id.btn1));
        assertEquals("请输入图形验证码", toast());
        type(register, R.id.imgVerifyCodeEt, imageCode(register, R.id.imgVerify));
        click(register.findViewById(R.id.btn1));
        // A number already registered is refused by the server when the SMS code is asked for.
        toastSays("该手机号已注册");

        type(register, R.id.edittext1, OTHER);
        type(register, R.id.edittext2, "000000");
        type(register, R.id.edittext3, "abc123");
        click(register.findViewById(R.id.btn2));
        // With a bogus code, `btn2`'s local checks run in order: agreement first, then a length of
        // at least six, then letters mixed with digits. Only then does the server refuse the SMS
        // code, and no user is created for `OTHER`.
        assertEquals("请阅读并同意注册协议", toast());
        click(register.findViewById(R.id.checkbox1));
        type(register, R.id.edittext3, "abc");
        click(register.findViewById(R.id.btn2));
        assertEquals("登录密码不能小于六位", toast());
        type(register, R.id.edittext3, "abcdef");
        click(register.findViewById(R.id.btn2));
        assertEquals("密码必须是字母与数字组合", toast());
        type(register, R.id.edittext3, "abc123");
        click(register.findViewById(R.id.btn2));
        toastSays("短信验证码错误");
        assertFalse(data.users.containsKey(OTHER));
    }

    @Test
    public void passwordAndPhoneChangesRefuseMismatchesWrongPasswordsAndTakenNumbers() throws Exception {
        Data data = backend();
        Data.User u = secured();
        // `OTHER` is registered so that moving the phone to it is refused as taken.
        AccountApi.register(OTHER, "abc123");
        device();
        Activity find = start(FindPasswordActivity.class);
        type(find, R.id.edittext1, "13900000009");
        type(find, R.id.imgVerifyCodeEt, imageCode(find, R.id.imgVerify));
        click(find.findViewById(R.id.btn1));
        // An unregistered number is refused by the server when the SMS code is asked for.
        toastSays("帐号不存在");
        type(find, R.id.edittext2, "123456");
        type(find, R.id.edittext3, "abc123");
        type(find, R.id.edittext4, "abc124");
        click(find.findViewById(R.id.btn2));
        assertEquals("两次密码不一致", toast());

        Activity login = start(AlertLoginPwdStepOneActivity.class);
        click(login.findViewById(R.id.btn1));
        type(login, R.id.edittext1, "abc124");
        type(login, R.id.edittext2, smsCode(PHONE));
        click(login.findViewById(R.id.btn2));
        // A wrong current login password is refused by the server after the SMS code is given.
        toastSays("原登录密码错误");

        Activity pay = start(AlertPayPwdStepOneActivity.class);
        type(pay, R.id.edittext1, "abc123");
        type(pay, R.id.edittext2, "135");
        click(pay.findViewById(R.id.btn2));
        // A three-digit pay password is refused locally, before any request.
        assertEquals("密码为6位", toast());
        Activity newPay = start(AlertPayPwdStepTwoActivity.class);
        type(newPay, R.id.newPassEt, "246801");
        type(newPay, R.id.newPass2Et, "246802");
        click(newPay.findViewById(R.id.submitBtn));
        assertEquals("两次密码不一致", toast());

        Activity check = start(CheckoutPayPwdActivity.class);
        type(check, R.id.edittext1, "000000");
        click(check.findViewById(R.id.btn1));
        toastSays("支付密码错误");
        Activity phone = start(AlertPhoneActivity.class);
        // An 11-digit number the screen refuses locally. `OTHER`, though well formed, is then
        // refused by the server as taken.
        type(phone, R.id.edittext1, "23800000001");
        click(phone.findViewById(R.id.btn1));
        assertEquals("请输入正确的手机号", toast());
        type(phone, R.id.edittext1, OTHER);
        click(phone.findViewById(R.id.btn1));
        toastSays("账户已存在");
        // None of the refused changes altered the password, the pay password or the phone key of
        // the user.
        assertEquals("abc123", u.loginPassword);
        assertEquals("135790", u.payPassword);
        assertSame(u, data.users.get(PHONE));
    }

    @Test
    public void securityQuestionsRefuseMissingAndWrongAnswers() throws Exception {
        backend();
        secured();
        Activity one = start(AlertSecurityQueStepOneActivity.class);
        until("the questions", () -> question(0).equals(text(one, R.id.textview1)));
        // With no answers typed, the first missing answer is named locally.
        click(one.findViewById(R.id.btn1));
        assertEquals("请输入问题一的答案", toast());
        type(one, R.id.edittext1, "张三");
        type(one, R.id.edittext2, "深圳");
        // Only the third answer differs from the stored "红色", and the server refuses the set.
        type(one, R.id.edittext3, "绿色");
        click(one.findViewById(R.id.btn1));
        toastSays("密保答案错误");
    }
}
