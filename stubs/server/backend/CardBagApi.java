// Part of the backend replacement (see Backend): card bag, returns, transactions, orders, tourism deposits.
//
// Kinds it reads and writes (keys of HomeApi's heldCards, orders, trades, comments and vouchers; WalletApi's balance trades):
// - vouchers: a return gives the vouchers' part back to the user's first voucher (the first a purchase spends).
// - heldCards: the bag lists them all, newest first; proCloseType closes a returned ("0", 主动退卡) or used-up ("2") one.
//   A return sets flagCardStatus and flagProductStatus "8": the card can no longer be used or returned.
// - trades: a return adds tradeCode "14" (originalPrice the card's balance, tradeAmt the money refunded, realAmt, fee,
//   cancelAcctBal and cancelRedBal (the parts of it back to the balance and to the vouchers, in the share the vouchers
//   paid of the card's purchase trade), productBal); an evaluation sets flagEvaluation and evaluateId.
// - orders: a cancel sets orderStatus "1" and UPDATETIME; a delete removes the order.
// - comments, one per evaluated trade: commentId, tradeNo, productId, sellerCustId (merchant), sellerCustId2 (branch),
//   nikename, isAnonymous, star_sum, gradeLevel, content_evaluation (as the app encrypts it), dat_evaluate,
//   contentReply, replyDate, imageList.
// - deposits (tourism deposit orders, copied from the catalog's depositOrders by seedDeposits): bailOrderId,
//   contractNo, projectNo, projectName, storeName, createTime, startDate, endDate, tradeAmt, refundment, payName,
//   payMobile, orderStatus ("1" unpaid, "2" paid, "3" payment failed, "4" refunded, "7" cancelled), tradeDate and cancelDate
//   (millis, "" until then), ZFBOrderId (once a third-party payment is asked for), customers (customerName,
//   credecredentialsType, credecredentialsTypeDesc, credentialsNo, payAccout); once the agency refunds or freezes the
//   deposit (no app route does), refundDate and freezeDate (millis), reCurstAmt (back to the customer), reMerchAmt
//   (paid to the agency), deductReason, freezeDemark.
package backend;

import static backend.Backend.data;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.HomeApi.map;
import static backend.HomeApi.mine;
import static backend.HomeApi.money;
import static backend.HomeApi.num;
import static backend.HomeApi.refuse;
import static backend.HomeApi.relogin;

