/*
 * Drives the mine tab of the main screen, and the wallet, bank card, red packet, recommender,
 * collection, feedback, message and invite screens it leads to, under Robolectric against a
 * backend whose Data each test seeds and then inspects. Each test seeds records and a logged-in
 * user, opens the mine tab through mineTab, then moves on with open, nextOf or awaitNext, which
 * click a view and take the screen it asked for. Results of finished screens are handed back by
 * hand with receiveResult so the caller refreshes as it would on return. Lists are read through
 * rows, and record, card, trade and message build backend records tied to the user.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltedor.pinganmember.activity.AccountSecurityActivity;
import com.caltedor.pinganmember.activity.AddBankNewActivity;
import com.caltedor.pinganmember.activity.BusinessActivity;
import com.caltedor.pinganmember.activity.InviteActivity;
import com.caltedor.pinganmember.activity.InviteFriendsActivity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.MyBankNewActivity;
import com.caltedor.pinganmember.activity.MyCouponActivity;
import com.caltedor.pinganmember.activity.MyLuckBagActivity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.activity.UserInfoActivity;
import com.caltedor.pinganmember.activity.message.MessageActivity;
import com.caltedor.pinganmember.activity.ordermanager.OrderListActivity;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.broadcast.AppRegister;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.fragment.CollectShopFragment;
import com.caltedor.pinganmember.fragment.MineFragment;
import com.caltedor.pinganmember.fragment.problem.ProblemFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data;

/** The mine tab, wallet, bank card, red packets, recommender, collections, feedback, messages. */
@RunWith(RobolectricTestRunner.class)
public class MineWalletTest {

    /**
     * Login phone for every test; also the key under which the backend keeps SMS codes, and shown
     * on the mine tab with only its first three and last four digits visible.
     */
    static final String PHONE = "13800005678";

    /** The main screen on its mine tab, once the wallet summary has loaded. */
    static MainActivity mineTab() {
        // The same grant is repeated in the message test, which starts the main screen itself
        // instead of going through this helper.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.mine));
        // Both checks must pass together. The && stops mine() from running before the fragment
        // exists, since mine() dereferences the fragment view, and an empty balance text means the
        // summary has not arrived yet.
        until("wallet summary", () -> fragment(main, MineFragment.class) != null
                && text(mine(main, R.id.activity_mine_accb)).length() > 0);
        return main;
    }

    /** The view of the screen's fragment of that type, or null. */
    static View fragment(Activity a, Class<?> type) {
        // The first fragment of the requested type wins. The result is also null when that
        // fragment has no view yet, so callers that dereference it must wait for it first.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /**
     * Throws NullPointerException when no MineFragment view exists, so it is only usable after
     * mineTab or a wait on the fragment.
     */
    static View mine(MainActivity main, int id) {
        return fragment(main, MineFragment.class).findViewById(id);
    }

    /**
     * Throws ClassCastException for views that are not TextViews; the rows and message helpers use
     * texts() instead for whole row views.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Clicks the view and starts the screen it asked for. */
    static Activity open(Activity from, View view) {
        // The screen returned is whatever next(from) yields for the intent this click started, so
        // the click must start exactly one screen.
        click(view);
        return next(from);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets the user's pay password, as setting it on the app leaves the user (paypwstate "0"). */
    static void payPassword(Data.User u, String password) {
        u.payPassword = password;
        LoginBean bean = CacheManager.userCache.get(app());
        bean.setPaypwstate("0");
        // Writing the bean back makes the changed state stick in the cache, not just in the local
        // object.
        CacheManager.userCache.set(app(), bean);
    }

    /**
     * A LinkedHashMap keeps the insertion order name, id, number, bank. The binding test compares
     * values().toString() of two such maps, so that order matters.
     */
    static Map<String, String> card(String name, String id, String number, String bank) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("chnName", name);
        c.put("idcard", id);
        c.put("bankCard", number);
        c.put("openOrg", bank);
        return c;
    }

    /**
     * Always puts buyerCustId first, then the pairs in order, and a repeated key keeps its last
     * value. For example record(u, "productId", "P001") gives buyerCustId then productId=P001. An
     * odd count of arguments throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    static Map<String, Object> record(Data.User u, Object... keyValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("buyerCustId", u.buyerCustId);
        for (int i = 0; i < keyValues.length; i += 2) r.put((String) keyValues[i], keyValues[i + 1]);
        return r;
    }

    /** Types the 6 digits into the pay-password dialog that is showing. */
    static void typePayPassword(String digits) {
        // Waits until a dialog is showing and holds the digit field, then sets all six digits in
        // one setText rather than one key at a time.
        until("pay password dialog", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.edittext1) != null);
        ((EditText) dialog().findViewById(R.id.edittext1)).setText(digits);
    }

