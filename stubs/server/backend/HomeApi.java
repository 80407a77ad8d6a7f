// Part of the backend replacement (see Backend): home listing, card detail, buying, paying with a held card, comments.
//
// Record kinds written here (keys = field names of the beans that read them, plus buyerCustId):
// - heldCards (bean/VaCardAcctListBean, VaCardAcctBean): cardId, productId, productName, productType (打折卡/次数卡/买送卡),
//   flagProductType ("0" discount, "1" uses, "3" stored value), productBal (money left, or uses left), productCon
//   (productBal with its unit: "170.00元", "9次"), leftTimes (uses left, type "1"), productValue (face value, or uses
//   bought), productConS (percent paid with a discount card, "85"), unitProduct (price paid), sellerCustId (merchant),
//   storeSign, flagRefund (可退/不可退), dueSign (到期退/到期不退), storeAmount ("适用N家门店"), continuedDay (months),
//   datTimePurchase, datProdExpire, flagCardStatus and flagProductStatus ("0" in use, "8" returned), proBalLeftTimes
//   (recharges left: the catalog card's maximumRecharge when its flagRecharge is "0" (rechargeable), else "0").
// - orders (bean/ordermanager/OrderListDetailBean): orderId, ZFBOrderId (third-party trade no), productId, sellerId,
//   sellerChildId, storeSign, storeName, body, detail, quantity, totalFee, paymentVouchers, balancePaymentAmount,
//   thirdPaymentAmount, payType ("0" Alipay, "1" WeChat, "2" balance and vouchers), orderStatus ("6" unpaid, "0" paid,
//   "1" closed), orderTime (millis), continuedDay, flagRefund, dueSign, probationStore, cardId (once paid).
// - trades (bean/DealDetailListBean): serialNo, cardId, productId, orderId, tradeCode ("10" card bought, "11" paid at a
//   store), tradeTypeStatus, tradeAmt, originalPrice, payTimes, payVouchers, custId (branch), sellerCustId (merchant),
//   sellerCustName, storeSign, tradeDate, tradeTime, flagEvaluation, evaluateId.
// - collections, card ones (WalletApi lists them): collectionId, type ("0" card), productId.
// - messages, one per payment at a store (B lists them): msgId, msgState ("1" unread), title, alert, pushTime (millis).
// Kinds read here: comments (bean/CommentDetailBean.CommentDetail: commentId, productId, sellerCustId, nikename,
// isAnonymous ("1" shows the name), star_sum, content_evaluation and contentReply as BaseActivity.encryptText sends
// them, dat_evaluate, replyDate, imageList of picture URLs, served from data.files); vouchers (bean/GetCouponBean:
// vouvhersId, reductionAmt, the amount left, which a purchase spends).
package backend;

import static backend.Backend.data;
import static backend.Backend.ok;
import static backend.Backend.on;

