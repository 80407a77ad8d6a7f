/*
 * Robolectric tests that drive the member app's card bag, a held card's page, card returns, trade
 * records, payment evaluations, order lists, tourism deposit orders and second-hand screens
 * against the backend's Data store. Each test starts from backend() and adds users, held cards,
 * trades or other records to Data through buyer(), HomeApi, CardBagApi or record(). It then starts
 * a screen and clicks through it, with until() polling whenever a load or answer arrives later.
 * Finally it checks both what the screens show and how the stored records changed. The static
 * helpers read list rows as joined texts, tap rows by data index and launch whichever screen a
 * click asked for, and other test classes reach them through static imports. started() and
 * opened() consume queued start requests, including the ones they pass over, so the order of
 * checks within a test matters.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.AccountTest.text;
import static com.caltedor.pinganmember.HomeCardPayTest.buyer;
import static com.caltedor.pinganmember.HomeCardPayTest.cardFromHome;
import static com.caltedor.pinganmember.HomeCardPayTest.cardPage;
import static com.caltedor.pinganmember.HomeCardPayTest.confirm;
import static com.caltedor.pinganmember.HomeCardPayTest.encrypted;
import static com.caltedor.pinganmember.HomeCardPayTest.payPassword;
import static com.caltedor.pinganmember.HomeCardPayTest.payPasswordState;
import static com.caltedor.pinganmember.HomeCardPayTest.payPopup;
import static com.caltedor.pinganmember.HomeCardPayTest.record;
import static com.caltedor.pinganmember.HomeCardPayTest.started;
import static com.caltedor.pinganmember.MineWalletTest.fragment;
import static com.caltedor.pinganmember.MineWalletTest.mine;
import static com.caltedor.pinganmember.MineWalletTest.mineTab;
import static com.caltedor.pinganmember.MineWalletTest.open;
import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.caltedor.pinganmember.activity.BuyTradeResultActivity;
import com.caltedor.pinganmember.activity.BusinessHomePageActivity;
import com.caltedor.pinganmember.activity.CardBagDetailActivity;
import com.caltedor.pinganmember.activity.CardCommentActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.GetSellerCardActivity;
import com.caltedor.pinganmember.activity.HandleCardDetailActivity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.PayBillComfirmActivity;
import com.caltedor.pinganmember.activity.PayBillSuccActivity;
import com.caltedor.pinganmember.activity.PayEvaluateActivity;
import com.caltedor.pinganmember.activity.ReturnCardActivity;
import com.caltedor.pinganmember.activity.ReturnCardSuccActivity;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.SecondCardDetailActivity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.activity.TourismMargin.TourismCustomerInfoActivity;
import com.caltedor.pinganmember.activity.TourismMargin.TourismOfPaiedActivity;
import com.caltedor.pinganmember.activity.TourismMargin.TourismPayActivity;
import com.caltedor.pinganmember.activity.TourismMargin.TourismResultActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.activity.ordermanager.OrderDetailActivity;
import com.caltedor.pinganmember.activity.transaction.BuyCardDetailActivity;
import com.caltedor.pinganmember.activity.transaction.BuyOrderDetailActivity;
import com.caltedor.pinganmember.activity.transaction.RefundCardActivity;
import com.caltedor.pinganmember.activity.transaction.RefundMoneyActivity;
import com.caltedor.pinganmember.fragment.CardBagContainerFragment;
import com.caltedor.pinganmember.fragment.CardBagShareFragment;
import com.caltedor.pinganmember.fragment.DisplayFragment;
import com.caltedor.pinganmember.fragment.SecondHandFragment;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.PullToRefreshMenuView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.CardBagApi;
import backend.Data;
import backend.HomeApi;

/** The card bag, a card's page, returns, trade records and evaluations, orders, tourism deposits, second-hand screens. */
@RunWith(RobolectricTestRunner.class)
public class CardBagOrderTest {

    /** The main screen on its card-bag tab, once the bag has loaded. */
    static MainActivity bag() {
        // Both location permissions are granted before the main screen starts, so it runs with
        // them already held instead of requesting them.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        // The wait needs both the container fragment and at least one data row, so an empty bag
        // never satisfies it; every caller here holds a card through HomeApi.hold before calling
        // bag().
        click(main.findViewById(R.id.cardbag));
        until("the card bag", () -> fragment(main, CardBagContainerFragment.class) != null && rows(bagList(main)).size() > 0);
        return main;
    }

    static ListView bagList(Activity main) {
        // The bag's rows live in the refreshable ListView wrapped by the container fragment's
        // listview1, not in the pull-to-refresh wrapper itself.
        return ptr(fragment(main, CardBagContainerFragment.class), R.id.listview1);
    }