import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.UrlConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardBagApi {

    static final Map<String, Object> STATUS = map("1", "待支付", "2", "已支付", "3", "支付失败", "4", "已退款", "7", "已取消");

    static void register() {
        on(ApiUrls.CARD_BAG_LIST_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            List<Map<String, Object>> bag = new ArrayList<>();
            for (Map<String, Object> held : mine("heldCards", u)) {
                held.put("proCloseType", "8".equals(held.get("flagCardStatus")) ? "0" : num(held.get("productBal")).signum() == 0 ? "2" : "");
                bag.add(0, held);
            }
            return ok("vaCardAcctList", Backend.page(bag, req));
        });
        on(ApiUrls.REFUND_CARD, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Object quote = quote(data.find(mine("heldCards", u), "cardId", req.get("cardId")));
            return quote instanceof String ? refuse((String) quote, 1) : ok("t", quote);
        });
        on(ApiUrls.REFUND_CARD_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
            Map<String, Object> held = data.find(mine("heldCards", u), "cardId", req.get("cardId"));
            Object quote = quote(held);
            if (quote instanceof String) return refuse((String) quote, 1);
            if (u.payPassword == null || !u.payPassword.equals(req.secure("password"))) return refuse("支付密码错误", 212);
            Map<String, Object> q = (Map<String, Object>) quote;
            u.balance = u.balance.add(num(q.get("cancelAcctBal")));
            data.records("trades").add(WalletApi.trade(u, "01", "退卡", "退卡：" + held.get("productName"), (String) q.get("cancelAcctBal")));
            if (num(q.get("cancelRedBal")).signum() > 0) {
                Map<String, Object> v = mine("vouchers", u).get(0);
                v.put("reductionAmt", money(num(v.get("reductionAmt")).add(num(q.get("cancelRedBal")))));
            }
            Map<String, Object> store = data.find(data.list("stores"), "sellerCustId", held.get("sellerCustId"));
            Map<String, Object> trade = HomeApi.trade(u, held, store, "14", "退卡", (String) q.get("finallyBal"));
            trade.putAll(map("originalPrice", held.get("productBal"), "productBal", held.get("productBal"), "realAmt", q.get("acctBal"),
                    "fee", q.get("fee"), "cancelAcctBal", q.get("cancelAcctBal"), "cancelRedBal", q.get("cancelRedBal")));
            held.putAll(map("flagCardStatus", "8", "flagProductStatus", "8"));
            return ok("infor", "退卡成功", "map", map("sellerCustName", store.get("sellerCustName"),
                    "buyerDate", trade.get("tradeDate") + " " + trade.get("tradeTime"), "cardRefundInfo", held));
        });
        on(ApiUrls.BUY_CARD_DETAIL_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Map<String, Object> t = data.find(mine("trades", u), "serialNo", req.get("serialNo"));
            if (t == null) return refuse("交易不存在", 1);
            Map<String, Object> held = data.find(data.records("heldCards"), "cardId", t.get("cardId"));
            Map<String, Object> order = data.find(data.records("orders"), "orderId", t.get("orderId"));
            Map<String, Object> detail = new LinkedHashMap<>(t);
            detail.putAll(map("tradeTime", t.get("tradeDate") + " " + t.get("tradeTime"), "tradeType", t.get("tradeTypeStatus"),
                    "productName", held.get("productName"), "flagProductType", held.get("flagProductType"),
                    "productValue", held.get("productValue"), "unitProduct", held.get("unitProduct"),
                    "preferential", money(num(t.get("originalPrice")).subtract(num(t.get("tradeAmt"))))));
            if (order != null) {
                detail.putAll(map("buyOrderId", order.get("orderId"), "buyRed", order.get("paymentVouchers"),
                        "buyAcctBal", order.get("balancePaymentAmount"), "buyPay", order.get("thirdPaymentAmount"),
                        "buyPayChannel", "0".equals(order.get("payType")) ? "支付宝" : "1".equals(order.get("payType")) ? "微信" : ""));
            }
            return ok("detail", detail);
        });
        on(ApiUrls.PAY_EVALUATE_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            Map<String, Object> t = data.find(mine("trades", u), "serialNo", req.get("tradeNo"));
            String kind = t == null ? null : "10".equals(t.get("tradeCode")) ? "buyCard" : "11".equals(t.get("tradeCode")) ? "consume" : null;
            if (kind == null || !kind.equals(req.get("type"))) return refuse("该交易不能评价", 1);
            if (Boolean.TRUE.equals(t.get("flagEvaluation"))) return refuse("该交易已评价", 1);
            int stars = (int) num(req.get("star_sum")).doubleValue();
            if (stars < 1 || stars > 5) return refuse("请为本次交易打分", 1);
            Map<String, Object> c = HomeApi.record(u, "commentId", "M" + data.nextId(), "tradeNo", t.get("serialNo"),
                    "productId", t.get("productId"), "sellerCustId", t.get("sellerCustId"), "sellerCustId2", t.get("custId"),
                    "nikename", u.nikename, "isAnonymous", req.get("isAnonymous"), "star_sum", String.valueOf(stars),
                    "gradeLevel", String.valueOf(stars * 2), "content_evaluation", req.get("content_evaluation"),
                    "dat_evaluate", HomeApi.format("yyyy-MM-dd HH:mm:ss", new Date()), "contentReply", "", "replyDate", "",
                    "imageList", new ArrayList<>());
            data.records("comments").add(c);
            t.put("flagEvaluation", true);
            t.put("evaluateId", c.get("commentId"));
            return ok("infor", "评价成功");
        });
        on(UrlConfig.ORDER_LIST_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : mine("orders", u)) {
                if (req.get("orderStatus") != null && !req.get("orderStatus").isEmpty() && !req.get("orderStatus").equals(o.get("orderStatus"))) continue;
                Map<String, Object> card = data.find(data.list("cards"), "productId", o.get("productId"));
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.putAll(map("flagRefund", "1".equals(card.get("flagRefund")) ? "Y" : "N", "dueSign", "1".equals(card.get("dueSign")) ? "0" : "1",
                        "sellerLogoUrl", data.find(data.list("stores"), "sellerCustChildId", o.get("sellerChildId")).get("sellerImage1")));
                orders.add(0, row);
            }
            return ok("list", Backend.page(orders, req));
        });
        on(UrlConfig.DELETE_ORDER_URL, req -> {
            Data.User u = req.user();
            Map<String, Object> order = u == null ? null : data.find(mine("orders", u), "orderId", req.get("innerOrderId"));
            if (order == null) return refuse("订单不存在", 1);
            data.records("orders").remove(order);
            return ok("info", "删除成功");
        });
        on(ApiUrls.cancelOrderUrl, req -> {
            Data.User u = req.user();
            Map<String, Object> order = u == null ? null : data.find(mine("orders", u), "orderId", req.get("innerOrderId"));
            if (order == null || !"6".equals(order.get("orderStatus"))) return refuse("订单不存在或已支付", 1);
            order.put("orderStatus", "1");
            order.put("UPDATETIME", HomeApi.format("yyyy-MM-dd HH:mm:ss", new Date()));
            return ok("info", "取消成功");
        });
        // A seller's cards: seller_cust_id names the merchant or one of its branches.
        on(ApiUrls.GET_SELLER_CARD, req -> {
            Map<String, Object> store = data.find(data.list("stores"), "sellerCustChildId", req.get("seller_cust_id"));
            Object seller = store != null ? store.get("sellerCustId") : req.get("seller_cust_id");
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : data.list("cards")) {
                if (!c.get("sellerCustId").equals(seller)) continue;
                Map<String, Object> row = HomeApi.cardVo(c, null);
                row.put("productContinuedDay", row.get("continuedDay"));
                Map<String, Object> near = HomeApi.nearest(HomeApi.branches(c), req.get("lat"), req.get("lng")).get(0);
                row.putAll(map("distance", near.get("distance"), "sellerAddLati", near.get("lat"), "sellerAddLong", near.get("lng")));
                cards.add(row);
            }
            return ok("list", Backend.page(cards, req));
        });
        on(ApiUrls.TOURISM_ORDERS_URL, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : mine("deposits", u)) {
                rows.add(0, map("bailOrderId", d.get("bailOrderId"), "contractNo", d.get("contractNo"), "storeName", d.get("storeName"),
                        "projectName", d.get("projectName"), "createTime", d.get("createTime"), "refundment", d.get("refundment"),
                        "tradeAmt", d.get("tradeAmt"), "orderStatus", d.get("orderStatus"), "orderStatusDesc", STATUS.get(d.get("orderStatus"))));
            }
            return ok("travelDepositList", Backend.page(rows, req));
        });
        on(ApiUrls.BAIL_ORDER_DETAIL, req -> {
            Map<String, Object> d = deposit(req, "bailOrderId");
            if (d == null) return refuse("订单不存在", 1);
            List<Map<String, Object>> names = new ArrayList<>();
            for (Map<String, Object> c : customers(d)) names.add(map("customerName", c.get("customerName")));
            return ok("t", map("BAIL_ORDER_NO", d.get("bailOrderId"), "ORDER_ID", d.get("bailOrderId"), "CONTRACT_NO", d.get("contractNo"),
                    "PROJECT_NO", d.get("projectNo"), "PROJECT_NAME", d.get("projectName"), "START_DATE", d.get("startDate"),
                    "END_DATE", d.get("endDate"), "CREATE_TIME", d.get("createTime"), "TRADE_AMT", d.get("tradeAmt"),
                    "ORDER_STATUS", d.get("orderStatus"), "ORDER_STATUS_DESC", STATUS.get(d.get("orderStatus")), "storeName", d.get("storeName"),
                    "customerList", names,
                    "depositInfo", map("storeName", d.get("storeName"), "trade_date", d.get("tradeDate"), "pay_name", d.get("payName"),
                            "pay_mobile", d.get("payMobile"), "refundment", d.get("refundment"), "trade_amt", d.get("tradeAmt")),
                    "refundInfo", map("cancelDate", d.get("cancelDate"), "refundDate", d.get("refundDate"), "re_curst_amt", d.get("reCurstAmt"),
                            "re_merch_amt", d.get("reMerchAmt"), "deductReason", d.get("deductReason"), "freezeDate", d.get("freezeDate"),
                            "freezeDemark", d.get("freezeDemark"))));
        });
        on(ApiUrls.TOURISM_CUSTOMER_INFO_URL, req -> {
            Map<String, Object> d = deposit(req, "bailOrderId");
            if (d == null) return refuse("订单不存在", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : customers(d)) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("bailOrderId", d.get("bailOrderId"));
                rows.add(row);
            }
            return ok("customerList", Backend.page(rows, req));
        });
        on(ApiUrls.BAIL_ORDER_CANCEL, req -> {
            Map<String, Object> d = deposit(req, "bailOrderId");
            if (d == null || !unpaid(d)) return refuse("订单不存在或不能取消", 1);
            d.put("orderStatus", "7");
            d.put("cancelDate", String.valueOf(System.currentTimeMillis()));
            return ok("info", "取消成功");
        });
        on(ApiUrls.BAIL_ORDER_PAY, req -> {
            Map<String, Object> d = deposit(req, "bzjOrderId");
            if (d == null || !unpaid(d)) return refuse("订单不存在或不能支付", 1);
            Data.User u = req.user();
            return ok("bzjOrderId", d.get("bailOrderId"), "price", num(d.get("tradeAmt")), "acctBal", u.balance,
                    "redBal", HomeApi.vouchers(u), "productName", "旅行保证金-" + d.get("projectName"), "buyerCustId", u.buyerCustId);
        });
        on(ApiUrls.BAIL_PAY, req -> {
            Map<String, Object> d = deposit(req, "bzjOrderId");
            if (d == null || !unpaid(d)) return refuse("订单不存在或不能支付", 1);
            Data.User u = req.user();
            if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
            BigDecimal price = num(d.get("tradeAmt"));
            if (!"3".equals(req.get("payType"))) {
                if (num(req.get("thirdPaymentAmount")).compareTo(price) != 0) return refuse("支付金额有误", 1);
                d.put("ZFBOrderId", "Z" + data.nextId());
                // No WeChat Pay order is placed here: the prepay fields are built locally, with
                // the store name as partnerid, a fixed appid and an empty sign, whereas a WeChat
                // Pay app payment expects the merchant's partner id and a signature over these
                // fields made by the merchant's server.
                return ok("info", "下单成功", "ZFBOrderId", d.get("ZFBOrderId"), "calBackFunc", HomeApi.notifyUrl(),
                        "wxPreOrder", map("response", map("appid", "wx-stand-in", "partnerid", d.get("storeName"), "prepayid",
                                d.get("ZFBOrderId"), "packages", "Sign=WXPay", "noncestr", data.nextId(),
                                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "")));
            }
            if (num(req.get("balancePaymentAmount")).compareTo(price) != 0) return refuse("支付金额有误", 1);
            if (u.payPassword == null || !u.payPassword.equals(req.secure("password"))) return refuse("支付密码错误", 212);
            if (price.compareTo(u.balance) > 0) return refuse("账户余额不足", 1);
            u.balance = u.balance.subtract(price);
            data.records("trades").add(WalletApi.trade(u, "01", "旅行保证金", "旅行保证金：" + d.get("projectName"), "-" + money(price)));
            return paid(d);
        });
        on(ApiUrls.BAIL_PAY_CALLBACK, req -> {
            Data.User u = req.user();
            if (u == null) return relogin();
            if (!Api.useResubmitToken(req)) return refuse("请勿重复提交", 1);
            Map<String, Object> d = data.find(mine("deposits", u), "ZFBOrderId", req.get("innerOrderId"));
            if (d == null || !unpaid(d)) return refuse("订单不存在或已支付", 1);
            return "0".equals(req.get("resultCode")) ? paid(d) : ok("info", "订单未支付");
        });
    }

    /** Gives the user the catalog's tourism deposit orders, with their customers, under fresh ids. */
    public static void seedDeposits(Data.User u) {
        for (Map<String, Object> seed : data.list("depositOrders")) {
            Map<String, Object> d = new LinkedHashMap<>(seed);
            d.put("bailOrderId", "B" + data.nextId());
            d.put("buyerCustId", u.buyerCustId);
            data.records("deposits").add(d);
        }
    }

    /** The refund terms of a held card (bean/RefundCardBean), or why it can't be returned. */
    static Object quote(Map<String, Object> held) {
        if (held == null || "8".equals(held.get("flagCardStatus"))) return "该卡不存在或已退";
        Map<String, Object> card = data.find(data.list("cards"), "productId", held.get("productId"));
        if (!"1".equals(card.get("flagRefund"))) return "该卡不可退";
        // The money left is the part of the price paid that the balance (or the uses) left stands for.
        BigDecimal left = num(held.get("productBal")).multiply(num(held.get("unitProduct")))
                .divide(num(held.get("productValue")), 2, RoundingMode.HALF_UP);
        BigDecimal rate = num(String.valueOf(card.get("signFee")).replace("%", ""));
        BigDecimal fee = left.multiply(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        // What comes back goes to the vouchers in the share they paid of the card (its purchase trade's payVouchers), the rest to the balance.
        BigDecimal back = left.subtract(fee), red = BigDecimal.ZERO;
        for (Map<String, Object> t : data.records("trades")) {
            if ("10".equals(t.get("tradeCode")) && held.get("cardId").equals(t.get("cardId"))) {
                red = back.multiply(num(t.get("payVouchers"))).divide(num(t.get("tradeAmt")), 2, RoundingMode.HALF_UP);
            }
        }
        return map("acctBal", money(left), "feeRate", rate.toPlainString(), "fee", money(fee), "finallyBal", money(back),
                "cancelRedBal", money(red), "cancelAcctBal", money(back.subtract(red)),
                "flagRefund", held.get("flagRefund"), "flagDueSign", held.get("dueSign"), "cardStatus", held.get("flagCardStatus"),
                "datProdExpire", held.get("datProdExpire"));
    }

    /** The request's user's deposit order named by the given parameter, or null. */
    static Map<String, Object> deposit(Backend.Request req, String param) {
        Data.User u = req.user();
        return u == null ? null : data.find(mine("deposits", u), "bailOrderId", req.get(param));
    }

    static boolean unpaid(Map<String, Object> d) {
        return "1".equals(d.get("orderStatus")) || "3".equals(d.get("orderStatus"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> customers(Map<String, Object> d) {
        return (List<Map<String, Object>>) d.get("customers");
    }

    static Map<String, Object> paid(Map<String, Object> d) {
        d.put("orderStatus", "2");
        d.put("tradeDate", String.valueOf(System.currentTimeMillis()));
        return ok("info", "支付成功", "storeName", d.get("storeName"), "tradeAmt", d.get("tradeAmt"), "refundMent", d.get("refundment"));
    }
}