import com.caltedor.pinganmember.config.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

    static void register() {
        on(ApiUrls.INDEX_STORE_LIST, req -> ok("indexAdList", banners(), "indexStorelist",
                page(nearest(stores(req.get("areaName")), req.get("lat"), req.get("lng")), req, HomeApi::storeRow)));
        on(ApiUrls.MESSAGE_STATE, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            for (Map<String, Object> m : mine("messages", u)) {
                if ("1".equals(m.get("msgState"))) return ok("msgState", "1");
            }
            return ok("msgState", "0");
        });
        on(ApiUrls.REGISTER_PUSH, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            u.registrationId = req.get("registrationId");
            return ok();
        });
        on(ApiUrls.CARD_DETAIL, req -> {
            Map<String, Object> card = data.find(data.list("cards"), "productId", req.get("productId"));
            if (card == null) return refuse("该会员卡不存在", 1);
            // The old card page (HandleCardDetailActivity) also reads the nearest branch, the collection and the comments (stars out of 10).
            Data.User u = req.user();
            Map<String, Object> store = nearest(branches(card), req.get("lat"), req.get("lng")).get(0);
            Map<String, Object> seller = storeBean(store);
            seller.put("storeSign", store.get("storeSign"));
            List<Map<String, Object>> comments = comments(card.get("productId"));
            BigDecimal stars = BigDecimal.ZERO;
            for (Map<String, Object> c : comments) stars = stars.add(num(c.get("star_sum")));
            String image = String.valueOf(store.get("sellerImage1"));
            return ok("cardVo", cardVo(card, req.get("sellerChildId")), "sellerMast", seller,
                    "collectionSign", u != null && collection(u, req.get("productId")) != null ? "1" : "0",
                    "commentCount", String.valueOf(comments.size()), "avgStarNum", comments.isEmpty() ? ""
                            : stars.multiply(new BigDecimal(2)).divide(new BigDecimal(comments.size()), 1, RoundingMode.HALF_UP).toPlainString(),
                    "cardCommentList", comments.isEmpty() ? null : comments.get(0),
                    "sellerImageList", image.isEmpty() ? new ArrayList<>() : Collections.singletonList(image));
        });
        on(ApiUrls.COLLECTION_STATE, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            return ok("collectionSign", collection(u, req.get("productId")) != null ? "1" : "0");
        });
        on(ApiUrls.ADD_CARD_COLLECTION, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            if (collection(u, req.get("productId")) != null) return ok("infor", "此会员卡已经收藏过啦！");
            data.records("collections").add(record(u, "collectionId", data.nextId(), "type", "0", "productId", req.get("productId")));
            return ok();
        });
        on(ApiUrls.PAY_NOW, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Map<String, Object> card = data.find(data.list("cards"), "productId", req.get("productId"));
            if (card == null) return refuse("该会员卡不存在", 1);
            return ok("cardDetail", map("cardId", card.get("productId"), "sellerCustId", card.get("sellerCustId"),
                    "productName", card.get("productName"), "buyerCustId", u.buyerCustId, "price", num(card.get("unitProduct")),
                    "acctBal", u.balance, "redBal", vouchers(u)));
        });
        on(ApiUrls.PAY_ORDER, HomeApi::payOrder);
        on(ApiUrls.PAY_RESULT, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
            Map<String, Object> order = data.find(mine("orders", u), "orderId", req.get("innerOrderId"));
            if (order == null) order = data.find(mine("orders", u), "ZFBOrderId", req.get("innerOrderId"));
            if (order == null || !"6".equals(order.get("orderStatus"))) return refuse("订单不存在或已支付", 1);
            if (!"0".equals(req.get("resultCode"))) return ok("info", "订单未支付");
            Object refused = payable(u, order);
            if (refused != null) return refused;
            complete(u, order);
            return ok("info", "支付成功");
        });
        on(ApiUrls.orderDetailUrl, req -> {
            Data.User u = req.user();
            Map<String, Object> order = u == null ? null : data.find(mine("orders", u), "orderId", req.get("innerOrderId"));
            if (order == null) return refuse("订单不存在", 1);
            Map<String, Object> card = data.find(data.list("cards"), "productId", order.get("productId"));
            String unpaid = "6".equals(order.get("orderStatus")) ? "1" : "0";
            return ok("productName", card.get("productName"), "flagRefund", "1".equals(card.get("flagRefund")) ? "Y" : "N",
                    "dueSign", "1".equals(card.get("dueSign")) ? "0" : "1", "probationStore", order.get("probationStore"),
                    "continuedDay", order.get("continuedDay"), "flagProductType", card.get("productType"),
                    "storeSign", order.get("storeSign"), "storeName", order.get("storeName"), "OrderStatus", order.get("orderStatus"),
                    "RePayFlag", unpaid, "BackStatus", unpaid, "ZFBOrderId", order.get("ZFBOrderId"), "calBackFunc", notifyUrl(),
                    "UPDATETIME", order.get("UPDATETIME"));
        });
        on(ApiUrls.repayOrderUrl, req -> {
            Data.User u = req.user();
            Map<String, Object> order = u == null ? null : data.find(mine("orders", u), "orderId", req.get("innerOrderId"));
            if (order == null) return refuse("订单不存在", 1);
            String unpaid = "6".equals(order.get("orderStatus")) ? "1" : "0";
            return ok("RePayFlag", unpaid, "BackStatus", unpaid);
        });
        on(ApiUrls.DISCOUNT_PAY_URL, HomeApi::payAtStore);
        on(ApiUrls.TIMES_PAY_URL, HomeApi::payAtStore);
        on(ApiUrls.PRESENT_PAY_URL, HomeApi::payAtStore);
        on(ApiUrls.PAY_PUSH_URL, req -> {
            Data.User u = null;
            for (Data.User each : data.users.values()) if (each.buyerCustId.equals(req.get("buyerCustId"))) u = each;
            if (u == null) return refuse("用户不存在", 1);
            String unit = "1".equals(req.get("flagCardType")) ? "次" : "元";
            data.records("messages").add(record(u, "msgId", data.nextId(), "msgState", "1", "title", "消费提醒",
                    "alert", "您的" + req.get("productName") + "在" + req.get("sellerCustName") + req.get("storeSign")
                            + "消费" + req.get("tradeAmt") + unit, "pushTime", String.valueOf(System.currentTimeMillis())));
            return ok();
        });
        on(ApiUrls.CARD_INFO_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Map<String, Object> held = data.find(mine("heldCards", u), "cardId", req.get("cardId"));
            return held == null ? refuse("该卡不存在", 1) : ok("vaCardAcctList", Collections.singletonList(held));
        });
        on(ApiUrls.CARD_DETAIL_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Map<String, Object> held = data.find(mine("heldCards", u), "cardId", req.get("productId"));
            Map<String, Object> card = productOf(held != null ? (String) held.get("productId") : req.get("productId"));
            if (card == null) return refuse("该会员卡不存在", 1);
            Map<String, Object> store = nearest(branches(card), req.get("lat"), req.get("lng")).get(0);
            Map<String, Object> seller = storeBean(store);
            seller.put("storeSign", store.get("storeSign"));
            seller.put("storeName", store.get("sellerCustName") + "(" + store.get("storeSign") + ")");
            return ok("sellerMast", seller, "cardDetail", Collections.singletonList(map("productId", card.get("productId"),
                    "productName", card.get("productName"), "sellerCustId", card.get("sellerCustId"), "productType", type(card),
                    "probationStore", String.valueOf(branches(card).size()), "flagRefund", refund(card),
                    "dueSign", due(card), "productParam", cardVo(card, null).get("productCon"), "signFee", card.get("signFee"),
                    "dueSignFee", card.get("dueSignFee"), "remark", card.get("cueCard"))));
        });
        on(ApiUrls.DEAL_DETAIL_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            List<Map<String, Object>> trades = new ArrayList<>();
            for (Map<String, Object> t : mine("trades", u)) {
                if (String.valueOf(t.get("cardId")).equals(req.get("productId"))) trades.add(0, t);
            }
            return ok("tradeDetails", page(trades, req, t -> t));
        });
        on(ApiUrls.CARD_COMMENT_LIST, req -> {
            List<Map<String, Object>> comments = comments(req.get("productid"));
            return ok("commentCount", String.valueOf(comments.size()), "list", page(comments, req, c -> c));
        });
        on(ApiUrls.COMMENT_DETAIL, req -> {
            Map<String, Object> c = data.find(data.records("comments"), "commentId", req.get("commentId"));
            Map<String, Object> seed = data.find(data.list("storeComments"), "commentId", req.get("commentId"));
            if (seed != null) c = data.find(StoreApi.comments(map("sellerCustChildId", seed.get("sellerCustId2"))), "commentId", seed.get("commentId"));
            return c == null ? refuse("该评价不存在", 1) : ok("t", c);
        });
        on(ApiUrls.BUY_CARD_PROTOCOL, req -> {
            Map<String, Object> card = data.find(data.list("cards"), "productId", req.get("productId"));
            return Backend.html("购卡协议", "买家 " + req.get("buyerCustId") + " 向商户 " + req.get("sellerCustId") + " 购买"
                    + (card == null ? "会员卡" : "“" + card.get("productName") + "”") + "。卡内余额由银行存管，按卡面规则使用与退还。");
        });
        on(ApiUrls.USE_INTRO_PAGE, req -> Backend.html("使用说明", "在门店买单时出示会员卡，选择门店、输入消费金额和支付密码即可。"));
        on(Backend.url("/page/activity"), req -> {
            Map<String, Object> banner = data.find(data.list("banners"), "linkAddress", "/page/activity?id=" + req.get("id"));
            return Backend.html(banner == null ? "活动" : (String) banner.get("title"), "活动详情请到店咨询。");
        });
    }

    /** A held card as a purchase leaves it (the card bag's and card face's fields), for the card's buyer. */
    public static Map<String, Object> hold(Data.User u, String productId) {
        Map<String, Object> card = data.find(data.list("cards"), "productId", productId);
        String flag = (String) card.get("productType");
        int months = Integer.parseInt((String) card.get("continuedDay")) / 30;
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.MONTH, months);
        String value = "1".equals(flag) ? (String) card.get("times") : money(num(card.get("unitPrice")));
        Map<String, Object> held = record(u, "cardId", "C" + data.nextId(), "productId", productId,
                "productName", card.get("productName"), "productType", type(card), "flagProductType", flag,
                "productValue", value, "productConS", num(card.get("discount")).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString(),
                "unitProduct", card.get("unitProduct"), "sellerCustId", card.get("sellerCustId"),
                "storeSign", branches(card).get(0).get("storeSign"), "flagRefund", refund(card), "dueSign", due(card),
                "storeAmount", "适用" + branches(card).size() + "家门店", "continuedDay", String.valueOf(months),
                "datTimePurchase", format("yyyy-MM-dd HH:mm:ss", new Date()),
                "datProdExpire", format("yyyy-MM-dd", expire.getTime()), "flagCardStatus", "0", "flagProductStatus", "0",
                "proBalLeftTimes", "0".equals(card.get("flagRecharge")) ? card.get("maximumRecharge") : "0");
        setBalance(held, value);
        data.records("heldCards").add(held);
        return held;
    }

    /** Orders a card (payType "2": paid at once from the balance and vouchers; "0"/"1": left for the third party). */
    static Object payOrder(Backend.Request req) {
        Data.User u = req.user();
        if (u == null) return relogin();
        if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
        Map<String, Object> card = data.find(data.list("cards"), "productId", req.get("productId"));
        if (card == null) return refuse("该会员卡不存在", 1);
        BigDecimal total = num(req.get("totalFee"));
        if (total.compareTo(num(card.get("unitProduct"))) != 0 || num(req.get("paymentVouchers"))
                .add(num(req.get("balancePaymentAmount"))).add(num(req.get("thirdPaymentAmount"))).compareTo(total) != 0) {
            return refuse("支付金额有误", 1);
        }
        // An unpaid order of the same card and way of paying is paid again rather than ordered twice.
        Map<String, Object> order = null;
        for (Map<String, Object> o : mine("orders", u)) {
            if ("6".equals(o.get("orderStatus")) && card.get("productId").equals(o.get("productId"))
                    && String.valueOf(o.get("payType")).equals(req.get("payType"))) order = o;
        }
        if (order == null) {
            Map<String, Object> branch = data.find(data.list("stores"), "sellerCustChildId", req.get("sellerChildId"));
            if (branch == null) branch = branches(card).get(0);
            String id = data.nextId();
            order = record(u, "orderId", "O" + id, "ZFBOrderId", "Z" + id, "productId", card.get("productId"),
                    "sellerId", card.get("sellerCustId"), "sellerChildId", branch.get("sellerCustChildId"),
                    "storeSign", branch.get("storeSign"), "storeName", branch.get("sellerCustName"), "body", card.get("productName"),
                    "detail", req.get("detail"), "quantity", "1", "orderStatus", "6", "orderTime", String.valueOf(System.currentTimeMillis()),
                    "continuedDay", String.valueOf(Integer.parseInt((String) card.get("continuedDay")) / 30),
                    "flagRefund", refund(card), "dueSign", due(card), "probationStore", String.valueOf(branches(card).size()));
            data.records("orders").add(order);
        }
        for (String key : new String[]{"totalFee", "paymentVouchers", "balancePaymentAmount", "thirdPaymentAmount"}) {
            order.put(key, money(num(req.get(key))));
        }
        order.put("payType", req.get("payType"));
        if (num(order.get("balancePaymentAmount")).add(num(order.get("paymentVouchers"))).signum() > 0) {
            // The buyer's own money moves: the pay password guards it.
            if (u.payPassword == null) return refuse("请先设置支付密码", 1);
            if (!u.payPassword.equals(req.secure("password"))) return refuse("支付密码错误", 212);
        }
        Object refused = payable(u, order);
        if (refused != null) return refused;
        if (!"2".equals(order.get("payType"))) {
            // The WeChat prepay fields are made up here rather than obtained from WeChat Pay. The
            // prepay id is the order's own ZFBOrderId, the partner id is the merchant's
            // sellerCustId, the app id is fixed and the sign is empty. WeChat Pay instead issues
            // the prepay id from its unified order and checks a signature over these fields.
            return ok("info", "下单成功", "ZFBOrderId", order.get("ZFBOrderId"), "calBackFunc", notifyUrl(),
                    "wxPreOrder", map("response", map("appid", "wx-stand-in", "partnerid", card.get("sellerCustId"),
                            "prepayid", order.get("ZFBOrderId"), "packages", "Sign=WXPay", "noncestr", data.nextId(),
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "")));
        }
        Map<String, Object> trade = complete(u, order);
        return ok("info", "购买成功", "serialNo", trade.get("serialNo"), "cardVo", cardVo(card, (String) order.get("sellerChildId")));
    }

    /** Why the order's balance and voucher shares can't be paid now, or null. */
    static Object payable(Data.User u, Map<String, Object> order) {
        if (num(order.get("balancePaymentAmount")).compareTo(u.balance) > 0) return refuse("账户余额不足", 1);
        if (num(order.get("paymentVouchers")).compareTo(vouchers(u)) > 0) return refuse("可抵金额不足", 1);
        return null;
    }

    /** Pays the order: its shares leave the balance and the vouchers, the card goes to the bag, the trade is kept. */
    static Map<String, Object> complete(Data.User u, Map<String, Object> order) {
        u.balance = u.balance.subtract(num(order.get("balancePaymentAmount")));
        BigDecimal spend = num(order.get("paymentVouchers"));
        for (Map<String, Object> v : mine("vouchers", u)) {
            BigDecimal used = spend.min(num(v.get("reductionAmt")));
            v.put("reductionAmt", money(num(v.get("reductionAmt")).subtract(used)));
            spend = spend.subtract(used);
        }
        Map<String, Object> held = hold(u, (String) order.get("productId"));
        order.put("orderStatus", "0");
        order.put("cardId", held.get("cardId"));
        Map<String, Object> branch = data.find(data.list("stores"), "sellerCustChildId", order.get("sellerChildId"));
        Map<String, Object> trade = trade(u, held, branch, "10", "购卡", money(num(order.get("totalFee"))));
        trade.put("originalPrice", held.get("productValue"));
        trade.put("payVouchers", order.get("paymentVouchers"));
        trade.put("orderId", order.get("orderId"));
        return trade;
    }

    /** Pays at a store with a held card: a discount card pays its share of the amount, a stored-value card the amount, a uses card one use. */
    static Object payAtStore(Backend.Request req) {
        Data.User u = req.user();
        if (u == null) return relogin();
        if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
        Map<String, Object> held = data.find(mine("heldCards", u), "cardId", req.get("cardId"));
        if (held == null || "8".equals(held.get("flagCardStatus"))) return refuse("该卡不存在或已退", 1);
        Map<String, Object> store = data.find(data.list("stores"), "sellerCustChildId", req.get("sellerCustId"));
        if (store == null || !store.get("sellerCustId").equals(held.get("sellerCustId"))) return refuse("该门店不能使用此卡", 1);
        if (u.payPassword == null || !u.payPassword.equals(req.secure("password"))) return refuse("支付密码错误", 212);
        String flag = (String) held.get("flagProductType");
        String paid;
        Map<String, Object> trade;
        if ("1".equals(flag)) {
            int left = Integer.parseInt((String) held.get("productBal"));
            if (left < 1) return refuse("剩余次数不足", 1);
            setBalance(held, String.valueOf(left - 1));
            trade = trade(u, held, store, "11", "消费", paid = "1");
            trade.put("payTimes", "1");
        } else {
            if (req.get("originalPrice") == null || req.get("originalPrice").isEmpty()) return refuse("请输入消费金额", 1);
            BigDecimal original = num(req.get("originalPrice"));
            BigDecimal pay = "0".equals(flag) ? original.multiply(num(held.get("productConS")))
                    .divide(new BigDecimal(100), 2, RoundingMode.FLOOR) : original;
            if (pay.signum() <= 0) return refuse("请输入消费金额", 1);
            if (pay.compareTo(num(held.get("productBal"))) > 0) return refuse("卡内余额不足", 1);
            setBalance(held, money(num(held.get("productBal")).subtract(pay)));
            trade = trade(u, held, store, "11", "消费", paid = money(pay));
            trade.put("originalPrice", money(original));
        }
        return ok("info", "支付成功", "serialNo", trade.get("serialNo"), "tradeAmt", paid, "originalPrice", trade.get("originalPrice"),
                "buyerDate", trade.get("tradeDate") + " " + trade.get("tradeTime"), "sellerCustName", store.get("sellerCustName"),
                "storeSign", store.get("storeSign"), "productName", held.get("productName"), "sellerCustId", held.get("sellerCustId"),
                "buyerCustId", u.buyerCustId, "mobile", u.mobile);
    }

    public static Map<String, Object> trade(Data.User u, Map<String, Object> held, Map<String, Object> store, String code, String what, String amount) {
        Date now = new Date();
        Map<String, Object> t = record(u, "serialNo", "T" + data.nextId(), "cardId", held.get("cardId"),
                "productId", held.get("productId"), "tradeCode", code, "tradeTypeStatus", what, "tradeAmt", amount,
                "originalPrice", amount, "payTimes", "0", "payVouchers", "0", "custId", store.get("sellerCustChildId"),
                "sellerCustId", held.get("sellerCustId"), "sellerCustName", store.get("sellerCustName"),
                "storeSign", store.get("storeSign"), "tradeDate", format("yyyy-MM-dd", now), "tradeTime", format("HH:mm:ss", now),
                "flagEvaluation", false, "evaluateId", "");
        data.records("trades").add(t);
        return t;
    }

    static void setBalance(Map<String, Object> held, String value) {
        boolean uses = "1".equals(held.get("flagProductType"));
        held.put("productBal", value);
        held.put("productCon", value + (uses ? "次" : "元"));
        if (uses) held.put("leftTimes", value);
    }

    /** The card detail screen's card (bean/cardinfo/CardDetail2Bean.CardVoEntity; PayBean's CardVo reads the same keys). */
    static Map<String, Object> cardVo(Map<String, Object> card, String sellerChildId) {
        String flag = (String) card.get("productType");
        Object con = "0".equals(flag) ? num(card.get("discount")).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "%"
                : "1".equals(flag) ? card.get("times") + "次" : money(num(card.get("unitPrice"))) + "元";
        Object param = "0".equals(flag) ? card.get("discount") + "折" : con;
        return map("productId", card.get("productId"), "productName", card.get("productName"), "sellerCustId", card.get("sellerCustId"),
                "sellerChildId", sellerChildId, "prodUnitPrice", card.get("unitProduct"), "unitPrice2", card.get("unitPrice"),
                "flagProductType", flag, "productType", type(card), "productCon", con, "productParam", param,
                "flagRefund", refund(card), "signFee", "1".equals(card.get("flagRefund")) ? card.get("signFee") : "",
                "dueSign", due(card), "dueSignFee", "1".equals(card.get("dueSign")) ? card.get("dueSignFee") : "",
                "continuedDay", Integer.parseInt((String) card.get("continuedDay")) / 30 + "个月",
                "probationStore", branches(card).size() + "家", "cue_card", card.get("cueCard"), "saledAmt", card.get("saledAmt"));
    }

    /** A home list row: a branch with (at most five of) its merchant's cards. */
    static Map<String, Object> storeRow(Map<String, Object> store) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> c : data.list("cards")) {
            if (c.get("sellerCustId").equals(store.get("sellerCustId")) && cards.size() < 5) {
                int sold = Integer.parseInt((String) c.get("saledAmt"));
                for (Map<String, Object> h : data.records("heldCards")) if (c.get("productId").equals(h.get("productId"))) sold++;
                cards.add(map("productId", c.get("productId"), "productName", c.get("productName"),
                        "unitProduct", c.get("unitProduct"), "unitPrice", c.get("unitPrice"), "cardNum", "已售" + sold + "份"));
            }
        }
        return map("sellerCustChildId", store.get("sellerCustChildId"), "storeSign", store.get("storeSign"),
                "sellerCustName", store.get("sellerCustName"), "sellerImage1", store.get("sellerImage1"),
                "sellerStarNum", store.get("sellerStarNum"), "buyerNum", store.get("buyerNum"),
                "distance", store.get("distance"), "cardlistBeen", cards);
    }

    /** A branch as bean/StoreBean (and SuitSellerBean) reads it; sellerCustId is the branch's own id. */
    static Map<String, Object> storeBean(Map<String, Object> store) {
        return map("sellerCustId", store.get("sellerCustChildId"), "storeName", "" + store.get("sellerCustName") + store.get("storeSign"),
                "sellerAdd", store.get("address"), "sellerPhone", store.get("phone"), "gradeLevel", store.get("sellerStarNum"),
                "sellerAddLati", store.get("lat"), "sellerAddLong", store.get("lng"), "areaName", store.get("areaName"),
                "distance", store.get("distance"));
    }

    static List<Map<String, Object>> banners() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : data.list("banners")) {
            out.add(map("title", b.get("title"), "imageAddress", b.get("imageAddress"), "linkAddress", Backend.url((String) b.get("linkAddress"))));
        }
        return out;
    }

    /** The catalog's stores in the city (all when none is named). */
    static List<Map<String, Object>> stores(String city) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : data.list("stores")) {
            if (city == null || city.isEmpty() || String.valueOf(s.get("areaName")).startsWith(city.replace("市", ""))) out.add(s);
        }
        return out;
    }

    /** A merchant's branches: the stores where its cards can be used. */
    static List<Map<String, Object>> branches(Map<String, Object> card) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : data.list("stores")) if (s.get("sellerCustId").equals(card.get("sellerCustId"))) out.add(s);
        return out;
    }

    /** Copies of the stores, nearest to the given point first, each with its "distance" from it ("" without a point). */
    static List<Map<String, Object>> nearest(List<Map<String, Object>> stores, String lat, String lng) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            Map<String, Object> copy = new LinkedHashMap<>(s);
            copy.put("km", lat == null || lat.isEmpty() || lng == null || lng.isEmpty() ? 0.0 : km(num(lat).doubleValue(),
                    num(lng).doubleValue(), num(s.get("lat")).doubleValue(), num(s.get("lng")).doubleValue()));
            double km = (Double) copy.get("km");
            copy.put("distance", lat == null || lat.isEmpty() ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            out.add(copy);
        }
        out.sort(Comparator.comparing(s -> (Double) s.get("km")));
        return out;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The request's page ("page" from 1, "nextPage" rows a page) of the list, each row made by the given function. */
    static List<Map<String, Object>> page(List<Map<String, Object>> all, Backend.Request req,
                                          java.util.function.Function<Map<String, Object>, Map<String, Object>> row) {
        return rows(Backend.page(all, req), row);
    }

    static List<Map<String, Object>> rows(List<Map<String, Object>> all, java.util.function.Function<Map<String, Object>, Map<String, Object>> row) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) out.add(row.apply(m));
        return out;
    }

    /** The catalog card with this product id, or the product of the held card with this card id. */
    static Map<String, Object> productOf(String id) {
        Map<String, Object> card = data.find(data.list("cards"), "productId", id);
        Map<String, Object> held = card != null ? null : data.find(data.records("heldCards"), "cardId", id);
        return held == null ? card : data.find(data.list("cards"), "productId", held.get("productId"));
    }

    /** A card's comments, newest first. */
    static List<Map<String, Object>> comments(Object productId) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : data.records("comments")) {
            if (String.valueOf(c.get("productId")).equals(productId)) comments.add(0, c);
        }
        return comments;
    }

    static Map<String, Object> collection(Data.User u, String productId) {
        for (Map<String, Object> c : mine("collections", u)) {
            if ("0".equals(c.get("type")) && String.valueOf(c.get("productId")).equals(productId)) return c;
        }
        return null;
    }

    static BigDecimal vouchers(Data.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> v : mine("vouchers", u)) sum = sum.add(num(v.get("reductionAmt")));
        return sum;
    }

    /** The records of a kind that belong to the user. */
    static List<Map<String, Object>> mine(String kind, Data.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : data.records(kind)) if (u.buyerCustId.equals(r.get("buyerCustId"))) out.add(r);
        return out;
    }

    static String type(Map<String, Object> card) {
        switch ((String) card.get("productType")) {
            case "0": return "打折卡";
            case "1": return "次数卡";
            default: return "买送卡";
        }
    }

    static String refund(Map<String, Object> card) {
        return "1".equals(card.get("flagRefund")) ? "可退" : "不可退";
    }

    static String due(Map<String, Object> card) {
        return "1".equals(card.get("dueSign")) ? "到期退" : "到期不退";
    }

    static String notifyUrl() {
        return Backend.url("/order/notify");
    }

    static Map<String, Object> relogin() {
        return refuse(AccountApi.RELOGIN, 403);
    }

    /** A refusal with the message under every name the beans read (infor, info, msg) and the given error code. */
    static Map<String, Object> refuse(String info, int code) {
        Map<String, Object> m = Backend.fail(info);
        m.put("info", info);
        m.put("error_code", code);
        return m;
    }

    static Map<String, Object> record(Data.User u, Object... keyValues) {
        Map<String, Object> m = map(keyValues);
        m.put("buyerCustId", u.buyerCustId);
        return m;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static BigDecimal num(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value).replace(",", ""));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
