/*
 * Robolectric tests for the home tab, a card's detail, buying a card through the pay popup, paying
 * at a store with a held card, the card page and card comments, all run against the backend's Data
 * store. Tests seed Data and open screens through home(), cardFromHome() or cardPage(). They act
 * on views, popups and dialogs and wait with until() for answers that arrive later, then check
 * toasts, screen texts and stored orders, trades, vouchers and held cards. started() drops queued
 * start requests it passes over, and payPassword() types into whichever password dialog is
 * showing. The Alipay answer is set through PayTask and reset after every test.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltedor.pinganmember.activity.BuyTradeResultActivity;
import com.caltedor.pinganmember.activity.CardBagDetailActivity;
import com.caltedor.pinganmember.activity.CardCommentActivity;
import com.caltedor.pinganmember.activity.ClassifyActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.CommentPicActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.PayBillComfirmActivity;
import com.caltedor.pinganmember.activity.PayBillSuccActivity;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.activity.SuitShopActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.activity.message.MessageActivity;
import com.caltedor.pinganmember.activity.ordermanager.OrderDetailActivity;
import com.caltedor.pinganmember.activity.transaction.BuyOrderDetailActivity;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderListDetailBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.AES;
import com.caltedor.pinganmember.utils.CacheManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data;
import backend.HomeApi;
import cn.jpush.android.api.JPushInterface;

/** The home tab, a card's detail, buying a card, paying with a held card, the card page, comments. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardPayTest {

    @After
    public void unpaid() {
        // PayTask's answer is set through a static call, so it is reset to unpaid here; otherwise
        // a test that sets it paid would carry that into the next test.
        PayTask.setAnswerPaid(false);
    }

    /** The main screen with its tabs, after the user granted the location it asks for, once the stores are shown. */
    static Activity home() {
        Activity main = start(MainActivity.class);
        // The pause lets the main screen ask for location before the grant answers that first
        // request.
        settle(300);
        grantAsked(main, 1);
        // The wait needs at least one store row, so tests that empty the stores cannot use home().
        until("the stores", () -> rows(main).size() > 0);
        return main;
    }

    static ListView homeList(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.main_listview)).getRefreshableView();
    }

    /** The home list's store row, as the list shows it. */
    static View row(Activity main, int index) {
        ListView list = homeList(main);
        // index is a data index; adding the header count turns it into an adapter position, and
        // the row is built anew instead of taken from the screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** The texts of the home list's store rows, in order. */
    static List<String> rows(Activity main) {
        ListView list = homeList(main);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        if (adapter == null) return out;
        // The count minus headers and footers is the number of data rows, and row() adds the
        // header offset back, so i = 0 is the first store.
        for (int i = 0; i < adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            out.add(String.join(" ", texts(row(main, i))));
        }
        return out;
    }

    /** Pulls the home list from its end (up) or its start (down), as a drag past the threshold does. */
    static void pull(Activity main, boolean up) {
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.main_listview);
        // Setting a one-way mode before setRefreshing picks which end loads: from the end appends
        // the next page, from the start reloads the first one.
        list.setMode(up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        list.setRefreshing();
        // BOTH is restored so the next pull can go either way; the wait ends when the refresh
        // finishes.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        until("the list to load", () -> !list.isRefreshing());
    }

    /** A card's detail screen, opened from its slot in the home list's first row. */
    static HandleCardDetail2Activity cardFromHome() {
        Activity main = home();
        // layout_one is the card slot of the first store row, and clicking it requests the card
        // detail.
        click(row(main, 0).findViewById(R.id.layout_one));
        HandleCardDetail2Activity detail = (HandleCardDetail2Activity) next(main);
        // The wait is for the detail to show the card's name, so later clicks act on a loaded
        // screen.
        until("the card", () -> texts(detail).contains("火锅8.5折卡"));
        return detail;
    }

    /** Waits for the screen of the given type to be asked for (other requests, e.g. for permissions, are passed over). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        until(type.getSimpleName(), () -> {
            // Only the head of the queue is peeked. A request for another screen is removed so the
            // next one can surface, which means those requests are lost to later checks.
            Intent next = shadowOf(from).peekNextStartedActivity();
            boolean found = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
            if (next != null && !found) shadowOf(from).getNextStartedActivity();
            return found;
        });
        // The matching request is removed too, so a second call for the same type waits for a new
        // request.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Types the pay password into the password dialog that is showing. */
    static void payPassword(String password) {
        // The wait needs a showing dialog that holds the password field, so it also passes over
        // dialogs that are still opening.
        until("the password dialog", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.edittext1) != null);
        ((EditText) dialog().findViewById(R.id.edittext1)).setText(password);
    }

    /** The buy popup that the buy button opened. */
    static View payPopup(Activity detail) {
        // Each call clicks buy again and returns the newest popup's content, so tests call it
        // afresh for each attempt.
        click(detail.findViewById(R.id.card_buyNow));
        until("the pay popup", () -> popup() != null && popup().isShowing());
        return popup().getContentView();
    }

    static PopupWindow popup() {
        // This is the latest popup window in the whole app, not one tied to a screen.
        return shadowOf(app()).getLatestPopupWindow();
    }

    static void confirm(View popup) {
        // Confirm must start disabled and is enabled by ticking the agreement, so confirm()
        // expects a popup whose agreement is not yet ticked.
        assertFalse(popup.findViewById(R.id.buy_confirm).isEnabled());
        click(popup.findViewById(R.id.buy_agree));
        click(popup.findViewById(R.id.buy_confirm));
    }

    /** A user with a balance, a pay password and no cards, logged in. */
    static Data.User buyer(String balance) throws Exception {
        // Every buyer is the same phone number, and the password 123456 is the one tests type to
        // pay. State "0" keeps the set-password dialog from appearing.
        Data.User u = loggedIn("13800000009");
        u.balance = new BigDecimal(balance);
        u.payPassword = "123456";
        payPasswordState("0");
        return u;
    }

    /** The logged-in user's pay password state as the app keeps it: "1" none set yet, "0" set. */
    static void payPasswordState(String state) {
        // The cached LoginBean is read, changed and written back, so a user must already be logged
        // in or bean is null.
        LoginBean bean = CacheManager.userCache.get(app());
        bean.setPaypwstate(state);
        CacheManager.userCache.set(app(), bean);
    }

    /** The card page (the card bag's detail screen) of a held card, with the extra the card bag passes. */
    static CardBagDetailActivity cardPage(Map<String, Object> held) {
        Intent intent = new Intent(app(), CardBagDetailActivity.class);
        // The Gson round trip turns the held-card map into the bean the screen reads, so only map
        // keys matching the bean's fields reach the card page.
        intent.putExtra("cardInfo", new Gson().fromJson(new Gson().toJson(held), VaCardAcctListBean.class));
        return (CardBagDetailActivity) start(CardBagDetailActivity.class, intent);
    }

    static CardBagDetailActivity clickPay(CardBagDetailActivity page) {
        click(page.findViewById(R.id.pay));
        return page;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Map<String, Object> record(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The arguments alternate key and value, and insertion order is kept. An odd count throws
        // on the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static String encrypted(String text) {
        // The app's AES output is read as an unsigned number and written in upper-case hex. A
        // leading zero digit is not written, so bytes 0x0A 0xFF become AFF.
        return String.format("%X", new BigInteger(1, new AES().encrypt(text.getBytes()).getBytes()));
    }

    @Test
    public void homeListsNearbyStoresWithTheirCardsAndPages() throws Exception {
        Data data = backend();
        // Eight copies of the third store get new branch ids S002-2 to S002-9 and latitudes 22.61
        // to 22.68, each a step farther north, so they fall after the first page.
        for (int i = 1; i <= 8; i++) {
            Map<String, Object> store = new LinkedHashMap<>(data.list("stores").get(2));
            store.put("sellerCustChildId", "S002-" + (i + 1));
            store.put("storeSign", "分店" + i);
            store.put("lat", String.valueOf(22.60 + i / 100.0));
            data.list("stores").add(store);
        }
        Activity main = home();
        assertEquals("深圳", ((TextView) main.findViewById(R.id.textview1)).getText().toString());
        List<String> rows = rows(main);
        // The first page holds 10 rows, with the nearest store at 407m first; the Tianhe store
        // must not be listed.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("福田店 (川味火锅) 407m 已有128人购买 ￥200.00 ￥200.00 火锅8.5折卡"));
        assertTrue(rows.get(1), rows.get(1).startsWith("福田店 (型格美发) 844m"));
        assertFalse(rows.toString(), rows.toString().contains("天河店"));

        // Pulling up appends a page: 12 rows, the farthest copy last. A second pull only shows the
        // all-loaded toast and the count stays 12.
        pull(main, true);
        assertEquals(12, rows(main).size());
        assertTrue(rows(main).get(11), rows(main).get(11).startsWith("分店8"));
        pull(main, true);
        assertEquals("已加载全部", toast());
        assertEquals(12, rows(main).size());

        // The added store sits at 22.5432, 114.0580, 15m from the location the home screen uses
        // (its search passes lat 22.5431). A pull down reloads the first page with this store
        // first and back to 10 rows.
        Map<String, Object> nearer = new LinkedHashMap<>(data.list("stores").get(3));
        nearer.put("sellerCustChildId", "S003-2");
        nearer.put("storeSign", "会展店");
        nearer.put("lat", "22.5432");
        nearer.put("lng", "114.0580");
        data.list("stores").add(nearer);
        pull(main, false);
        assertEquals(10, rows(main).size());
        assertTrue(rows(main).get(0), rows(main).get(0).startsWith("会展店 (型格美发) 15m"));
    }

    @Test
    public void bannerOpensItsCardOrItsPage() throws Exception {
        backend();
        Activity main = home();
        ViewPager banners = (ViewPager) main.findViewById(R.id.advViewPager);
        // The banner adapter must hold four pages; position 2 opens card P001 and position 1 opens
        // a web page with its title and URL.
        assertEquals(2 + 2, banners.getAdapter().getCount());
        click((View) banners.getAdapter().instantiateItem(banners, 2));
        assertEquals("P001", started(main, HandleCardDetail2Activity.class).getStringExtra("productId"));
        click((View) banners.getAdapter().instantiateItem(banners, 1));
        WebActivity page = (WebActivity) next(main);
        assertEquals("新用户专享", page.getIntent().getStringExtra("title"));
        assertEquals(backend.Backend.url("/page/activity?id=1"), page.getIntent().getStringExtra("pageUrl"));
    }

    @Test
    public void messageDotFollowsUnreadMessagesAndTheButtonOpensThem() throws Exception {
        Data data = backend();
        Data.User u = loggedIn("13800000009");
        // One message with msgState "1" makes the red dot show. Coming back from the message
        // screen, even cancelled, must hide it again.
        data.records("messages").add(record("buyerCustId", u.buyerCustId, "msgId", "1", "msgState", "1"));
        Activity main = home();
        View dot = main.findViewById(R.id.main_msg_red);
        until("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.relativeLayout));
        shadowOf(main).receiveResult(started(main, MessageActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void loginAndPayPasswordGatesComeFirstAndTheActionResumes() throws Exception {
        Data data = backend();
        Activity main = home();
        // With no one logged in the message button asks for login with fromFlag "message". Result
        // code 4 then resumes to the message screen.
        click(main.findViewById(R.id.relativeLayout));
        Intent login = started(main, Login2Activity.class);
        assertEquals("message", login.getStringExtra("fromFlag"));
        loggedIn("13800000008");
        shadowOf(main).receiveResult(login, 4, null);
        started(main, MessageActivity.class);

        // Clearing the cached user logs out again, so both collect and buy must ask for login,
        // each with its own fromFlag.
        CacheManager.userCache.set(app(), null);
        click(row(main, 0).findViewById(R.id.layout_one));
        HandleCardDetail2Activity detail = (HandleCardDetail2Activity) startIntent(started(main, HandleCardDetail2Activity.class));
        click(detail.findViewById(R.id.cardDetail_more));
        Intent collectLogin = started(detail, Login2Activity.class);
        click(detail.findViewById(R.id.card_buyNow));
        Intent buyLogin = started(detail, Login2Activity.class);
        assertEquals(Arrays.asList("fromcard", "buycard"), Arrays.asList(collectLogin.getStringExtra("fromFlag"), buyLogin.getStringExtra("fromFlag")));
        until("the card", () -> texts(detail).contains("火锅8.5折卡"));
        Data.User u = buyer("0");
        // Result code 5 resumes collecting and code 3 resumes buying, which opens the pay popup;
        // each resume happens once the buyer is logged in.
        shadowOf(detail).receiveResult(collectLogin, 5, null);
        until("the collection", () -> data.records("collections").size() == 1);
        shadowOf(detail).receiveResult(buyLogin, 3, null);
        until("the pay popup", () -> popup() != null && popup().isShowing());
        popup().dismiss();
        click(detail.findViewById(R.id.card_rl_buycardproto));
        // The protocol link must end with the logged-in buyer's id.
        assertTrue(started(detail, WebActivity.class).getStringExtra("pageUrl").endsWith("&buyerCustId=" + u.buyerCustId));

        // With no pay password set, buying shows a dialog whose confirm opens the set-password
        // screen with the buyer's phone.
        payPasswordState("1");
        click(detail.findViewById(R.id.card_buyNow));
        click(dialog().findViewById(R.id.btn1));
        Intent setPassword = started(detail, SetSecurityQuestionActivity.class);
        assertEquals("13800000009", setPassword.getStringExtra("phone"));
        assertTrue(setPassword.getBooleanExtra("isFromCardBag", false));
    }

    @Test
    public void searchCategoryAndStoreRowHandOffToTheirScreens() throws Exception {
        backend();
        Activity main = home();
        // Search passes the latitude, the food category passes its name, and a store's header
        // passes its branch id.
        click(main.findViewById(R.id.handle_search_view));
        assertEquals("22.5431", started(main, SearchActivity.class).getStringExtra("lat"));
        click(main.findViewById(R.id.classify_eat));
        assertEquals("美食", started(main, ClassifyActivity.class).getCharSequenceExtra("classifyStr").toString());
        click(row(main, 1).findViewById(R.id.item_header));
        assertEquals("S003-1", started(main, StoreHomePageActivity.class).getStringExtra("seller_cust_id"));
    }

    @Test
    public void homeRegistersForPushAndA403AsksForANewLogin() throws Exception {
        Data data = backend();
        Data.User u = loggedIn("13800000009");
        Activity main = home();
        // The wait is until the push registration id matches the one the backend holds for the
        // user.
        until("the push registration", () -> JPushInterface.getRegistrationID(app()).equals(u.registrationId));

        // Clearing byToken makes the next call fail as logged out. Confirming the relogin dialog
        // clears the cached user, opens the login screen and finishes the main screen.
        data.byToken.clear();
        pull(main, false);
        until("the relogin dialog", () -> dialog() != null && dialog().findViewById(R.id.btn1) != null);
        click(dialog().findViewById(R.id.btn1));
        assertNull(CacheManager.userCache.get(app()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cardDetailShowsItsTermsAndCollectsTheCard() throws Exception {
        Data data = backend();
        Data.User u = loggedIn("13800000009");
        // the terms' last section is empty
        data.find(data.list("cards"), "productId", "P001").put("cueCard", "周一至周日 11:00-22:00hyb_Content全单8.5折hyb_Content每桌每次限用一张hyb_Content");
        // The tip text splits cueCard into titled sections in order, and the empty last section
        // adds nothing.
        HandleCardDetail2Activity detail = cardFromHome();
        click(detail.findViewById(R.id.card_core_more));
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥200.00元", "该卡适用（2家门店）",
                "持该卡买单时只需支付消费金额的85%", "有效期是12个月", "该卡可在2家门店通用")));
        assertTrue(texts.toString(), ((TextView) detail.findViewById(R.id.card_tishi)).getText().toString()
                .startsWith("使用时间：\n周一至周日 11:00-22:00\n\n会员权益：\n全单8.5折\n\n使用规则：\n每桌每次限用一张\n\n\n如需发票"));

        // collectionSign is read through reflection, and the wait makes the click act on the
        // loaded collection state.
        until("the collection state", () -> "0".equals(ReflectionHelpers.getField(detail, "collectionSign")));
        click(detail.findViewById(R.id.cardDetail_more));
        until("the collection", () -> "收藏成功！".equals(toast()));
        assertEquals("P001", data.records("collections").get(0).get("productId"));
        assertEquals(u.buyerCustId, data.records("collections").get(0).get("buyerCustId"));
        // A second collect is refused, and only one collection record exists.
        click(detail.findViewById(R.id.cardDetail_more));
        until("the refusal", () -> "此会员卡已经收藏过啦！".equals(toast()));
        assertEquals(1, data.records("collections").size());
    }

    @Test
    @Config(qualifiers = "de-rDE") // a device whose locale writes decimals with a comma
    public void buyingWithVoucherAndBalancePutsTheCardInTheBag() throws Exception {
        Data data = backend();
        Data.User u = buyer("150");
        data.records("vouchers").add(record("buyerCustId", u.buyerCustId, "vouvhersId", "V1", "reductionAmt", "60.50"));
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        // The popup shows the 150.0 balance and the 60.5 voucher with a dot, which the comma
        // locale must not change.
        assertTrue(texts(popup).containsAll(Arrays.asList("(账户余额150.0元)", "(可抵金额60.5元)")));
        click(popup.findViewById(R.id.buy_couponSelect));
        click(popup.findViewById(R.id.buy_balanceSelect));
        // 200 minus the 60.5 voucher leaves 139.5 from the balance and 0 for a third party.
        assertEquals(Arrays.asList("¥139.5元", "¥60.5元", "¥0元"), Arrays.asList(text(popup, R.id.buy_payCount), text(popup, R.id.buy_couponPay), text(popup, R.id.buy_thirdPart_count)));
        confirm(popup);
        payPassword("123456");
        Activity result = startIntent(started(detail, BuyTradeResultActivity.class));
        assertTrue(ShadowToast.showedToast("购买成功"));
        assertTrue(texts(result).containsAll(Arrays.asList("火锅8.5折卡", "200.00元", "打折卡")));

        // 150 minus 139.5 leaves 10.5. The voucher is used up, and the new held card carries
        // 200.00 as its balance.
        assertEquals(0, new BigDecimal("10.5").compareTo(u.balance));
        assertEquals("0.00", data.records("vouchers").get(0).get("reductionAmt"));
        Map<String, Object> held = data.records("heldCards").get(0);
        assertEquals(Arrays.asList(u.buyerCustId, "P001", "200.00元"), Arrays.asList(held.get("buyerCustId"), held.get("productId"), held.get("productCon")));
        Map<String, Object> order = data.records("orders").get(0);
        // The order is paid ("0") by payType "2", and its split and cardId match the held card.
        assertEquals(Arrays.asList("0", "2", "139.50", "60.50", held.get("cardId")), Arrays.asList(order.get("orderStatus"),
                order.get("payType"), order.get("balancePaymentAmount"), order.get("paymentVouchers"), order.get("cardId")));
        Map<String, Object> trade = data.records("trades").get(0);
        assertEquals(Arrays.asList("10", "200.00", held.get("cardId")), Arrays.asList(trade.get("tradeCode"), trade.get("tradeAmt"), trade.get("cardId")));
    }

    @Test
    public void alipayAndWechatReachTheirPayServicesWhichLeaveTheOrderUnpaid() throws Exception {
        Data data = backend();
        buyer("0");
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        // With a 0 balance the balance option is disabled, and only Alipay is picked.
        assertFalse(popup.findViewById(R.id.buy_balanceSelect).isEnabled());
        click(popup.findViewById(R.id.buy_alipaySelect));
        confirm(popup);
        until("the Alipay answer", () -> "用户取消".equals(toast()));
        // The last order string sent to Alipay must carry a total_fee of 200.
        assertTrue(PayTask.getOrders().get(PayTask.getOrders().size() - 1).contains("total_fee=\"200\""));
        Map<String, Object> order = data.records("orders").get(0);
        // The cancelled answer leaves order status "6" with payType "0"; WeChat's order gets
        // payType "1", and no card is held.
        assertEquals(Arrays.asList("6", "0"), Arrays.asList(order.get("orderStatus"), order.get("payType")));

        popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_weChatSelect));
        confirm(popup);
        until("the WeChat answer", () -> "未安装微信".equals(toast()));
        assertEquals("1", data.records("orders").get(1).get("payType"));
        assertTrue(data.records("heldCards").isEmpty());
    }

    @Test
    public void buyingIsRefusedWithoutAWayToPayAWrongPasswordOrTooLittleBalance() throws Exception {
        Data data = backend();
        Data.User u = buyer("150");
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        // Confirming with no method chosen is refused. A balance of 150 cannot cover 200, which is
        // refused before any password.
        confirm(popup);
        assertEquals("请选择支付方式", toast());
        popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        confirm(popup);
        assertEquals("金额不足", toast());

        // With 250 the balance is accepted, but the wrong password is refused.
        u.balance = new BigDecimal("250");
        popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        confirm(popup);
        payPassword("654321");
        until("the refusal", () -> "支付密码错误".equals(toast()));
        popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        // The balance drops to 150 after it was picked, so the backend refuses; nothing is taken,
        // no card is held and the order stays "6".
        u.balance = new BigDecimal("150");
        confirm(popup);
        payPassword("123456");
        until("the refusal", () -> "账户余额不足".equals(toast()));
        assertEquals(0, new BigDecimal("150").compareTo(u.balance));
        assertTrue(data.records("heldCards").isEmpty());
        assertEquals("6", data.records("orders").get(0).get("orderStatus"));
    }

    @Test
    public void cardStoresAndInfoPagesOpenFromTheDetail() throws Throwable {
        backend();
        Data.User u = buyer("0");
        HandleCardDetail2Activity detail = cardFromHome();
        // The how-to-use row lists the card's stores, and the protocol row opens the protocol page
        // for product, seller and buyer.
        click(detail.findViewById(R.id.card_rl_howtouse));
        SuitShopActivity stores = (SuitShopActivity) next(detail);
        until("the stores", () -> texts(stores).contains("川味火锅南山店"));
        assertTrue(texts(stores).toString(), texts(stores).contains("川味火锅福田店"));

        click(detail.findViewById(R.id.card_rl_buycardproto));
        WebActivity page = (WebActivity) next(detail);
        assertEquals(ApiUrls.BUY_CARD_PROTOCOL + "?productId=P001&sellerCustId=S001&buyerCustId=" + u.buyerCustId,
                page.getIntent().getStringExtra("pageUrl"));
        // The popup's textview1 also opens the protocol, with its own title.
        click(payPopup(detail).findViewById(R.id.textview1));
        assertEquals("示例会员宝购卡协议", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void payingAtAStoreTakesTheDiscountedAmountFromTheCard() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        Map<String, Object> card = HomeApi.hold(u, "P001");
        CardBagDetailActivity page = cardPage(card);
        click(page.findViewById(R.id.pay));
        PayBillComfirmActivity pay = (PayBillComfirmActivity) next(page);
        until("the stores", () -> ((android.widget.Spinner) pay.findViewById(R.id.shop)).getCount() == 2);
        ((EditText) pay.findViewById(R.id.discount_consemu_count)).setText("100");
        // 100 at the card's 85% is 85.00, saving 15.00, and this shows as soon as the amount is
        // typed.
        assertEquals("85.00元", text(pay.getWindow().getDecorView(), R.id.discount_real_count_num));
        assertEquals("已为您节省15.00元", text(pay.getWindow().getDecorView(), R.id.discount_consume_type));
        click(pay.findViewById(R.id.discount_comfirm_pay));
        payPassword("123456");
        PayBillSuccActivity done = (PayBillSuccActivity) startIntent(started(pay, PayBillSuccActivity.class));
        assertTrue(texts(done).toString(), texts(done).containsAll(Arrays.asList("川味火锅", "85.00元")));

        // The card's 200.00 less 85.00 leaves 115.00. The trade keeps the 100.00 original price
        // and branch S001-1.
        assertEquals("115.00元", card.get("productCon"));
        Map<String, Object> trade = data.records("trades").get(0);
        assertEquals(Arrays.asList("11", "85.00", "100.00", "S001-1"), Arrays.asList(trade.get("tradeCode"), trade.get("tradeAmt"), trade.get("originalPrice"), trade.get("custId")));
        // A payment message arrives later, so its wait comes last; its state "1" is unread.
        until("the pay message", () -> data.records("messages").size() == 1);
        assertEquals("1", data.records("messages").get(0).get("msgState"));
    }

    @Test
    public void payingAtAStoreNeedsAnAmountAndTheRightPassword() throws Throwable {
        Data data = backend();
        Data.User u = buyer("0");
        Map<String, Object> times = HomeApi.hold(u, "P002");
        PayBillComfirmActivity pay = (PayBillComfirmActivity) next(clickPay(cardPage(HomeApi.hold(u, "P001"))));
        // Paying with no amount typed is refused at once.
        click(pay.findViewById(R.id.discount_comfirm_pay));
        assertEquals("请您输入消费金额", toast());

        pay = (PayBillComfirmActivity) next(clickPay(cardPage(times)));
        PayBillComfirmActivity timesPay = pay;
        until("the stores", () -> ((android.widget.Spinner) timesPay.findViewById(R.id.shop)).getCount() == 2);
        assertEquals("10次", text(pay.getWindow().getDecorView(), R.id.times_real_count_num));
        click(pay.findViewById(R.id.times_comfirm_pay));
        // A wrong password opens the forgot-password dialog, and its "no" lets the password be
        // typed again.
        payPassword("111111");
        until("the forgot-password dialog", () -> dialog().findViewById(R.id.dialog_forgetpaypw_title) != null);
        assertEquals("支付密码错误", text(dialog().getWindow().getDecorView(), R.id.dialog_forgetpaypw_title));
        click(dialog().findViewById(R.id.dialog_forgetpaypw_no));
        payPassword("123456");
        started(timesPay, PayBillSuccActivity.class);
        // A successful pay takes one use from the times card: 10 becomes 9.
        assertEquals("9次", times.get("productCon"));

    }

    @Test
    public void cardPageShowsTheCardItsRulesAndItsTrades() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        Map<String, Object> card = HomeApi.hold(u, "P001");
        HomeApi.trade(u, card, data.list("stores").get(0), "11", "消费", "85.00");
        CardBagDetailActivity page = cardPage(card);
        until("the card face", () -> texts(page).contains("200.00/200.00"));
        assertTrue(texts(page).contains(card.get("cardId")));
        // The recharge tip shows the card's remaining recharges.
        assertEquals("该卡可充值次数还剩余3次", text(page.getWindow().getDecorView(), R.id.rechargeTips));
        click(page.findViewById(R.id.share_baseInfo));
        until("the rules", () -> texts(page).contains("适用门店(2)"));
        click(page.findViewById(R.id.core_more));
        assertTrue(texts(page).toString(), texts(page).contains("持该卡买单时只需支付消费金额的85%"));
        click(page.findViewById(R.id.share_tradesInfo));
        until("the trades", () -> texts(page).toString().contains("消费 85.00元"));
        ListView trades = ((PullToRefreshListView) page.findViewById(R.id.listview1)).getRefreshableView();
        // The consumption row is clicked at position 1, and the request it makes must carry type
        // "consume" and the branch id.
        trades.performItemClick(trades.getChildAt(1), 1, 1);
        Intent trade = started(page, BuyOrderDetailActivity.class);
        assertEquals(Arrays.asList("consume", "S001-1"), Arrays.asList(trade.getStringExtra("type"), trade.getStringExtra("sellercustid")));
    }

    @Test
    public void commentsOfACardOpenOneCommentAndItsPictures() throws Exception {
        Data data = backend();
        List<String> pictures = new ArrayList<>();
        // Both pictures are served from data.files under their URL paths, with the same bytes.
        for (String name : new String[]{"1.png", "2.png"}) {
            pictures.add(backend.Backend.url("/upload/comment/" + name));
            data.files.put(java.net.URI.create(pictures.get(pictures.size() - 1)).getPath(), java.util.Base64.getDecoder()
                    .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // Content and reply are stored through encrypted(), and the screens must show them as
        // plain text.
        data.records("comments").add(record("commentId", "M1", "productId", "P001", "isAnonymous", "1",
                "nikename", "小王", "content_evaluation", encrypted("锅底很香"), "dat_evaluate", "2024-05-01",
                "contentReply", encrypted("欢迎再来"), "replyDate", "2024-05-02", "imageList", pictures, "star_sum", "5"));
        Intent intent = new Intent(app(), CardCommentActivity.class).putExtra("productid", "P001");
        CardCommentActivity comments = (CardCommentActivity) start(CardCommentActivity.class, intent);
        until("the comments", () -> texts(comments).contains("锅底很香"));
        assertTrue(texts(comments).toString(), texts(comments).containsAll(Arrays.asList("小王", "欢迎再来")));
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.comment_ptr)).getRefreshableView();
        // The comment row is clicked at position 1, and it opens the comment's detail.
        list.performItemClick(list.getChildAt(1), 1, 0);
        CommDetailActivity one = (CommDetailActivity) next(comments);
        until("the comment", () -> texts(one).contains("锅底很香"));
        assertTrue(texts(one).containsAll(Arrays.asList("小王", "商家回复", "欢迎再来")));
        android.widget.GridView grid = (android.widget.GridView) one.findViewById(R.id.commdetail_imageGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Clicking the second picture opens the picture screen on page 1 of 2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        CommentPicActivity pictureScreen = (CommentPicActivity) next(one);
        assertEquals(1, ((ViewPager) pictureScreen.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, ((ViewPager) pictureScreen.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void anUnpaidOrderIsFinishedFromItsDetail() throws Exception {
        Data data = backend();
        // The 50 balance and Alipay together pay the 200.00: 50.00 from the balance and 150.00
        // from Alipay. Alipay's cancel leaves the order at "6".
        Data.User u = buyer("50");
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        click(popup.findViewById(R.id.buy_alipaySelect));
        confirm(popup);
        payPassword("123456");
        until("the Alipay answer", () -> "用户取消".equals(toast()));
        Map<String, Object> order = data.records("orders").get(0);
        assertEquals(Arrays.asList("6", "50.00", "150.00"), Arrays.asList(order.get("orderStatus"), order.get("balancePaymentAmount"), order.get("thirdPaymentAmount")));

        // With Alipay set to answer paid, repaying from the order detail marks the order "0". It
        // takes the 50 balance to 0 and puts the order's card in the bag.
        PayTask.setAnswerPaid(true);
        Intent intent = new Intent(app(), OrderDetailActivity.class)
                .putExtra("OrderListDetailBean", new Gson().fromJson(new Gson().toJson(order), OrderListDetailBean.class));
        OrderDetailActivity orderPage = (OrderDetailActivity) start(OrderDetailActivity.class, intent);
        until("the repay button", () -> orderPage.findViewById(R.id.repay).getVisibility() == View.VISIBLE);
        click(orderPage.findViewById(R.id.repay));
        started(orderPage, BuyTradeResultActivity.class);
        assertEquals("支付成功", toast());
        assertEquals("0", order.get("orderStatus"));
        assertEquals(0, BigDecimal.ZERO.compareTo(u.balance));
        assertEquals(order.get("cardId"), data.records("heldCards").get(0).get("cardId"));
    }

    @Test
    public void feedbackPhotosOpenFullScreenWhereOneCanBeDeleted() throws Exception {
        backend();
        loggedIn("13800000009");
        Activity main = home();
        // The mine tab's layout6 opens feedback, and adding a photo asks for a picker whose answer
        // is delivered with two paths.
        click(main.findViewById(R.id.mine));
        click(main.findViewById(R.id.layout6));
        Activity feedback = next(main);
        click(feedback.findViewById(R.id.pro_feedTv));
        click(feedback.findViewById(R.id.feedback_add_photo));
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        settle(200);
        RecyclerView photos = (RecyclerView) feedback.findViewById(R.id.feedback_photos);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tapping the second photo opens the preview on item 1 with delete shown.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo));
        Activity preview = next(feedback);
        assertEquals(1, preview.getIntent().getIntExtra("current_item", -1));
        assertTrue(preview.getIntent().getBooleanExtra("show_delete", false));
        click(withText(preview.getWindow().getDecorView(), "删除"));
        preview.finish();
        // The preview is finished by hand and its result is sent back to feedback, which must then
        // hold one photo.
        shadowOf(feedback).receiveResult(preview.getIntent(), Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        settle(200);
        assertEquals(1, photos.getAdapter().getItemCount());
    }
}