    static ListView ptr(View root, int id) {
        // Throws ClassCastException if the view at id is not a PullToRefreshListView and
        // NullPointerException if root has no such view.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The texts of a list's rows (headers and footers left out). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // With no adapter yet the list has not been filled, so an empty result lets until()
        // conditions keep polling instead of failing.
        if (list.getAdapter() == null) return out;
        int h = list.getHeaderViewsCount();
        // Adapter positions run from the header count up to the count minus footers, so with one
        // header, three data rows and one footer (count 5) positions 1 to 3 are read. Each row is
        // built anew with getView(i, null, list), so rows that are off screen are read too.
        for (int i = h; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    static void tap(ListView list, int row) {
        // row is a data index, so the header count turns it into an adapter position: row 0 under
        // one header is position 1. The click goes through the list's item listener with a freshly
        // built row view, not the child on screen.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The order list on the order screen's current tab. */
    static ListView orders(Activity screen) {
        // The order screen keeps one list per pager tab, and only the tab at the pager's current
        // item is read.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.order_viewPager);
        // getView() is null, and the casts below throw, unless the fragment that getItem returns
        // for the current item is the one whose view is already laid out.
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return (ListView) ((PullToRefreshMenuView) tab.findViewById(R.id.refreshlistview)).getRefreshableView();
    }

    static View orderRow(ListView list, int row) {
        // Unlike tap(), the index is taken as an adapter position with no header offset, so
        // callers add getHeaderViewsCount() themselves where the list has headers, as the deposit
        // test does.
        return list.getAdapter().getView(row, null, list);
    }

    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // started() waits for a start request of this type and drops any other requests queued
        // ahead of it. startIntent then launches the request, so the cast always matches the
        // requested type.
        return type.cast(startIntent(started(from, type)));
    }

    static Map<String, Object> usedUp(Map<String, Object> held) {
        // The held-card map is changed in place and the same map is returned, so it can wrap
        // HomeApi.hold directly. Zero balance, zero count and zero left times make the card read
        // as used up: its bag row shows that, and a return is refused.
        held.put("productBal", "0");
        held.put("productCon", "0次");
        held.put("leftTimes", "0");
        return held;
    }

    static void hostFragment(FragmentActivity host, Fragment f) {
        // commitNow attaches the fragment at once, so getView() is already non-null on the next
        // line; android.R.id.content is the host's root content frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    @Test
    public void cardBagListsHeldCardsAndOpensOneWithItsTabsAndItsPayScreen() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        // P002 is held but used up, and P001 gets one consumption (trade code 11) of 85.00 at the
        // first store, giving the bag two rows in different states.
        usedUp(HomeApi.hold(u, "P002"));
        Map<String, Object> card = HomeApi.hold(u, "P001");
        HomeApi.trade(u, card, data.list("stores").get(0), "11", "消费", "85.00");
        MainActivity main = bag();
        List<String> rows = rows(bagList(main));
        // The P001 row is expected first and must end with the card's own datProdExpire date, read
        // back from the held record instead of written out.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("火锅8.5折卡 200.00元 可退 到期退 适用2家门店 " + card.get("datProdExpire") + " 到期"));
        assertTrue(rows.get(1), rows.get(1).startsWith("火锅10次卡 0次 消费完"));

        tap(bagList(main), 0);
        CardBagDetailActivity page = opened(main, CardBagDetailActivity.class);
        // The wait is for the card face to load; the tabs below are clicked only after that.
        until("the card face", () -> texts(page).contains("200.00/200.00"));
        // The base-info tab shows the card's rules, including the count of two stores; the trades
        // tab then lists the 85.00 consumption.
        click(page.findViewById(R.id.share_baseInfo));
        until("the rules", () -> texts(page).contains("适用门店(2)"));
        click(page.findViewById(R.id.share_tradesInfo));
        until("the trades", () -> texts(page).toString().contains("消费 85.00元"));
        click(page.findViewById(R.id.pay));
        // started() only waits for the pay request and removes it without launching the pay
        // screen; the request must carry the held card's id.
        Intent pay = started(page, PayBillComfirmActivity.class);
        assertEquals("P001", pay.getStringExtra("cardId"));
        ListView bag = bagList(main);
        // The last adapter position is the footer, so tapping it must start no screen at all.
        int footer = bag.getAdapter().getCount() - 1;
        bag.performItemClick(bag.getAdapter().getView(footer, null, bag), footer, bag.getAdapter().getItemId(footer));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the pay password state at "1", tapping a card shows a dialog instead of the card
        // page, and its confirm button leads to the set-password screen.
        payPasswordState("1");
        tap(bagList(main), 0);
        click(dialog().findViewById(R.id.btn1));
        Intent setPassword = started(main, SetSecurityQuestionActivity.class);
        assertTrue(setPassword.getBooleanExtra("isFromCardBag", false));
    }

    @Test
    public void returningACardRefundsItsMoneyLessTheFeeAndClosesIt() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        // payVouchers 20.00 marks that part of the 200.00 purchase as paid by voucher, and V1 with
        // 0.00 left is the voucher the return refills.
        HomeApi.trade(u, HomeApi.hold(u, "P001"), data.list("stores").get(0), "10", "购卡", "200.00").put("payVouchers", "20.00");
        data.records("vouchers").add(record("buyerCustId", u.buyerCustId, "vouvhersId", "V1", "reductionAmt", "0.00"));
        MainActivity main = bag();
        tap(bagList(main), 0);
        CardBagDetailActivity page = opened(main, CardBagDetailActivity.class);
        click(page.findViewById(R.id.cancel));
        ReturnCardActivity ret = opened(page, ReturnCardActivity.class);
        // A 5% fee on 200.00 is 10.00, leaving 190.00 to refund.
        assertTrue(texts(ret).toString(), texts(ret).containsAll(Arrays.asList("可退", "5%", "200.00元", "10.00元", "190.00元")));
        click(ret.findViewById(R.id.return_comfirm_pay));
        payPassword("123456");
        ReturnCardSuccActivity done = opened(ret, ReturnCardSuccActivity.class);
        assertTrue(ShadowToast.showedToast("退卡成功"));
        assertTrue(texts(done).toString(), texts(done).containsAll(Arrays.asList("川味火锅", "190.00元")));
        // The asserted 171 and 19 are the 190.00 refund split in the ratio the purchase was paid:
        // 20 of 200 by voucher gives 19.00 back to V1, and the other 171.00 goes to the balance,
        // which started at 0.
        assertEquals(0, new BigDecimal("171").compareTo(u.balance));
        assertEquals(Arrays.asList("171.00", "19.00"), Arrays.asList(data.find(data.records("trades"), "type", "01").get("tradeAmt"),
                data.records("vouchers").get(0).get("reductionAmt")));
        // The trade of type 01 is the refund credited to the balance.
        click(done.findViewById(R.id.back_to_cardbag));

        ((PullToRefreshListView) fragment(main, CardBagContainerFragment.class).findViewById(R.id.listview1)).setRefreshing();
        until("the closed card", () -> rows(bagList(main)).toString().contains("主动退卡"));
        tap(bagList(main), 0);
        CardBagDetailActivity closed = opened(main, CardBagDetailActivity.class);
        until("the card face", () -> texts(closed).contains("200.00/200.00"));
        // A returned card must refuse payment with a toast instead of opening the pay screen.
        click(closed.findViewById(R.id.pay));
        assertEquals("该卡已退", toast());
        click(closed.findViewById(R.id.share_tradesInfo));
        // The trades tab shows the return with the card's full 200.00 and the 190.00 actually
        // refunded.
        until("the return", () -> texts(closed).toString().contains("退卡成功 200.00元  实际退款 190.00元"));
        // The trade list sits in the page's window, so it is found from the decor view; row 0 is
        // the return.
        tap(ptr(closed.getWindow().getDecorView(), R.id.listview1), 0);
        RefundCardActivity record = opened(closed, RefundCardActivity.class);
        until("the return's record", () -> texts(record).contains("(其中真实资金200.00元)"));
        // The record screen shows the 10.00 fee and the 171.00 cash part, and textview8 holds the
        // 19.00 voucher part.
        assertTrue(texts(record).toString(), texts(record).containsAll(Arrays.asList("火锅8.5折卡", "退卡", "200.00元", "10.00元", "171.00元")));
        assertEquals("19.00元", HomeCardPayTest.text(record.getWindow().getDecorView(), R.id.textview8));
    }

    @Test
    public void aCardIsNotReturnedWhenItCantBeWhenItIsUsedUpWithAWrongPasswordOrAnExpiredLogin() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        // P003 is refused at once because that card cannot be returned, while P002 is refused
        // because it is used up.
        click(cardPage(HomeApi.hold(u, "P003")).findViewById(R.id.cancel));
        until("the refusal", () -> "该卡不可退".equals(toast()));
        click(cardPage(usedUp(HomeApi.hold(u, "P002"))).findViewById(R.id.cancel));
        assertEquals("剩余次数不足", toast());

        CardBagDetailActivity page = cardPage(HomeApi.hold(u, "P001"));
        click(page.findViewById(R.id.cancel));
        ReturnCardActivity ret = opened(page, ReturnCardActivity.class);
        click(ret.findViewById(R.id.return_comfirm_pay));
        // A wrong password opens the forgot-password dialog. Its "no" button dismisses it, so the
        // password can be typed again below.
        payPassword("111111");
        until("the forgot-password dialog", () -> dialog().findViewById(R.id.dialog_forgetpaypw_title) != null);
        assertEquals("支付密码错误", HomeCardPayTest.text(dialog().getWindow().getDecorView(), R.id.dialog_forgetpaypw_title));
        click(dialog().findViewById(R.id.dialog_forgetpaypw_no));
        // Clearing byToken makes the backend reject the next call as logged out, which must give
        // the login-expired toast and close the password dialog.
        data.byToken.clear();
        payPassword("123456");
        until("the refusal", () -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(dialog().isShowing());
        // Nothing changed: the balance is still 0, and the P001 card, the third held record (index
        // 2), keeps status "0".
        assertEquals(0, BigDecimal.ZERO.compareTo(u.balance));
        assertEquals("0", data.records("heldCards").get(2).get("flagCardStatus"));
    }

    @Test
    public void tradeRecordsOfACardOpenTheirDetails() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        Map<String, Object> card = HomeApi.hold(u, "P001");
        // Order O1 was paid 150.00 from the balance and 50.00 by a third party, with no voucher;
        // its purchase trade below points to it.
        data.records("orders").add(record("buyerCustId", u.buyerCustId, "orderId", "O1", "paymentVouchers", "0.00",
                "balancePaymentAmount", "150.00", "thirdPaymentAmount", "50.00", "payType", "0"));
        // Three trades are recorded in order: the purchase (10), a consumption (11) at the second
        // store with an original price of 100.00, and a refund (12).
        HomeApi.trade(u, card, data.list("stores").get(0), "10", "购卡", "200.00").put("orderId", "O1");
        HomeApi.trade(u, card, data.list("stores").get(1), "11", "消费", "85.00").put("originalPrice", "100.00");
        HomeApi.trade(u, card, data.list("stores").get(1), "12", "退款", "85.00");
        CardBagDetailActivity page = cardPage(card);
        click(page.findViewById(R.id.share_tradesInfo));
        ListView trades = ptr(page.getWindow().getDecorView(), R.id.listview1);
        // The list shows the last recorded trade first, as the taps below show: row 0 opens the
        // refund and row 2 opens the purchase.
        until("the trades", () -> rows(trades).size() == 3);

        tap(trades, 0);
        RefundMoneyActivity refund = opened(page, RefundMoneyActivity.class);
        until("the refund", () -> texts(refund).contains("85.00元"));
        assertTrue(texts(refund).toString(), texts(refund).containsAll(Arrays.asList("火锅8.5折卡", "退款")));
        tap(trades, 1);
        BuyOrderDetailActivity paid = opened(page, BuyOrderDetailActivity.class);
        until("the payment", () -> texts(paid).contains("南山店(川味火锅)"));
        // The consumption screen shows the 100.00 original price, 15.00 saved and 85.00 paid.
        assertTrue(texts(paid).toString(), texts(paid).containsAll(Arrays.asList("100.00元", "15.00元", "85.00元", "买单")));
        tap(trades, 2);
        BuyCardDetailActivity bought = opened(page, BuyCardDetailActivity.class);
        until("the purchase", () -> texts(bought).contains("O1"));
        // The purchase screen splits 200.00 into the 150.00 balance part and the 50.00 paid by
        // Alipay, read from order O1.
        assertTrue(texts(bought).toString(), texts(bought).containsAll(Arrays.asList("买卡", "200.00元", "150.00元", "用支付宝支付：", "50.00元")));
    }