    @Test
    public void mineTabShowsTheUserAndTheWalletSummary() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        u.balance = new BigDecimal("88.5");
        u.bankCard = card("张三", "110101199001011234", "6222020200112230123", "中国工商银行");
        data.records("heldCards").add(record(u, "productId", "P001"));
        data.records("redPackets").add(record(u, "drawAmount", "5", "drawTime", "2025-12-31 23:59:59.0"));
        MainActivity main = mineTab();
        assertEquals("138****5678", text(mine(main, R.id.userPhoneNum)));
        assertEquals(View.GONE, mine(main, R.id.sex_ivv).getVisibility());
        assertEquals("88.50", text(mine(main, R.id.activity_mine_accb)));
        assertEquals("1", text(mine(main, R.id.activity_mine_CardCount)));
        assertEquals("1", text(mine(main, R.id.activity_mine_BankCount)));
        assertEquals("5.00", text(mine(main, R.id.activity_main_HbCount)));
    }

    @Test
    public void walletShowsTheSummaryAndOpensItsRows() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        u.balance = new BigDecimal("12");
        MainActivity main = mineTab();
        Activity wallet = open(main, mine(main, R.id.layout2));
        until("wallet", () -> text(wallet, R.id.acctBal).equals("¥12.00元"));
        assertEquals("0张", text(wallet, R.id.cardCount));
        assertEquals("0张", text(wallet, R.id.bankCount));
        assertEquals("¥0.00元", text(wallet, R.id.hbCount));
        assertEquals(MyBankNewActivity.class.getName(), nextOf(wallet, wallet.findViewById(R.id.layout3)));
        // This screen is compared by its class name as a string.
        assertEquals("com.caltedor.pinganmember.activity.MyNewLuckBagActivity", nextOf(wallet, wallet.findViewById(R.id.layout4)));
        click(wallet.findViewById(R.id.layout2));
        assertTrue(wallet.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calling nextOf several times on one
     * screen sees each click's own screen in turn.
     */
    static String nextOf(Activity from, View view) {
        click(view);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withdrawalWithThePayPasswordMovesTheBalance() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        payPassword(u, "123456");
        u.balance = new BigDecimal("88.50");
        u.bankCard = card("张三", "110101199001011234", "6222020200112230123", "中国工商银行");
        MainActivity main = mineTab();
        Activity wallet = open(main, mine(main, R.id.layout2));
        click(wallet.findViewById(R.id.layout1));
        Intent asked = shadowOf(wallet).getNextStartedActivity();
        Activity acct = startIntent(asked);
        // This screen shows the balance as stored, ¥88.5, without padding to two decimals.
        until("balance", () -> text(acct, R.id.acct_money).equals("¥88.5"));
        // The holder name keeps only its last character, and the bank line adds the card's last
        // four digits in brackets, taken from a card number that ends in 0123.
        assertEquals("*三", text(acct, R.id.acct_name));
        assertEquals("中国工商银行(0123)", text(acct, R.id.acct_bank));
        type(acct, R.id.acct_input, "20");
        click(acct.findViewById(R.id.acct_tixian));
        typePayPassword("123456");
        until("withdrawal", acct::isFinishing);
        assertEquals("com.caltedor.pinganmember.activity.AccBalanceTixianOkActivity",
                shadowOf(acct).getNextStartedActivity().getComponent().getClassName());
        // compareTo rather than equals, since BigDecimal.equals also compares scale and 68.50
        // would not equal 68.5.
        assertEquals(0, new BigDecimal("68.50").compareTo(u.balance));
        assertEquals("-20.00", data.records("trades").get(0).get("tradeAmt"));
        // Hands the withdrawal screen's result code and intent to the wallet's pending request,
        // which is what makes the wallet reload its balance text.
        shadowOf(wallet).receiveResult(asked, shadowOf(acct).getResultCode(), shadowOf(acct).getResultIntent());
        assertEquals("68.50元", text(wallet, R.id.acctBal));
    }

    @Test
    public void withdrawalRefusesWithoutACardOverTheBalanceAndWithAWrongPayPassword() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        payPassword(u, "123456");
        u.balance = new BigDecimal("50");
        MainActivity main = mineTab();
        Activity noCard = open(main, mine(main, R.id.LL_accb));
        // With no card, the withdraw button becomes an add-card button, and the hint asks the user
        // to bind a card.
        until("no card", () -> text(noCard, R.id.acct_tixian).equals("添加银行卡"));
        assertEquals("您还未绑定银行卡,如需提现请绑定您的银行卡", text(noCard, R.id.acct_hint));
        assertEquals(MyBankNewActivity.class.getName(), nextOf(noCard, noCard.findViewById(R.id.acct_tixian)));

        u.bankCard = card("张三", "110101199001011234", "6222020200112230123", "中国工商银行");
        // The BANK_SUCCESS broadcast makes the open screen reload after the backend gets a card,
        // turning the button back into a withdraw button and clearing the hint.
        noCard.sendBroadcast(new Intent("BANK_SUCCESS"));
        until("the bound card", () -> text(noCard, R.id.acct_tixian).equals("提现"));
        assertEquals("", text(noCard, R.id.acct_hint));
        click(noCard.findViewById(R.id.acct_tixian));
        assertEquals("请输入提现金额", toast());
        // A fresh withdrawal screen is opened from the mine tab. The earlier screen stays open but
        // is not used again.
        Activity acct = open(main, mine(main, R.id.LL_accb));
        until("balance", () -> text(acct, R.id.acct_money).equals("¥50"));
        click(acct.findViewById(R.id.acct_tixian));
        assertEquals("请输入提现金额", toast());
        type(acct, R.id.acct_input, "0");
        click(acct.findViewById(R.id.acct_tixian));
        assertEquals("请输入正确金额", toast());
        type(acct, R.id.acct_input, "50.01");
        click(acct.findViewById(R.id.acct_tixian));
        assertEquals("超过余额总金额", toast());
        type(acct, R.id.acct_input, "10");
        click(acct.findViewById(R.id.acct_tixian));
        typePayPassword("654321");
        // A wrong password replaces the digit field with a refusal view in the dialog. Its
        // positive button leads to the screen asked for by name below, rather than retrying.
        until("refusal", () -> dialog().findViewById(R.id.dialog_forgetpaypw_title) != null);
        assertEquals("支付密码错误，请重试", ((TextView) dialog().findViewById(R.id.dialog_forgetpaypw_title)).getText().toString());
        assertEquals(0, new BigDecimal("50").compareTo(u.balance));
        click(dialog().findViewById(R.id.dialog_forgetpaypw_yes));
        assertEquals("com.caltedor.pinganmember.activity.AlertPayPwdStepThreeActivity",
                shadowOf(acct).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every trade gets the same fixed date and tradeStatus "0". The details list shows that date
     * unchanged and shows status "0" as 处理成功 on the withdrawal row.
     */
    static Map<String, Object> trade(Data.User u, String type, String tradeType, String desc, String amount) {
        return record(u, "type", type, "tradeType", tradeType, "tradeDesc", desc, "tradeAmt", amount,
                "tradeDate", "2024-05-01 10:00:00", "tradeStatus", "0");
    }

    /**
     * Returns an empty list, rather than failing, while the inner ListView has no
     * HeaderViewListAdapter, so until conditions built on it simply keep waiting. Each data row is
     * rendered fresh with getView(i, null, list) and reduced to its texts. For example, with one
     * header, two items and no footer, the count is 3 and i runs over 1 and 2.
     */
    static List<List<String>> rows(View root, int id) {
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        List<List<String>> out = new ArrayList<>();
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) return out;
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    static List<List<String>> rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    @Test
    public void incomeAndExpenseDetailsListTheBalanceTrades() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("trades").add(trade(u, "01", "130", "提现", "-20.00"));
        data.records("trades").add(trade(u, "01", "110", "退卡退款", "30.00"));
        data.records("trades").add(trade(u, "02", "120", "红包抵扣", "-5.00"));
        MainActivity main = mineTab();
        Activity acct = open(main, mine(main, R.id.LL_accb));
        Activity details = open(acct, acct.findViewById(R.id.title_right_layout));
        until("trades", () -> rows(details, R.id.listview).size() == 2);
        assertEquals(Arrays.asList("退卡退款", "+30.00元", "2024-05-01 10:00:00"), rows(details, R.id.listview).get(0));
        assertEquals(Arrays.asList("提现", "-20.00元", "2024-05-01 10:00:00", "处理成功"), rows(details, R.id.listview).get(1));
    }

    static Spinner banks(Activity add) {
        return (Spinner) add.findViewById(R.id.choice_bankname);
    }

    /** Types into a masked field as a user does: the field has the focus while typed into. */
    static void enter(Activity a, int id, String text) {
        a.findViewById(id).requestFocus();
        type(a, id, text);
    }

    /**
     * The code typed is the one the backend issued for PHONE, so the phone field on the screen
     * must still hold PHONE when the code is requested.
     */
    static void smsCode(Data data, Activity a) {
        click(a.findViewById(R.id.tv_getCode));
        until("SMS code", () -> data.codes.containsKey(PHONE));
        type(a, R.id.et_code, data.codes.get(PHONE));
    }

    static Activity awaitNext(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so next(from) still finds it after the
        // wait.
        until("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void bindACardFromMyBankCard() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        MainActivity main = mineTab();
        Activity bank = open(main, mine(main, R.id.LL_yinhangka));
        until("no card", () -> bank.findViewById(R.id.add_bankcard) != null && bank.findViewById(R.id.add_bankcard).isShown());
        Activity add = open(bank, bank.findViewById(R.id.add_bankcard));
        until("banks", () -> banks(add).getCount() == 7);
        assertEquals("请选择银行卡", banks(add).getSelectedItem());
        assertEquals(PHONE, text(add, R.id.et_phone));
        banks(add).setSelection(1);
        enter(add, R.id.et_name, "张三");
        enter(add, R.id.et_userid, "110101199001011234");
        enter(add, R.id.et_bankNum, "6222020200112230123");
        smsCode(data, add);
        click(add.findViewById(R.id.confirm));
        Activity done = awaitNext(add);
        assertEquals("绑定银行卡成功!", text(done, R.id.banksucc_tip));
        // The stored card map carries the phone as an extra value, which is cut from its string
        // before the comparison. The values must match in order: name, id number, card number,
        // bank.
        assertEquals(card("张三", "110101199001011234", "6222020200112230123", "中国工商银行").values().toString(),
                u.bankCard.values().toString().replace(", " + PHONE, ""));
        until("card face", () -> bank.findViewById(R.id.item_rl) != null && bank.findViewById(R.id.item_rl).isShown());
        assertEquals("*三", text(bank, R.id.user_name));
        // A 19-digit number keeps its first four and last four digits, so 19 - 8 = 11 asterisks.
        assertEquals("6222***********0123", text(bank, R.id.bank_number));
    }

    /** The user's bound card on my bank card, opened for a change. */
    static Activity changeScreen(Data.User u) {
        u.bankCard = card("张三", "110101199001011234", "6222020200112230123", "中国工商银行");
        MainActivity main = mineTab();
        Activity bank = open(main, mine(main, R.id.LL_yinhangka));
        until("card face", () -> bank.findViewById(R.id.item_rl) != null && bank.findViewById(R.id.item_rl).isShown());
        Activity change = open(bank, bank.findViewById(R.id.item_rl));
        until("card", () -> text(change, R.id.et_name).equals("*三") && "中国工商银行".equals(banks(change).getSelectedItem()));
        return change;
    }

    @Test
    public void changeTheBoundCard() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        Activity change = changeScreen(u);
        assertEquals("110101********1234", text(change, R.id.et_userid));
        assertEquals("6222 **** **** 0123", text(change, R.id.et_bankNum));
        banks(change).setSelection(5);
        enter(change, R.id.et_bankNum, "6225880112345678");
        smsCode(data, change);
        click(change.findViewById(R.id.confirm));
        Activity done = awaitNext(change);
        assertEquals("您绑定的银行卡修改信息成功!", text(done, R.id.banksucc_tip));
        assertEquals("6225880112345678", u.bankCard.get("bankCard"));
        assertEquals("招商银行", u.bankCard.get("openOrg"));
        assertEquals("张三", u.bankCard.get("chnName"));
    }

    @Test
    public void unbindTheCardWithTheCodeAndThePayPassword() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        payPassword(u, "123456");
        Activity change = changeScreen(u);
        click(change.findViewById(R.id.title_right_layout));
        assertEquals("请输入验证码", toast());
        smsCode(data, change);
        click(change.findViewById(R.id.title_right_layout));
        typePayPassword("111111");
        until("refusal", () -> "支付密码错误".equals(toast()));
        assertTrue(u.bankCard != null);
        click(change.findViewById(R.id.title_right_layout));
        typePayPassword("123456");
        Activity done = awaitNext(change);
        assertEquals("解绑成功", toast());
        assertEquals("您绑定的银行卡解绑成功!", text(done, R.id.banksucc_tip));
        assertNull(u.bankCard);
    }

    @Test
    public void bindingChecksEachField() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        Intent intent = new Intent(app(), AddBankNewActivity.class).putExtra("flag", "addCard");
        Activity add = start(AddBankNewActivity.class, intent);
        until("banks", () -> banks(add).getCount() == 7);
        click(add.findViewById(R.id.confirm));
        assertEquals("请选择银行卡!", toast());
        banks(add).setSelection(2);
        click(add.findViewById(R.id.confirm));
        assertEquals("请输入正确开户名!", toast());
        enter(add, R.id.et_name, "12345");
        click(add.findViewById(R.id.confirm));
        assertEquals("请输入正确开户名!", toast());
        enter(add, R.id.et_name, "张三");
        enter(add, R.id.et_userid, "1101011990");
        click(add.findViewById(R.id.confirm));
        assertEquals("请输入正确身份证号!", toast());
        enter(add, R.id.et_userid, "110101199001011234");
        click(add.findViewById(R.id.confirm));
        assertEquals("请输入正确银行卡号!", toast());
        enter(add, R.id.et_bankNum, "6222020200112230123");
        type(add, R.id.et_code, "123");
        click(add.findViewById(R.id.confirm));
        assertEquals("请输入正确验证码!", toast());
        type(add, R.id.et_code, "000000");
        click(add.findViewById(R.id.confirm));
        until("refusal", () -> "验证码错误".equals(toast()));
        assertNull(u.bankCard);
        // Clearing the phone field makes the code request fail locally, so the backend never
        // issues a code for PHONE.
        click(add.findViewById(R.id.clear4));
        click(add.findViewById(R.id.tv_getCode));
        assertEquals("手机号不能为空", toast());
        assertFalse(data.codes.containsKey(PHONE));
    }

    @Test
    public void redPacketBalanceAndItsDetails() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("redPackets").add(record(u, "sellerName", "川味火锅", "drawAmount", "1288.5", "drawTime", "2025-12-31 23:59:59.0", "redpacketType", "满减红包"));
        data.records("trades").add(trade(u, "01", "130", "提现", "-20.00"));
        data.records("trades").add(trade(u, "02", "120", "红包抵扣", "-5.00"));
        MainActivity main = mineTab();
        Activity luck = open(main, mine(main, R.id.LL_hongbao));
        until("red packets", () -> text(luck, R.id.luckbag_money).equals("¥1,288.5"));
        assertEquals("您现有的红包有效期至：2025-12-31 23:59:59.0", text(luck, R.id.luckbag_date));
        Activity details = open(luck, luck.findViewById(R.id.activity_text));
        until("trades", () -> rows(details, R.id.listview).size() == 1);
        assertEquals("红包抵扣", rows(details, R.id.listview).get(0).get(0));
    }

    @Test
    public void recommenderIsSetOnceThenShown() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        MainActivity main = mineTab();
        click(mine(main, R.id.layout9));
        Activity set = awaitNext(main);
        click(set.findViewById(R.id.btn1));
        assertEquals("请输入推荐人UM号", toast());
        type(set, R.id.edittext1, " UM1001 ");
        click(set.findViewById(R.id.btn1));
        Activity done = awaitNext(set);
        assertEquals("设置UM号成功", toast());
        assertEquals("UM1001", u.recommenderId);
        assertEquals("推荐人设置成功!", text(done, R.id.recommend_setted_tips));
        assertEquals("UM1001", text(done, R.id.recommend_id));
        click(mine(main, R.id.layout9));
        Activity shown = awaitNext(main);
        assertEquals("推荐人已设置!", text(shown, R.id.recommend_setted_tips));
        assertEquals("UM1001", text(shown, R.id.recommend_id));
    }

    /** Long-presses the list's first row and confirms the cancel. */
    static void cancelFirst(View root, int id) {
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        AlertDialog d = (AlertDialog) dialog();
        assertTrue(texts(d.getWindow().getDecorView()).toString(), texts(d.getWindow().getDecorView()).size() > 0);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void collectedCardsAreListedAndCancelled() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("collections").add(record(u, "collectionId", "C1", "type", "0", "productId", "P001", "sellerCustId", "S001"));
        data.records("collections").add(record(u, "collectionId", "C2", "type", "1", "sellerCustId", "S002-1"));
        MainActivity main = mineTab();
        Activity col = open(main, mine(main, R.id.layout4));
        until("cards", () -> rows(col, R.id.mine_collect_card_ptr).size() == 1);
        assertTrue(rows(col, R.id.mine_collect_card_ptr).get(0).contains("火锅8.5折卡"));
        cancelFirst(col.getWindow().getDecorView(), R.id.mine_collect_card_ptr);
        until("cancelled", () -> rows(col, R.id.mine_collect_card_ptr).isEmpty());
        assertEquals("取消收藏成功", toast());
        assertEquals(1, data.records("collections").size());
        assertTrue(col.findViewById(R.id.null_data).isShown());
    }

    @Test
    public void collectedShopsAreListedAndCancelled() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("collections").add(record(u, "collectionId", "C2", "type", "1", "sellerCustId", "S002-1"));
        MainActivity main = mineTab();
        FragmentActivity col = (FragmentActivity) open(main, mine(main, R.id.layout4));
        click(col.findViewById(R.id.mine_collect_shop));
        View root = fragment(col, CollectShopFragment.class);
        until("shops", () -> rows(root, R.id.mine_collect_card_ptr).size() == 1);
        assertTrue(rows(root, R.id.mine_collect_card_ptr).get(0).contains("港式茶餐厅"));
        cancelFirst(root, R.id.mine_collect_card_ptr);
        until("cancelled", () -> rows(root, R.id.mine_collect_card_ptr).isEmpty());
        assertTrue(data.records("collections").isEmpty());
    }

    @Test
    public void faqPageAndFeedbackWithPhotos() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        MainActivity main = mineTab();
        Activity feed = open(main, mine(main, R.id.layout6));
        WebView faq = null;
        for (Fragment f : ((FragmentActivity) feed).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProblemFragment) faq = ((ProblemFragment) f).webView;
        }
        assertEquals(ApiUrls.PROBLEM_PAGE_URL, shadowOf(faq).getLastLoadedUrl());

        click(feed.findViewById(R.id.pro_feedTv));
        click(feed.findViewById(R.id.feedback_submit));
        assertEquals("请输入反馈内容", toast());
        click(feed.findViewById(R.id.feedback_add_photo));
        Intent pick = shadowOf(feed).getNextStartedActivity();
        File photo = new File(app().getCacheDir(), "shot.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.feedback_photos)).getAdapter().getItemCount());
        type(feed, R.id.feedback_content, "希望增加更多门店");
        click(feed.findViewById(R.id.feedback_submit));
        until("feedback", feed::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        Map<String, Object> kept = data.records("feedback").get(0);
        assertEquals("希望增加更多门店", kept.get("content"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, data.files.get(((List<?>) kept.get("images")).get(0)));
    }

    @Test
    public void helpPageAndAbout() throws Exception {
        backend();
        loggedIn(PHONE);
        MainActivity main = mineTab();
        Activity web = open(main, mine(main, R.id.layout7));
        assertEquals(ApiUrls.HELP_PAGE_URL, shadowOf((WebView) web.findViewById(R.id.banner_webView)).getLastLoadedUrl());
        Activity about = open(main, mine(main, R.id.layout8));
        assertEquals("当前版本：1.0", text(about, R.id.about_version));
    }

    @Test
    public void pushSwitchStopsAndResumesPush() throws Exception {
        backend();
        loggedIn(PHONE);
        MainActivity main = mineTab();
        CompoundButton push = (CompoundButton) mine(main, R.id.swich_tb);
        assertFalse(push.isChecked());
        click(push);
        assertTrue(JPushInterface.isPushStopped(main));
        click(push);
        assertFalse(JPushInterface.isPushStopped(main));
    }

    @Test
    public void logoutEndsTheSessionOnTheAppAndTheServer() throws Exception {
        Data data = backend();
        loggedIn(PHONE);
        MainActivity main = mineTab();
        click(mine(main, R.id.btn1));
        click(dialog().findViewById(R.id.btn1));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(CacheManager.userCache.get(app()));
        until("server logout", () -> data.byToken.isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void securityEntryPromptsForAMissingPayPassword() throws Exception {
        backend();
        Data.User u = loggedIn(PHONE);
        MainActivity main = mineTab();
        click(mine(main, R.id.layout3));
        Dialog prompt = dialog();
        click(prompt.findViewById(R.id.btn1));
        Intent set = shadowOf(main).getNextStartedActivity();
        assertEquals(SetSecurityQuestionActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(PHONE, set.getStringExtra("phone"));
        assertTrue(set.getBooleanExtra("isFromCardBag", false));
        payPassword(u, "123456");
        assertEquals(AccountSecurityActivity.class.getName(), nextOf(main, mine(main, R.id.userPhoneNum)));
    }

    @Test
    public void plainRowsOpenTheirScreens() throws Exception {
        backend();
        loggedIn(PHONE);
        MainActivity main = mineTab();
        assertEquals(OrderListActivity.class.getName(), nextOf(main, mine(main, R.id.layout_manager)));
        assertEquals(UserInfoActivity.class.getName(), nextOf(main, mine(main, R.id.layout1)));
        assertEquals(BusinessActivity.class.getName(), nextOf(main, mine(main, R.id.myBusiness)));
        click(mine(main, R.id.LL_huiyuanka));
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    /**
     * The alert text is derived from the title, and pushTime is stored as a millisecond string.
     * These tests treat msgState "1" as unread and "0" as read.
     */
    static Map<String, Object> message(Data.User u, String id, String title, long pushTime, String state) {
        return record(u, "msgId", id, "title", title, "alert", title + "的内容", "pushTime", String.valueOf(pushTime), "msgState", state);
    }

    @Test
    public void messageListAndTheUnreadDotFollowReading() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        long now = System.currentTimeMillis();
        data.records("messages").add(message(u, "M1", "订单提醒", now - 60000, "1"));
        data.records("messages").add(message(u, "M2", "活动通知", now, "0"));
        Data.User other = backend.AccountApi.register("13900001111", "abc123");
        data.records("messages").add(message(other, "M3", "别人的消息", now, "1"));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        View dot = main.findViewById(R.id.main_msg_red);
        until("unread dot", () -> dot.getVisibility() == View.VISIBLE);

        click(main.findViewById(R.id.relativeLayout));
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity list = startIntent(asked);
        until("messages", () -> rows(list, R.id.meaasge_listview).size() == 2);
        assertEquals("活动通知", rows(list, R.id.meaasge_listview).get(0).get(0));
        assertEquals("订单提醒", rows(list, R.id.meaasge_listview).get(1).get(0));
        list.onBackPressed();
        returnResult(main, asked, list);
        assertEquals(View.VISIBLE, dot.getVisibility());

        click(main.findViewById(R.id.relativeLayout));
        Intent again = shadowOf(main).getNextStartedActivity();
        Activity list2 = startIntent(again);
        until("messages", () -> rows(list2, R.id.meaasge_listview).size() == 2);
        // Row 2 is M1, the older message. Records index 0 is also M1, because it was added first.
        Activity detail = startIntent(tapMessage(list2, 2));
        until("detail", () -> text(detail, R.id.msgdetail_title).equals("订单提醒"));
        assertEquals("0", data.records("messages").get(0).get("msgState"));
        detail.onBackPressed();
        click(list2.findViewById(R.id.title_left_tv));
        assertTrue(list2.isFinishing());
        returnResult(main, again, list2);
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    static void returnResult(Activity caller, Intent asked, Activity done) {
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the message at the list position (the first row is 1): the detail it asks for. */
    static Intent tapMessage(Activity list, int position) {
        ((PullToRefreshListView) list.findViewById(R.id.meaasge_listview)).getRefreshableView().performItemClick(null, position, position - 1);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void messageDetailShowsAndDeletes() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        long now = System.currentTimeMillis();
        data.records("messages").add(message(u, "M1", "订单提醒", now, "1"));
        Activity list = start(MessageActivity.class);
        until("messages", () -> rows(list, R.id.meaasge_listview).size() == 1);
        Intent asked = tapMessage(list, 1);
        Activity detail = startIntent(asked);
        until("detail", () -> text(detail, R.id.msgdetail_content).equals("订单提醒的内容"));
        assertEquals("订单提醒", text(detail, R.id.msgdetail_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), text(detail, R.id.msgdetail_time));
        click(detail.findViewById(R.id.title_right_layout));
        until("deleted", detail::isFinishing);
        assertTrue(data.records("messages").isEmpty());
        shadowOf(list).receiveResult(asked, Activity.RESULT_CANCELED, null);
        until("reloaded", () -> rows(list, R.id.meaasge_listview).isEmpty());
    }

    @Test
    public void redPacketListShowsEachPacket() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("redPackets").add(record(u, "sellerName", "川味火锅", "drawAmount", "5", "drawTime", "2024-05-01 10:00:00.0", "redpacketType", "满减红包"));
        Activity luck = start(MyLuckBagActivity.class);
        until("packets", () -> rows(luck, R.id.my_luckBag_lv).size() == 1);
        assertEquals("已加载您的红包", toast());
        assertTrue(rows(luck, R.id.my_luckBag_lv).get(0).containsAll(Arrays.asList("川味火锅", "5", "满减红包")));
    }

    @Test
    public void voucherListShowsEachVoucher() throws Exception {
        Data data = backend();
        Data.User u = loggedIn(PHONE);
        data.records("vouchers").add(record(u, "vouvhersId", "V1", "sellerName", "港式茶餐厅", "vouvhersType", "满100减10", "belongTime", "2024-05-01 10:00:00.0"));
        Activity coupons = start(MyCouponActivity.class);
        until("vouchers", () -> rows(coupons, R.id.my_luckBag_lv).size() == 1);
        assertEquals("已加载您的代金券", toast());
        assertTrue(rows(coupons, R.id.my_luckBag_lv).get(0).containsAll(Arrays.asList("港式茶餐厅", "满100减10")));
    }

    @Test
    public void inviteShowsAQrCodeAndSharesIt() throws Exception {
        backend();
        loggedIn(PHONE);
        Activity invite = start(InviteActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.imageview1)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://member.example/", read);

        int sent = WXAPIFactory.getSentRequests().size();
        click(invite.findViewById(R.id.btn1));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout2));
        assertEquals(sent + 1, WXAPIFactory.getSentRequests().size());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(sent)).scene);
    }

    @Test
    public void inviteFriendsPage() throws Exception {
        backend();
        loggedIn(PHONE);
        Activity friends = start(InviteFriendsActivity.class);
        assertEquals("邀请好友", text(friends, R.id.title_middle_tv));
    }

    @Test
    public void wechatRegistrationReceiverIsDeclared() throws Exception {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(AppRegister.class.getName(), found.get(0).activityInfo.name);
    }
}
