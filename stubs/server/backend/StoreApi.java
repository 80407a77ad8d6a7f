// Part of the backend replacement (see Backend): stores, categories, search, cities.
//
// Catalog lists it reads: stores and cards (HomeApi's), cities, categories (one row per second-level
// class with its first-level id and name), hotWords, cardTypes, storeDetails (storeIntroduce by
// sellerCustChildId) and storeComments (seed comments, keys as the comment records below).
// Record kinds it reads or writes (Data.records), each with buyerCustId:
// - collections (StoreApi writes a store's): collectionId, type "1", sellerCustId (the store's
//   sellerCustChildId, as StoreHomePageActivity sends it). Cards' ("0") are HomeApi's.
// - comments (read; CardBagApi writes them): commentId, sellerCustId, sellerCustId2 (the store's
//   sellerCustChildId), productId, nikename, isAnonymous ("0" anonymous), star_sum, gradeLevel,
//   content_evaluation and contentReply (plain or as the app encrypts them), dat_evaluate,
//   replyDate, imageList.
// - cityHistory: dqid (a city the user picked in the city search), newest last.
// - heldCards (read; HomeApi writes them): productId, counted as sold in a store's card rows.
package backend;

import static backend.Backend.data;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.page;

import com.b.a.a.hex.HexUtils2;
import com.caltedor.pinganmember.config.ApiConfig;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.Urls;
import com.caltedor.pinganmember.utils.AES;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreApi {

    static void register() {
        on(Urls.STORE_DETAIL, req -> {
            Map<String, Object> store = store(req.get("seller_cust_id"));
            if (store == null) return fail("商户不存在");
            Map<String, Object> mast = new LinkedHashMap<>();
            mast.put("sellerCustId", store.get("sellerCustChildId"));
            mast.put("storeSign", store.get("storeSign"));
            mast.put("storeName", store.get("sellerCustName"));
            mast.put("distance", distance(req, store));
            mast.put("sellerAdd", store.get("address"));
            mast.put("sellerAddLati", store.get("lat"));
            mast.put("sellerAddLong", store.get("lng"));
            mast.put("sellerPhone", store.get("phone"));
            mast.put("gradeLevel", store.get("sellerStarNum"));
            mast.put("areaName", store.get("areaName"));
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> card : cardsOf(store)) cards.add(cardRow(card));
            List<Map<String, Object>> comments = comments(store);
            Map<String, Object> detail = data.find(data.list("storeDetails"), "sellerCustChildId", store.get("sellerCustChildId"));
            String image = String.valueOf(store.get("sellerImage1"));
            return ok("sellerMast", mast, "avgStarNum", store.get("sellerStarNum"), "storeCardList", cards,
                    "sellerCardCount", String.valueOf(cards.size()), "sellerCommentCount", String.valueOf(comments.size()),
                    "cardCommentList", comments, "sellerImageList", image.isEmpty() ? new ArrayList<>() : Collections.singletonList(image),
                    "storeIntroduce", detail != null ? detail.get("storeIntroduce") : "",
                    "storeCount", String.valueOf(branches(store).size()));
        });
        on(Urls.COLLECTION_SIGN, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            return ok("collectionSign", collection(u, req.get("seller_cust_id")) != null ? "1" : "0");
        });
        on(ApiUrls.ADD_SELLER_COLLECTION, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            String sellerCustId = req.get("sellerCustId");
            if (store(sellerCustId) == null) return fail("商户不存在");
            if (collection(u, sellerCustId) != null) return ok("infor", "您已收藏过该商户");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("buyerCustId", u.buyerCustId);
            c.put("collectionId", data.nextId());
            c.put("type", "1");
            c.put("sellerCustId", sellerCustId);
            data.records("collections").add(c);
            return ok();
        });
        on(ApiUrls.OTHER_STORE_URL, req -> {
            Map<String, Object> store = store(req.get("seller_cust_id"));
            if (store == null) return fail("商户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : byDistance(branches(store), req)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sellerCustChildId", s.get("sellerCustChildId"));
                row.put("sellerCustName", name(s));
                row.put("address", s.get("address"));
                row.put("distance", distance(req, s));
                row.put("sellerStarNum", s.get("sellerStarNum"));
                row.put("buyerNum", s.get("buyerNum"));
                row.put("addLati", s.get("lat"));
                row.put("addLong", s.get("lng"));
                row.put("phone", s.get("phone"));
                list.add(row);
            }
            return ok("otherStoreList", page(list, req), "storeCount", String.valueOf(list.size()));
        });
        on(ApiConfig.SELLER_COMMENTS_URL, req -> {
            Map<String, Object> store = store(req.get("sellerid2"));
            if (store == null) return fail("商户不存在");
            List<Map<String, Object>> all = comments(store);
            return ok("list", page(all, req), "commentCount", String.valueOf(all.size()));
        });
        // The stores where a card (cardId: its productId) can be used: its seller's branches.
        on(ApiUrls.SELLER_BRANCH_LIST, req -> {
            Map<String, Object> card = data.find(data.list("cards"), "productId", req.get("cardId"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (card != null) {
                for (Map<String, Object> s : byDistance(all("sellerCustId", card.get("sellerCustId")), req)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("sellerCustId", s.get("sellerCustChildId"));
                    row.put("storeName", name(s));
                    row.put("sellerAdd", s.get("address"));
                    row.put("distance", distance(req, s));
                    row.put("gradeLevel", s.get("sellerStarNum"));
                    row.put("sellerAddLati", s.get("lat"));
                    row.put("sellerAddLong", s.get("lng"));
                    row.put("sellerPhone", s.get("phone"));
                    row.put("areaName", s.get("areaName"));
                    list.add(row);
                }
            }
            return ok("list", req.get("page") != null ? page(list, req) : list);
        });
        on(ApiUrls.SELLER_ONE_TYPE_STORE_URL, req -> {
            String one = oneClassName(req.get("sellerOneName"));
            List<Map<String, Object>> twos = new ArrayList<>();
            twos.add(category("", one, "", "全部"));
            for (Map<String, Object> c : data.list("categories")) if (c.get("sellerOneclassName").equals(one)) twos.add(c);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : inCity(req.get("areaName"))) {
                if (s.get("sellerOneName").equals(one) && matches(s, "sellerTwoName", req.get("sellerTwoName"))) found.add(s);
            }
            Comparator<Map<String, Object>> order = null;
            if ("1".equals(req.get("orderByField"))) order = Comparator.comparingDouble(s -> km(req, s));
            if ("2".equals(req.get("orderByField"))) order = Comparator.comparingDouble(s -> number(s.get("buyerNum")));
            if ("3".equals(req.get("orderByField"))) order = Comparator.comparingDouble(s -> number(s.get("sellerStarNum")));
            if (order != null) found.sort("1".equals(req.get("orderBy")) ? order.reversed() : order);
            return ok("storeList", page(shopRows(found, req), req), "sellerTwoTypelist", twos);
        });
        on(ApiUrls.SEARCH_STORE_URL, req -> {
            String one = oneClassName(req.get("sellerOneName"));
            String words = req.get("searchText");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : inCity(req.get("areaName"))) {
                if (one != null && !one.isEmpty() && !s.get("sellerOneName").equals(one)) continue;
                if (!matches(s, "sellerTwoName", req.get("sellerTwoName"))) continue;
                if (!hasCard(s, "productType", req.get("flagProductType"))) continue;
                String screen = req.get("screenType");
                if (screen != null && !screen.isEmpty() && !hasCard(s, "flagRefund", "可退".equals(screen) ? "1" : "0")) continue;
                if (words != null && !words.trim().isEmpty() && !mentions(s, words.trim())) continue;
                found.add(s);
            }
            String sort = req.get("sortfield");
            if ("离我最近".equals(sort) || sort == null || sort.isEmpty()) {
                found = byDistance(found, req);
            } else if ("评价最好".equals(sort)) {
                found.sort(Comparator.comparingDouble((Map<String, Object> s) -> number(s.get("sellerStarNum"))).reversed());
            } else if ("人气最高".equals(sort)) {
                found.sort(Comparator.comparingDouble((Map<String, Object> s) -> number(s.get("buyerNum"))).reversed());
            }
            return ok("list", page(shopRows(found, req), req));
        });
        // The pickers read error_code 200 as success.
        on(ApiUrls.ALL_ONE_SELL_CLASS_URL, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(category("", "全部", "", ""));
            Set<String> seen = new LinkedHashSet<>();
            for (Map<String, Object> c : data.list("categories")) {
                if (seen.add(String.valueOf(c.get("sellerOneclassId")))) {
                    list.add(category((String) c.get("sellerOneclassId"), (String) c.get("sellerOneclassName"), "", ""));
                }
            }
            return code200(ok("list", list));
        });
        on(ApiUrls.SELLER_TWO_CLASS_LIST, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : data.list("categories")) {
                if (c.get("sellerOneclassName").equals(req.get("selleroneclassname"))) list.add(c);
            }
            return code200(ok("list", list));
        });
        on(ApiUrls.ALL_CARD_TYPE_URL, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(cardType(-1, "全部"));
            for (Map<String, Object> t : data.list("cardTypes")) {
                list.add(cardType(Integer.parseInt((String) t.get("flagCardType")), (String) t.get("cardTypeName")));
            }
            return code200(ok("list", list));
        });
        on(ApiUrls.SEARCH_HOT_TAB_URL, req -> {
            List<Map<String, Object>> words = data.list("hotWords");
            int n = Math.min(words.size(), Integer.parseInt(req.params.getOrDefault("rownumber", "5")));
            return ok("list", new ArrayList<>(words.subList(0, n)));
        });
        on(ApiUrls.DEFAULT_AREA, req -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Map<String, Object> c : data.list("cities")) if ("1".equals(c.get("ishotcity"))) hot.add(c);
            List<Map<String, Object>> history = new ArrayList<>();
            Data.User u = req.user();
            if (u != null) {
                for (Map<String, Object> h : data.records("cityHistory")) {
                    if (u.buyerCustId.equals(h.get("buyerCustId"))) history.add(0, data.find(data.list("cities"), "dqid", h.get("dqid")));
                }
            }
            return ok("hotcitylist", hot, "historycitylist", history);
        });
        // By name (areaname: a part of it) or by letters (cszmxh: the start of the city's pinyin);
        // neither gives no city.
        on(ApiUrls.SEARCH_AREA_URL, req -> {
            String name = req.get("areaname");
            String letters = req.get("cszmxh");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : data.list("cities")) {
                if (name != null && !name.isEmpty() && ((String) c.get("areaname")).contains(name)
                        || letters != null && !letters.isEmpty() && ((String) c.get("cszmxh")).startsWith(letters.toLowerCase())) {
                    list.add(c);
                }
            }
            return ok("list", list);
        });
        on(ApiUrls.SAVE_AREA_HISTORY_URL, req -> {
            Data.User u = req.user();
            if (u == null) return fail("请先登录");
            if (data.find(data.list("cities"), "dqid", req.get("areaid")) == null) return fail("城市不存在");
            data.records("cityHistory").removeIf(h -> u.buyerCustId.equals(h.get("buyerCustId")) && req.get("areaid").equals(h.get("dqid")));
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("buyerCustId", u.buyerCustId);
            h.put("dqid", req.get("areaid"));
            data.records("cityHistory").add(h);
            return ok();
        });
    }

    /** A store by its sellerCustChildId, else the first branch of the seller of that id. */
    static Map<String, Object> store(String id) {
        Map<String, Object> s = data.find(data.list("stores"), "sellerCustChildId", id);
        return s != null ? s : data.find(data.list("stores"), "sellerCustId", id);
    }

    static List<Map<String, Object>> all(String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : data.list("stores")) if (String.valueOf(value).equals(s.get(key))) out.add(s);
        return out;
    }

    /** The seller's other branches. */
    static List<Map<String, Object>> branches(Map<String, Object> store) {
        List<Map<String, Object>> out = all("sellerCustId", store.get("sellerCustId"));
        out.remove(store);
        return out;
    }

    static String name(Map<String, Object> store) {
        return store.get("sellerCustName") + "" + store.get("storeSign");
    }

    static List<Map<String, Object>> cardsOf(Map<String, Object> store) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : data.list("cards")) if (c.get("sellerCustId").equals(store.get("sellerCustId"))) out.add(c);
        return out;
    }

    static boolean hasCard(Map<String, Object> store, String key, String value) {
        if (value == null || value.isEmpty()) return true;
        for (Map<String, Object> c : cardsOf(store)) if (value.equals(c.get(key))) return true;
        return false;
    }

    static boolean matches(Map<String, Object> store, String key, String value) {
        return value == null || value.isEmpty() || value.equals(store.get(key));
    }

    /** Whether the words are in the store's names, classes, address or its cards' names. */
    static boolean mentions(Map<String, Object> store, String words) {
        for (String key : new String[] {"sellerCustName", "storeSign", "sellerOneName", "sellerTwoName", "address"}) {
            if (String.valueOf(store.get(key)).toLowerCase().contains(words.toLowerCase())) return true;
        }
        for (Map<String, Object> c : cardsOf(store)) if (String.valueOf(c.get("productName")).contains(words)) return true;
        return false;
    }

    /** The stores of the city ("深圳" and "深圳市" alike); all of them when none is given. */
    static List<Map<String, Object>> inCity(String city) {
        List<Map<String, Object>> out = new ArrayList<>();
        String c = city == null ? "" : city.replace("市", "");
        for (Map<String, Object> s : data.list("stores")) {
            if (c.isEmpty() || String.valueOf(s.get("areaName")).replace("市", "").equals(c)) out.add(s);
        }
        return out;
    }

    /** A first-level class name from its id or name (ClassifyActivity sends ids 1001..., AllTwoSell names). */
    static String oneClassName(String idOrName) {
        for (Map<String, Object> c : data.list("categories")) {
            if (c.get("sellerOneclassId").equals(idOrName) || c.get("sellerOneclassName").equals(idOrName)) {
                return (String) c.get("sellerOneclassName");
            }
        }
        return idOrName;
    }

    static Map<String, Object> category(String oneId, String oneName, String twoId, String twoName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sellerOneclassId", oneId);
        m.put("sellerOneclassName", oneName);
        m.put("sellerTwoclassId", twoId);
        m.put("sellerTwoclassName", twoName);
        return m;
    }

    static Map<String, Object> cardType(int flag, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flagCardType", flag);
        m.put("cardTypeName", name);
        return m;
    }

    static Map<String, Object> code200(Map<String, Object> answer) {
        answer.put("error_code", 200);
        return answer;
    }

    static Map<String, Object> cardRow(Map<String, Object> card) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productId", card.get("productId"));
        row.put("productName", card.get("productName"));
        row.put("unitProduct", card.get("unitProduct"));
        row.put("unitPrice", card.get("unitPrice"));
        int sold = (int) number(card.get("saledAmt"));
        for (Map<String, Object> h : data.records("heldCards")) if (card.get("productId").equals(h.get("productId"))) sold++;
        row.put("cardNum", String.valueOf(sold));
        return row;
    }

    /** Stores as the store lists show them (IndexShopListBean), each with its cards. */
    static List<Map<String, Object>> shopRows(List<Map<String, Object>> stores, Backend.Request req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[] {"sellerCustChildId", "storeSign", "sellerCustName", "sellerImage1", "sellerStarNum", "buyerNum"}) {
                row.put(key, s.get(key));
            }
            row.put("distance", distance(req, s));
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : cardsOf(s)) {
                Map<String, Object> card = cardRow(c);
                card.put("cardNum", "已售" + card.get("cardNum") + "份");
                cards.add(card);
            }
            row.put("cardlistBeen", cards);
            out.add(row);
        }
        return out;
    }

    /** The user's collection of the store, or null. */
    static Map<String, Object> collection(Data.User u, String sellerCustId) {
        for (Map<String, Object> c : data.records("collections")) {
            if (u.buyerCustId.equals(c.get("buyerCustId")) && "1".equals(c.get("type")) && String.valueOf(sellerCustId).equals(c.get("sellerCustId"))) return c;
        }
        return null;
    }

    /** The store's comments, newest first, with the texts encrypted as the app decrypts them. */
    static List<Map<String, Object>> comments(Map<String, Object> store) {
        List<Map<String, Object>> all = new ArrayList<>(data.list("storeComments"));
        all.addAll(data.records("comments"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : all) {
            if (!String.valueOf(store.get("sellerCustChildId")).equals(c.get("sellerCustId2"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("content_evaluation", encrypt(c.get("content_evaluation")));
            row.put("contentReply", c.get("contentReply") == null || "".equals(c.get("contentReply")) ? "" : encrypt(c.get("contentReply")));
            row.putIfAbsent("replyDate", "");
            row.putIfAbsent("imageList", new ArrayList<>());
            if (row.get("nikename") == null) {
                Data.User u = null;
                for (Data.User x : data.users.values()) if (x.buyerCustId.equals(c.get("buyerCustId"))) u = x;
                row.put("nikename", u != null ? u.nikename : "");
            }
            out.add(row);
        }
        out.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("dat_evaluate"))).reversed());
        return out;
    }

    static String encrypt(Object text) {
        String plain = Backend.decrypt(text == null ? "" : String.valueOf(text));
        return HexUtils2.toHex(new AES().encrypt(plain.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    static List<Map<String, Object>> byDistance(List<Map<String, Object>> stores, Backend.Request req) {
        List<Map<String, Object>> out = new ArrayList<>(stores);
        out.sort(Comparator.comparingDouble(s -> km(req, s)));
        return out;
    }

    /** Kilometres from the request's lat/lng to the store; unknown (no location) sorts last. */
    static double km(Backend.Request req, Map<String, Object> store) {
        try {
            return HomeApi.km(Double.parseDouble(req.get("lat")), Double.parseDouble(req.get("lng")),
                    Double.parseDouble((String) store.get("lat")), Double.parseDouble((String) store.get("lng")));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    static String distance(Backend.Request req, Map<String, Object> store) {
        double km = km(req, store);
        if (km == Double.MAX_VALUE) return "";
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