    @Test
    public void aPaymentIsEvaluatedAndTheCardsCommentsShowIt() throws Exception {
        Data data = backend();
        Data.User u = buyer("0");
        CardBagDetailActivity page = cardPage(HomeApi.hold(u, "P001"));
        click(page.findViewById(R.id.pay));
        PayBillComfirmActivity pay = (PayBillComfirmActivity) next(page);
        // Typing waits until the shop spinner holds the card's two stores.
        until("the stores", () -> ((Spinner) pay.findViewById(R.id.shop)).getCount() == 2);
        ((EditText) pay.findViewById(R.id.discount_consemu_count)).setText("100");
        click(pay.findViewById(R.id.discount_comfirm_pay));
        payPassword("123456");
        PayBillSuccActivity done = opened(pay, PayBillSuccActivity.class);
        click(done.findViewById(R.id.back_to_cardbag));
        PayEvaluateActivity evaluate = opened(done, PayEvaluateActivity.class);
        // The pause lets the evaluate screen load before its rating is read, and the rating must
        // start at 0.
        settle(300);
        assertEquals(0, (int) ((RatingBar) evaluate.findViewById(R.id.evaluate_rating)).getRating());
        ((RatingBar) evaluate.findViewById(R.id.evaluate_rating)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.evaluate_content)).setText("锅底很香");
        click(evaluate.findViewById(R.id.evaluate_submit));
        until("the evaluation", () -> "评价成功".equals(toast()));
        Map<String, Object> comment = data.records("comments").get(0);
        // The stored comment carries the product, seller and branch (S001-1), the four stars, and
        // the serial number of the payment's trade.
        assertEquals(Arrays.asList("P001", "S001", "S001-1", "4", data.records("trades").get(0).get("serialNo")), Arrays.asList(comment.get("productId"),
                comment.get("sellerCustId"), comment.get("sellerCustId2"), comment.get("star_sum"), comment.get("tradeNo")));
        // The payment's trade is flagged as evaluated, which ties the evaluation to that one
        // trade.
        assertEquals(true, data.records("trades").get(0).get("flagEvaluation"));

