// Part of the backend replacement (see Backend): wallet, bank card, recommender, collections list, feedback, messages.
//
// Record kinds it reads or writes (Data.records), each with buyerCustId:
// - trades: tradeNo, type ("01" moves the balance, "02" the red packets; a trade moving neither has none),
//   tradeType ("130" a withdrawal), tradeDesc, tradeAmt (an expense with "-", e.g. "-20.00"; an income "30.00"), tradeDate
//   ("yyyy-MM-dd HH:mm:ss"), tradeStatus ("0" done, "1" in progress, "2" failed). Whoever moves
//   a user's balance changes Data.User.balance and adds a trade of type "01".
// - collections: collectionId, type ("0" a card: productId, sellerCustId; "1" a store: sellerCustId,
//   a store's sellerCustChildId or its seller's sellerCustId).
// - messages: msgId, title, alert, pushTime (milliseconds; the detail answers it as "yyyy-MM-dd HH:mm:ss"),
//   msgState ("1" unread, "0" read).
// - redPackets: redPackageId, sellerId, sellerName, drawAmount, drawTime, redpacketType.
// - vouchers: vouvhersId, sellerCustId, sellerName, vouvhersType, vouvhersDesc, fullAmt,
//   reductionAmt, belongTime.
// - feedback: content, images (the paths it serves them under).
package backend;

import static backend.Backend.data;
import static backend.Backend.html;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.HomeApi.mine;
import static backend.HomeApi.money;

