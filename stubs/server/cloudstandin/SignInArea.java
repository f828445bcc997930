// A stand-in for the vendor's cloud: points (daily check-in per gateway, gifts, spending), the points shop and its rules.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.util.List;

import static cloudstandin.CloudServer.*;
import static cloudstandin.GatewayArea.*;

/**
 * A user's "points" is the balance. Its part earned by the gateways (check-ins and online time, the rows of
 * "dailyScores") is their runningScore; the rest is the free score.
 */
class SignInArea {

    static final long DAY = 86400000L;

    static void register() {
        route("gw_check_in_info", c -> {
            JsonArray r = new JsonArray();
            for (JsonElement g : c.user().getAsJsonArray("macs")) {
                JsonObject s = new JsonObject();
                s.add("sn", g.getAsJsonObject().get("sn"));
                s.addProperty("runningScore", earned(c.user(), str(g.getAsJsonObject(), "sn")));
                r.add(s);
            }
            return r;
        });
        route("user_free_score", c -> {
            JsonObject u = c.user(), r = new JsonObject();
            int spent = 0;
            for (JsonElement o : list(u, "orders")) spent += o.getAsJsonObject().get("tscores").getAsInt();
            r.addProperty("score", u.get("points").getAsInt() - earned(u, null));
            r.addProperty("uScore", spent);
            return r;
        });
        route("user_scores_detail", c -> {
            long from = midnight(Long.parseLong(c.p("start_date"))), to = Long.parseLong(c.p("end_date"));
            List<JsonObject> l = newest(days(c.user()), "time");
            l.removeIf(r -> r.get("time").getAsLong() < from || r.get("time").getAsLong() > to);
            return l;
        });
        // checks in every gateway not yet checked in today: an online one earns checkInPoints, an offline one fails (ck_time -2);
        // refusals use -40004, the code whose message the app shows as a toast
        route("gw_check_in_new", c -> {
            JsonObject u = c.user();
            if (u.getAsJsonArray("macs").size() == 0) throw fail(-40004, "请先绑定设备");
            long now = System.currentTimeMillis();
            boolean any = false;
            for (JsonElement e : days(u)) {
                JsonObject r = e.getAsJsonObject(), g = find(u.getAsJsonArray("macs"), "sn", str(r, "sn"));
                if (r.get("time").getAsLong() != midnight(now) || r.get("ck_time").getAsLong() != -1 || g == null) continue;
                any = true;
                boolean on = g.get("online").getAsBoolean();
                r.addProperty("ck_time", on ? now : -2);
                r.addProperty("ck_score", on ? data().get("checkInPoints").getAsInt() : 0);
                points(u, r.get("ck_score").getAsInt());
            }
            if (!any) throw fail(-40004, "今日已经签到成功，请勿重复签到");
            return null;
        });
        route("user_free_scores", c -> newest(list(c.user(), "freeScores"), "date"));
        route("consumption_detail", c -> newest(list(c.user(), "orders"), "time"));
        route("get_integral_rule", c -> data().get("integralRule"));
        route("product_list", c -> {
            List<JsonObject> l = newest(array("products"), "points");
            if (!"2".equals(c.p("orderType"))) java.util.Collections.reverse(l);
            return l;
        });
        route("commit_order", c -> order(c, c.p("recieverPhoneNo")));
        route("validate_code_commit", c -> {
            String phone = c.p("mobliePhone"), code = c.p("code");
            c.user();
            if (code == null || !code.equals(lastCode(phone))) return -3007;
            if (c.user().has("wechatUnbound")) return -54002; // a test's flag: the account is not bound to the WeChat official account
            checkCode(phone, code);
            return order(c, phone);
        });
    }

    /** Takes the product's points times amount; answers 1, or the app's code for an unknown product or too few points. */
    static int order(Call c, String phone) {
        JsonObject u = c.user(), p = find(array("products"), "id", c.p("productId")), o = new JsonObject();
        if (p == null) return -54006;
        int amount = Math.max(1, num(c.p("amount"), 1)), cost = amount * p.get("points").getAsInt();
        if (u.get("points").getAsInt() < cost) return -52010;
        points(u, -cost);
        o.addProperty("time", System.currentTimeMillis());
        o.add("productName", p.get("name"));
        o.addProperty("amount", amount);
        o.addProperty("tscores", cost);
        o.addProperty("receiverName", c.p("receiverName"));
        o.addProperty("phone", phone);
        o.addProperty("address", c.p("detailAddress"));
        list(u, "orders").add(o);
        return 1;
    }

    /** Points the user's gateway sn (null: all gateways) earned by check-ins and online time. */
    static int earned(JsonObject u, String sn) {
        int n = 0;
        for (JsonElement e : days(u)) {
            JsonObject r = e.getAsJsonObject();
            if (sn == null || sn.equals(str(r, "sn")))
                n += (r.get("ck_time").getAsLong() > 0 ? r.get("ck_score").getAsInt() : 0) + (r.get("ol_time").getAsLong() > 0 ? r.get("ol_score").getAsInt() : 0);
        }
        return n;
    }

    /**
     * The user's daily rows, with a row for today for each gateway. Rows of the data file give "ago" (days before today)
     * and ck_time / ol_time as ms after that day's midnight; they are turned into dates on first use.
     */
    static JsonArray days(JsonObject u) {
        JsonArray rows = list(u, "dailyScores");
        long today = midnight(System.currentTimeMillis());
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("ago")) continue;
            long t = today - r.remove("ago").getAsLong() * DAY;
            r.addProperty("time", t);
            for (String k : new String[]{"ck_time", "ol_time"}) if (r.get(k).getAsLong() >= 0) r.addProperty(k, t + r.get(k).getAsLong());
        }
        for (JsonElement g : u.getAsJsonArray("macs")) {
            String sn = str(g.getAsJsonObject(), "sn");
            boolean has = false;
            for (JsonElement e : rows) has |= str(e.getAsJsonObject(), "sn").equals(sn) && e.getAsJsonObject().get("time").getAsLong() == today;
            if (has) continue;
            JsonObject r = new JsonObject();
            r.addProperty("time", today);
            r.addProperty("sn", sn);
            for (String k : new String[]{"ck_time", "ol_time"}) r.addProperty(k, -1);
            for (String k : new String[]{"ck_score", "ol_score"}) r.addProperty(k, 0);
            rows.add(r);
        }
        return rows;
    }

    static long midnight(long ms) {
        ZoneId z = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(ms).atZone(z).toLocalDate().atStartOfDay(z).toInstant().toEpochMilli();
    }
}
