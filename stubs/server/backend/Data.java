// Part of the backend replacement (see Backend): its state. Users, the catalog read from
// catalog.json beside this file, codes it has "sent", and the records the users' actions make.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Data {

    public static class User {
        public String buyerCustId;
        public String mobile;
        public String loginPassword;
        /** null until the user sets one. */
        public String payPassword;
        public String nikename = "";
        /** "0" man, "1" woman (as UpdateSexActivity sends them); "" unset. */
        public String sex = "";
        /** Path below the server's root, e.g. "upload/avatar/1.jpg"; "" for none. */
        public String image1 = "";
        public String token;
        public BigDecimal balance = BigDecimal.ZERO;
        /** The security questions and the answers as the app hashes them; null until set. */
        public String[] questions;
        public String[] answers;
        public String registrationId;
        public String recommenderId;
        /** The bound bank card's fields, as the app sends them; null when none is bound. */
        public Map<String, String> bankCard;
    }

    public static final String CATALOG = "stubs/server/backend/catalog.json";

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> byToken = new HashMap<>();
    /** Server times handed out; a secure-keyboard value must be bound to one of them. */
    public final Set<String> serverTimes = new HashSet<>();
    /** Codes "sent": by phone for SMS codes, by device id for image codes. */
    public final Map<String, String> codes = new HashMap<>();
    /** The catalog: lists of records (string values) by name, e.g. "stores", "cards", "cities". */
    public Map<String, List<Map<String, Object>>> catalog;
    /** Files it serves by path (e.g. uploaded avatars under "/upload/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** What users did, by kind (held cards, orders, trades, ...); each API class documents its keys. */
    public final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private int ids = 1000;

    public Data() {
        reset();
    }

    /** Forgets everything the users did and reads the catalog again. */
    public synchronized void reset() {
        users.clear();
        byToken.clear();
        serverTimes.clear();
        codes.clear();
        records.clear();
        files.clear();
        try {
            String json = new String(Files.readAllBytes(Paths.get(CATALOG)), StandardCharsets.UTF_8);
            catalog = new Gson().fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String nextId() {
        return String.valueOf(++ids);
    }

    public List<Map<String, Object>> list(String name) {
        List<Map<String, Object>> l = catalog.get(name);
        return l != null ? l : new ArrayList<>();
    }

    public List<Map<String, Object>> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The first record of a catalog list or record kind whose key holds the value, or null. */
    public Map<String, Object> find(List<Map<String, Object>> in, String key, Object value) {
        for (Map<String, Object> m : in) {
            if (value != null && String.valueOf(value).equals(String.valueOf(m.get(key)))) return m;
        }
        return null;
    }

    public String serverTime() {
        String t = String.valueOf(System.currentTimeMillis());
        serverTimes.add(t);
        return t;
    }
}