import com.caltedor.pinganmember.config.ApiUrls;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {

    static void register() {
        on(ApiUrls.MY_WALLET_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            Map<String, Object> purse = new LinkedHashMap<>();
            purse.put("buyerCustId", u.buyerCustId);
            purse.put("mobile", u.mobile);
            purse.put("acctBal", money(u.balance));
            purse.put("cardCount", String.valueOf(mine("heldCards", u).size()));
            purse.put("bankCount", u.bankCard != null ? "1" : "0");
            BigDecimal hb = BigDecimal.ZERO;
            for (Map<String, Object> r : mine("redPackets", u)) hb = hb.add(new BigDecimal(String.valueOf(r.get("drawAmount"))));
            purse.put("hbCount", money(hb));
            purse.put("couponCount", String.valueOf(mine("vouchers", u).size()));
            return ok("purse", purse);
        });
        on(ApiUrls.BUYER_ACCOUNT_INFO, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("buyerCustId", u.buyerCustId);
            d.put("mobile", u.mobile);
            d.put("acctBal", money(u.balance));
            for (String k : new String[] {"chnName", "idcard", "bankCard", "openOrg"}) {
                d.put(k, u.bankCard != null ? u.bankCard.get(k) : "");
            }
            return ok("buyerDetail", d);
        });
        on(ApiUrls.BANK_NAME_LIST, req -> ok("bankNameList", data.list("banks")));
        on(ApiUrls.BIND_BANK_CARD, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            String phone = req.get("mregauthp_rebanktel");
            String code = req.get("mregauthp_identityco");
            if (code == null || !code.equals(data.codes.get(phone))) return fail("验证码错误");
            String name = req.get("mregauthp_accname");
            String id = req.get("mregbase_certificate_id");
            String card = req.get("mregauthp_bankno");
            String bank = req.get("bankName");
            if (name == null || name.isEmpty()) return fail("请输入正确开户名");
            if (id == null || !id.matches("\\d{17}[\\dXx]")) return fail("请输入正确身份证号");
            if (card == null || !card.matches("\\d{12,19}")) return fail("请输入正确银行卡号");
            if (!"平安银行".equals(bank) && data.find(data.list("banks"), "bankName", bank) == null) return fail("请选择银行卡");
            data.codes.remove(phone);
            u.bankCard = new LinkedHashMap<>();
            u.bankCard.put("chnName", name);
            u.bankCard.put("idcard", id);
            u.bankCard.put("bankCard", card);
            u.bankCard.put("openOrg", bank);
            u.bankCard.put("mobile", phone);
            return ok("infor", "绑定银行卡成功");
        });
        on(ApiUrls.UNBIND_BANK_CARD, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            if (u.bankCard == null) return fail("您还未绑定银行卡");
            String code = req.get("mregauthp_identityco");
            if (code == null || !code.equals(data.codes.get(u.mobile))) return fail("验证码错误");
            String password = req.secure("password");
            if (password == null || !password.equals(u.payPassword)) return fail("支付密码错误");
            data.codes.remove(u.mobile);
            u.bankCard = null;
            return ok("infor", "解绑成功");
        });
        on(ApiUrls.TAKE_CASH, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            if (!Api.useResubmitToken(req)) return fail("请勿重复提交");
            if (u.bankCard == null) return fail("请先绑定银行卡");
            BigDecimal cash;
            try {
                cash = new BigDecimal(req.get("cash"));
            } catch (RuntimeException e) {
                return fail("请输入正确金额");
            }
            if (cash.signum() <= 0) return fail("请输入正确金额");
            if (u.payPassword == null) return fail("请先设置支付密码");
            String password = req.secure("password");
            if (password == null || !password.equals(u.payPassword)) {
                Map<String, Object> m = fail("支付密码错误，请重试");
                m.put("error_code", 212);
                return m;
            }
            if (cash.compareTo(u.balance) > 0) return fail("超过余额总金额");
            u.balance = u.balance.subtract(cash);
            Map<String, Object> t = trade(u, "01", "130", "提现", "-" + money(cash));
            data.records("trades").add(t);
            return ok("infor", "提现申请已提交");
        });
        on(ApiUrls.GET_BUYER_INC_TRADE, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : mine("trades", u)) {
                if (String.valueOf(req.get("type")).equals(t.get("type"))) list.add(0, t);
            }
            return ok("list", page(list, req));
        });
        on(ApiUrls.GETBUYERINCCOUPON, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            return ok("list", page(mine("redPackets", u), req));
        });
        on(ApiUrls.COUPON_LIST, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            return ok("list", page(mine("vouchers", u), req));
        });
        on(ApiUrls.RECOMMENDER_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("recommenderId", u.recommenderId != null ? u.recommenderId : "");
            return ok("recommender", r);
        });
        on(ApiUrls.SET_RECOMMENDER_URL, req -> {
            Data.User u = req.user();
            String id = req.get("recommenderId");
            String refusal = u == null ? "请先登录" : u.recommenderId != null ? "推荐人已设置"
                    : id == null || id.trim().isEmpty() ? "请输入推荐人UM号" : null;
            if (refusal != null) {
                Map<String, Object> m = fail(refusal);
                m.put("info", refusal);
                return m;
            }
            u.recommenderId = id.trim();
            return ok("info", "设置成功");
        });
        on(ApiUrls.LOGOUT_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            data.byToken.remove(u.token);
            u.token = null;
            return ok("infor", "已退出");
        });
        on(ApiUrls.COLLECT_CARD_LIST, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : collections(u, "0")) {
                Map<String, Object> card = data.find(data.list("cards"), "productId", c.get("productId"));
                if (card == null) continue;
                Map<String, Object> store = data.find(data.list("stores"), "sellerCustId", card.get("sellerCustId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("collectionId", c.get("collectionId"));
                row.put("collectionSign", "1");
                row.put("productId", card.get("productId"));
                row.put("sellerCustId", card.get("sellerCustId"));
                row.put("productName", card.get("productName"));
                row.put("productCon", card.get("productCon"));
                row.put("flagProductType", card.get("productType"));
                row.put("flagRefund", card.get("flagRefund"));
                row.put("prodUnitPrice", card.get("unitPrice"));
                row.put("saledAmt", card.get("saledAmt"));
                row.put("productContinuedDay", card.get("continuedDay"));
                if (store != null) {
                    row.put("sellerLogoUrl", store.get("sellerImage1"));
                    row.put("sellerAddLati", store.get("lat"));
                    row.put("sellerAddLong", store.get("lng"));
                    row.put("distance", StoreApi.distance(req, store));
                }
                list.add(row);
            }
            return ok("list", page(list, req));
        });
        on(ApiUrls.COLLECTED_SHOP_LIST, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : collections(u, "1")) {
                Map<String, Object> store = data.find(data.list("stores"), "sellerCustChildId", c.get("sellerCustId"));
                if (store == null) store = data.find(data.list("stores"), "sellerCustId", c.get("sellerCustId"));
                if (store == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("collectionId", c.get("collectionId"));
                row.put("collectionSign", "1");
                row.put("buyerCustId", u.buyerCustId);
                row.put("sellerCustId", c.get("sellerCustId"));
                row.put("sellerName", store.get("sellerCustName"));
                row.put("sellerLogo", store.get("sellerImage1"));
                row.put("address", store.get("address"));
                row.put("lng", store.get("lng"));
                row.put("lon", store.get("lat"));
                row.put("avgStarNum", store.get("sellerStarNum"));
                list.add(row);
            }
            return ok("list", page(list, req));
        });
        on(ApiUrls.CANCEL_COLLECTION, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            for (Map<String, Object> c : collections(u, req.get("type"))) {
                if (String.valueOf(c.get("collectionId")).equals(req.get("collectionId"))) {
                    data.records("collections").remove(c);
                    return ok("infor", "取消收藏成功");
                }
            }
            return fail("没有此收藏");
        });
        on(ApiUrls.SAVE_FEEDBACK_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            String content = req.get("content");
            if (content == null || content.trim().isEmpty()) return fail("请输入反馈内容");
            String id = data.nextId();
            List<String> images = new ArrayList<>();
            for (int i = 1; req.files.containsKey("image" + i); i++) {
                String path = "/upload/feedback/" + id + "_" + i + ".jpg";
                data.files.put(path, req.files.get("image" + i));
                images.add(path);
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("buyerCustId", u.buyerCustId);
            f.put("content", content);
            f.put("images", images);
            data.records("feedback").add(f);
            return ok("infor", "提交成功");
        });
        on(ApiUrls.MESSAGE_LIST_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : mine("messages", u)) list.add(0, m);
            return ok("pushMsgList", page(list, req));
        });
        on(ApiUrls.messageDetailUrl, req -> {
            Data.User u = req.user();
            Map<String, Object> m = u == null ? null : data.find(mine("messages", u), "msgId", req.get("msgId"));
            if (m == null) return fail("消息不存在");
            m.put("msgState", "0");
            // The detail screen shows pushTime as it comes: the answer carries it formatted, the list keeps millis.
            Map<String, Object> shown = new LinkedHashMap<>(m);
            shown.put("pushTime", HomeApi.format("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong((String) m.get("pushTime")))));
            return ok("pushMsgDetail", shown);
        });
        on(ApiUrls.deleteMessageUrl, req -> {
            Data.User u = req.user();
            Map<String, Object> m = u == null ? null : data.find(mine("messages", u), "msgId", req.get("msgId"));
            if (m == null) return fail("消息不存在");
            data.records("messages").remove(m);
            return ok("infor", "删除成功");
        });
        on(ApiUrls.HELP_PAGE, req -> html("帮助中心", "如何购买会员卡：在首页选择门店和会员卡，点击立即购买并完成支付。"
                + "<br>如何使用会员卡：在卡包中选择会员卡，向门店出示或在线支付。"));
        on(ApiUrls.PROBLEM_PAGE_URL, req -> html("常见问题", "会员卡可以退吗？支持退卡的会员卡可在卡包中申请退卡。"
                + "<br>余额如何提现？在我的钱包中绑定银行卡后即可提现。"));
    }

    static List<Map<String, Object>> collections(Data.User u, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : mine("collections", u)) if (String.valueOf(type).equals(c.get("type"))) out.add(c);
        return out;
    }

    /** A trade record of the user, dated now. */
    static Map<String, Object> trade(Data.User u, String type, String tradeType, String desc, String amount) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("buyerCustId", u.buyerCustId);
        t.put("tradeNo", data.nextId());
        t.put("type", type);
        t.put("tradeType", tradeType);
        t.put("tradeDesc", desc);
        t.put("tradeAmt", amount);
        t.put("tradeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.put("tradeStatus", "0");
        return t;
    }
}