        // The comments screen is started on its own with the product id extra, and it must list
        // the new comment.
        CardCommentActivity comments = (CardCommentActivity) start(CardCommentActivity.class, new Intent(app(), CardCommentActivity.class).putExtra("productid", "P001"));
        until("the comment", () -> texts(comments).contains("锅底很香"));
    }

    @Test
    public void myOrdersAreListedByStateDeletedOpenedAndAnUnpaidOneCancelled() throws Exception {
        Data data = backend();
        // The first purchase is paid from the balance (500 covers the 200.00 card). The second
        // goes through Alipay, which answers cancelled and leaves one unpaid order.
        buyer("500");
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        confirm(popup);
        payPassword("123456");
        started(detail, BuyTradeResultActivity.class);
        popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_alipaySelect));
        confirm(popup);
        until("the Alipay answer", () -> "用户取消".equals(toast()));

        MainActivity main = mineTab();
        Activity orderScreen = open(main, mine(main, R.id.layout_manager));
        // The order screen opens on the tab holding the unpaid order, whose row must start with
        // the store, the card and its 200.00 price.
        until("the unpaid orders", () -> rows(orders(orderScreen)).size() == 1);
        assertTrue(rows(orders(orderScreen)).get(0), rows(orders(orderScreen)).get(0).startsWith("福田店 处理中 火锅8.5折卡 可退 到期可退 12个月 2店 ¥200.00"));
        click(orderScreen.findViewById(R.id.all));
        // The "all" tab lists both orders, with the paid one second.
        until("all orders", () -> rows(orders(orderScreen)).size() == 2);
        assertTrue(rows(orders(orderScreen)).get(1), rows(orders(orderScreen)).get(1).contains("已支付"));
        // Deleting the paid order removes it from the list and from the stored orders, leaving
        // only the unpaid one.
        click(withText(orderRow(orders(orderScreen), 1), "删除"));
        until("the deletion", () -> "删除成功".equals(toast()));
        assertEquals(1, rows(orders(orderScreen)).size());
        assertEquals(1, data.records("orders").size());

        // Back on an unpaid order asks whether to cancel it. Confirming closes the detail screen
        // and sets the stored status to "1".
        click(orderRow(orders(orderScreen), 0).findViewById(R.id.click_area));
        OrderDetailActivity order = (OrderDetailActivity) next(orderScreen);
        until("the order", () -> texts(order).contains("待支付"));
        assertTrue(texts(order).toString(), texts(order).containsAll(Arrays.asList("火锅8.5折卡", "200.00元", "¥200.00")));
        click(order.findViewById(R.id.back));
        click(dialog().findViewById(R.id.btn1));
        until("the cancel", () -> "取消成功".equals(toast()));
        assertTrue(order.isFinishing());
        assertEquals("1", data.records("orders").get(0).get("orderStatus"));

        // A freshly opened order screen must show the order as closed. Its detail must also show
        // the stored UPDATETIME.
        Activity again = open(main, mine(main, R.id.layout_manager));
        click(again.findViewById(R.id.all));
        until("the closed order", () -> rows(orders(again)).size() == 1 && rows(orders(again)).get(0).contains("已关闭"));
        click(orderRow(orders(again), 0).findViewById(R.id.click_area));
        OrderDetailActivity closed = (OrderDetailActivity) next(again);
        until("the closed order", () -> texts(closed).contains("已关闭"));
        assertTrue(texts(closed).contains(data.records("orders").get(0).get("UPDATETIME")));
    }

    @Test
    public void anUnpaidOrderIsPaidAgainFromTheBalanceAndThenCantBeCancelled() throws Exception {
        Data data = backend();
        Data.User u = buyer("250");
        HandleCardDetail2Activity detail = cardFromHome();
        View popup = payPopup(detail);
        click(popup.findViewById(R.id.buy_balanceSelect));
        // The balance drops to 150 after the balance option was picked, so the popup accepts it,
        // but the backend refuses payment and the order stays unpaid.
        u.balance = new BigDecimal("150");
        confirm(popup);
        payPassword("123456");
        until("the refusal", () -> "账户余额不足".equals(toast()));
        // Restoring 250 lets the repay succeed: 250 minus the 200.00 card leaves the 50 checked
        // below.
        u.balance = new BigDecimal("250");

        MainActivity main = mineTab();
        Activity orderScreen = open(main, mine(main, R.id.layout_manager));
        until("the unpaid order", () -> rows(orders(orderScreen)).size() == 1);
        click(orderRow(orders(orderScreen), 0).findViewById(R.id.click_area));
        OrderDetailActivity order = (OrderDetailActivity) next(orderScreen);
        // The repay button is polled for because it shows only after the order has loaded.
        until("the repay button", () -> order.findViewById(R.id.repay).getVisibility() == View.VISIBLE);
        click(order.findViewById(R.id.repay));
        payPassword("123456");
        started(order, BuyTradeResultActivity.class);
        // Repaying marks the order paid ("0") and puts exactly one card in the bag.
        assertEquals("0", data.records("orders").get(0).get("orderStatus"));
        assertEquals(0, new BigDecimal("50").compareTo(u.balance));
        assertEquals(1, data.records("heldCards").size());

        // After payment, back and confirm must not cancel: the detail stays open and the status
        // stays "0". The 500 ms pause gives a cancel call time to land if one were sent.
        click(order.findViewById(R.id.back));
        click(dialog().findViewById(R.id.btn1));
        settle(500);
        assertFalse(order.isFinishing());
        assertEquals("0", data.records("orders").get(0).get("orderStatus"));
    }

    @Test
    public void depositOrdersShowTheirDetailAndCustomersAndAnUnpaidOneIsCancelled() throws Exception {
        Data data = backend();
        // seedDeposits gives the buyer four deposit orders, which the list below must show.
        CardBagApi.seedDeposits(buyer("0"));
        MainActivity main = mineTab();
        // The deposit list is reached from the mine tab through the wallet (layout2) and its
        // deposit entry (layout5).
        Activity wallet = open(main, mine(main, R.id.layout2));
        Activity list = open(wallet, wallet.findViewById(R.id.layout5));
        ListView rows = ptr(list.getWindow().getDecorView(), R.id.touridm_order_ptr);
        until("the deposit orders", () -> rows(rows).size() == 4);
        assertTrue(rows(rows).toString(), rows(rows).get(1).contains("云南大理4日游") && rows(rows).get(1).contains("已支付"));
        assertTrue(rows(rows).toString(), rows(rows).get(2).contains("日本关西5日游") && rows(rows).get(2).contains("待支付"));
        // orderRow takes adapter positions, so the header count is added. The first row opens a
        // refunded deposit whose refund amount and date are checked.
        click(orderRow(rows, rows.getHeaderViewsCount()).findViewById(R.id.ll_item_order));
        View refunded = opened(list, TourismOfPaiedActivity.class).getWindow().getDecorView();
        until("the refund", () -> HomeCardPayTest.text(refunded, R.id.refund_tv_re_curst_amt).equals("2700.00"));
        assertTrue(HomeCardPayTest.text(refunded, R.id.refund_tv_refundDate).startsWith("2024-04-22"));
        // The fourth row is the unpaid deposit kept as the first stored deposit, whose status is
        // checked after cancelling.
        click(orderRow(rows, rows.getHeaderViewsCount() + 3).findViewById(R.id.ll_item_order));
        TourismOfPaiedActivity order = opened(list, TourismOfPaiedActivity.class);
        until("the deposit order", () -> texts(order).contains("HT20240601001"));
        assertTrue(texts(order).toString(), texts(order).containsAll(Arrays.asList("普吉岛6日游", "安心旅行社福田门店", "张三", "李四", "3000.00")));
        click(order.findViewById(R.id.customer_ll_for_customerinfor));
        TourismCustomerInfoActivity customers = opened(order, TourismCustomerInfoActivity.class);
        until("the customers", () -> texts(customers).contains("E12345678"));
        assertTrue(texts(customers).toString(), texts(customers).containsAll(Arrays.asList("李四", "护照")));

        // Cancelling after confirmation opens the result screen, finishes the order screen and
        // sets the stored status to "7".
        click(order.findViewById(R.id.cancelOrder));
        click(dialog().findViewById(R.id.btn1));
        TourismResultActivity result = opened(order, TourismResultActivity.class);
        assertTrue(texts(result).contains("取消订单成功！"));
        assertTrue(order.isFinishing());
        assertEquals("7", data.records("deposits").get(0).get("orderStatus"));
    }

    @Test
    public void aDepositOrderIsPaidFromTheBalanceWhileAlipayAndWechatLeaveItUnpaid() throws Exception {
        Data data = backend();
        Data.User u = buyer("2000");
        CardBagApi.seedDeposits(u);
        Map<String, Object> deposit = data.records("deposits").get(0);
        // The extras open the first seeded deposit as unpaid (status "1"), as the list would.
        TourismOfPaiedActivity order = (TourismOfPaiedActivity) start(TourismOfPaiedActivity.class, new Intent(app(), TourismOfPaiedActivity.class)
                .putExtra("bailOrderId", (String) deposit.get("bailOrderId")).putExtra("orderStatus", "1"));
        until("the deposit order", () -> texts(order).contains("HT20240601001"));
        // Paying is refused until the agreement box is ticked.
        click(order.findViewById(R.id.goto_pay));
        assertEquals("请阅读并勾选协议", toast());
        ((CheckBox) order.findViewById(R.id.Cb_if_agree)).setChecked(true);
        click(order.findViewById(R.id.goto_pay));
        TourismPayActivity pay = opened(order, TourismPayActivity.class);
        // The pay screen shows the 3,000 amount and the 2000.0 balance.
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("¥3,000元", "(账户余额2000.0元)")));
        // A 2000 balance cannot cover 3000, so the refusal comes at once without a password
        // dialog.
        click(pay.findViewById(R.id.buy_balance_ll));
        click(pay.findViewById(R.id.buy_confirm));
        assertEquals("您的余额不足，请选用其他方式支付", toast());
        // After the coupon row is picked, no usable pay method is selected; confirming is refused
        // and no password dialog is left showing.
        click(pay.findViewById(R.id.buy_coupon_ll));
        click(pay.findViewById(R.id.buy_confirm));
        until("the refusal", () -> "请选择支付方式".equals(toast()));
        assertFalse(dialog().isShowing());
        // Alipay answers cancelled and WeChat is not installed. The pay screen then finishes while
        // the deposit stays unpaid ("1").
        click(pay.findViewById(R.id.buy_alipay_ll));
        click(pay.findViewById(R.id.buy_confirm));
        until("the Alipay answer", () -> "用户取消".equals(toast()));
        click(pay.findViewById(R.id.buy_weChat_ll));
        click(pay.findViewById(R.id.buy_confirm));
        until("the WeChat answer", () -> "未安装微信".equals(toast()));
        assertTrue(pay.isFinishing());
        assertEquals("1", deposit.get("orderStatus"));

        // With 5000 the balance covers the deposit. A wrong password is refused and confirm is
        // pressed again, and 5000 minus 3000 leaves the 2000 checked below.
        u.balance = new BigDecimal("5000");
        click(order.findViewById(R.id.goto_pay));
        TourismPayActivity again = opened(order, TourismPayActivity.class);
        click(again.findViewById(R.id.buy_balance_ll));
        click(again.findViewById(R.id.buy_confirm));
        payPassword("111111");
        until("the refusal", () -> "支付密码错误".equals(toast()));
        click(again.findViewById(R.id.buy_confirm));
        payPassword("123456");
        TourismResultActivity result = opened(again, TourismResultActivity.class);
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("安心旅行社福田门店", "3000.00", "6222020000001234")));
        assertEquals("2", deposit.get("orderStatus"));
        assertEquals(0, new BigDecimal("2000").compareTo(u.balance));
        // The balance trade records the deposit as -3000.00, a debit.
        assertEquals("-3000.00", data.find(data.records("trades"), "type", "01").get("tradeAmt"));
    }

    @Test
    public void aSellersCardsAreListedAndOpenTheirDetail() throws Exception {
        backend();
        // The seller screen lists the cards of seller S001, and the wait is for its two rows.
        Activity seller = start(GetSellerCardActivity.class, new Intent(app(), GetSellerCardActivity.class).putExtra("sellerCustId", "S001"));
        ListView cards = ptr(seller.getWindow().getDecorView(), R.id.get_seller_ptr);
        until("the cards", () -> rows(cards).size() == 2);
        // The tab characters between the return flags come from the row's own texts.
        assertTrue(rows(cards).toString(), rows(cards).get(0).startsWith("火锅8.5折卡 8.5折 可退\t到期退\t2家 有效期：12个月"));
        assertTrue(rows(cards).toString(), rows(cards).get(1).startsWith("火锅10次卡 10次 可退\t到期不退\t2家 有效期：6个月"));
        // Tapping the second row must request the card detail for P002.
        tap(cards, 1);
        assertEquals("P002", started(seller, HandleCardDetailActivity.class).getStringExtra("productId"));
    }

    @Test
    public void aSellersCardShowsItsNearestBranchAndCommentsWhichOpenAndIsCollected() throws Exception {
        Data data = backend();
        buyer("0");
        // The saved location is written to the app's "Pingan" preferences before the screens
        // start; with it, the detail is expected to name the Nanshan branch.
        app().getSharedPreferences("Pingan", 0).edit().putString("lat", "22.5330").putString("lng", "113.9300").commit();
        // The comment content is stored through encrypted(), and the detail must show it as plain
        // text; the empty reply has no encrypted form.
        data.records("comments").add(record("commentId", "M1", "productId", "P001", "isAnonymous", "1", "nikename", "小王",
                "content_evaluation", encrypted("锅底很香"), "dat_evaluate", "2024-05-01", "contentReply", "", "star_sum", "4", "imageList", new ArrayList<>()));
        Activity seller = start(GetSellerCardActivity.class, new Intent(app(), GetSellerCardActivity.class).putExtra("sellerCustId", "S001"));
        ListView cards = ptr(seller.getWindow().getDecorView(), R.id.get_seller_ptr);
        until("the cards", () -> rows(cards).size() == 2);
        tap(cards, 0);
        HandleCardDetailActivity detail = opened(seller, HandleCardDetailActivity.class);
        until("the card", () -> "川味火锅南山店".equals(text(detail, R.id.suit_name)));
        // The detail shows the count of one comment and that comment's content.
        assertEquals(Arrays.asList("消费评价（1）", "锅底很香"), Arrays.asList(text(detail, R.id.commentMsg), text(detail, R.id.businessHomePage_content)));
        // One comment, the full list and collecting are each reached from the detail screen, and
        // the collected record must name P001.
        click(detail.findViewById(R.id.commentMsg_item));
        CommDetailActivity one = opened(detail, CommDetailActivity.class);
        until("the comment", () -> "锅底很香".equals(text(one, R.id.commdetail_content)));
        click(detail.findViewById(R.id.commentMsg_more));
        CardCommentActivity all = opened(detail, CardCommentActivity.class);
        until("the comments", () -> rows(ptr(all.getWindow().getDecorView(), R.id.comment_ptr)).size() == 1);
        click(detail.findViewById(R.id.cardDetail_more));
        until("the collection", () -> "收藏成功！".equals(toast()));
        assertEquals("P001", data.records("collections").get(0).get("productId"));
    }

    @Test
    public void secondHandScreensRunInTheirHostsAndFromAnIntent() throws Exception {
        backend();
        Map<String, Object> card = HomeApi.hold(buyer("0"), "P001");
        // A bare FragmentActivity hosts the fragments, so they run outside the screens that
        // usually hold them; started requests are read from this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecondHandFragment market = new SecondHandFragment();
        hostFragment(host, market);
        ListView list = ptr(market.getView(), R.id.secondHand_listView);
        // The market list shows six rows with no second-hand records added to Data.
        assertEquals(6, rows(list).size());
        // The third row, the search box and the left banner each request a different screen.
        tap(list, 2);
        assertEquals(SecondCardDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(market.getView().findViewById(R.id.secondHand_search_view));
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(market.getView().findViewById(R.id.secondHand_banner_left));
        assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The detail is started with no extras and must still show a distance of 100m.
        SecondCardDetailActivity second = start(SecondCardDetailActivity.class);
        assertTrue(texts(second).contains("100m"));
        click(second.findViewById(R.id.buyNow));
        assertEquals("立即购买", toast());
        click(second.findViewById(R.id.suit_phone));
        // The phone row asks for a tel: intent, and the business row opens the business home page.
        assertEquals("tel:+10086", shadowOf(second).getNextStartedActivity().getData().toString());
        click(second.findViewById(R.id.suit_business_detail));
        assertEquals(BusinessHomePageActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        click(second.findViewById(R.id.cardDetail_more));
        // The more button opens a popup window instead of collecting the card.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());

        // The arguments match what the share fragment reads: the held card's id, product P001, a
        // 12 continueDay and productType "0".
        CardBagShareFragment share = new CardBagShareFragment();
        Bundle args = new Bundle();
        args.putString("cardId", (String) card.get("cardId"));
        args.putString("productId", "P001");
        args.putString("continueDay", "12");
        args.putString("productType", "0");
        share.setArguments(args);
        hostFragment(Robolectric.buildActivity(FragmentActivity.class).setup().get(), share);
        until("the card face", () -> texts(share.getView()).contains("200.00/200.00"));
        click(share.getView().findViewById(R.id.share_tradesInfo));
        // The trades button turns the fragment's pager to page 2.
        assertEquals(2, ((ViewPager) share.getView().findViewById(R.id.share_viewPager)).getCurrentItem());
        DisplayFragment display = new DisplayFragment();
        hostFragment(host, display);
        // DisplayFragment is only checked to create its view in the host.
        assertNotNull(display.getView());
    }
}
