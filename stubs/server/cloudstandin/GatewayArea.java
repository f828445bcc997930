// A stand-in for the vendor's cloud: a gateway's users and groups, its controls (bypass, remote help, name, restart)
// and its health (live flow, score, QoS check); also the helpers the report, alarm and sign-in areas share.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cloudstandin.CloudServer.*;

class GatewayArea {

    static void register() {
        route("get_user_grps", c -> {
            JsonObject g = c.gateway();
            JsonArray r = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("groups")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("userNum", members(g, str(t, "groupID"), null).size());
                t.addProperty("onlineNum", live(g, str(t, "groupID")).size());
                r.add(t);
            }
            return r;
        });
        route("get_users_by_grp", c -> members(c.gateway(), c.p("user_grp_id"), null));
        route("filter_users", c -> members(c.gateway(), c.p("user_grp_id"), c.p("filter_key")));
        route("get_online_users_by_grp", c -> live(c.gateway(), c.p("user_grp_id")));
        route("add_user_belongs_grp", c -> regroup(c, "value", c.p("value"), true));
        route("adjust_user_belongs_grp", c -> regroup(c, "userID", c.p("user_id"), false));
        route("get_user_realtime_speed", c -> {
            JsonObject g = c.gateway();
            for (JsonObject m : members(g, c.p("user_grp_id"), null))
                if (str(m, "userID").equals(c.p("user_id")))
                    return live(g, null).contains(m) ? new long[]{m.get("speedIn").getAsLong(), m.get("speedOut").getAsLong(), 1} : new long[3];
            throw fail(-1, "用户不存在");
        });
        route("main_page_dynamic", c -> {
            JsonObject g = c.gateway(), r = new JsonObject();
            List<JsonObject> l = live(g, null);
            r.addProperty("upflow", l.stream().mapToLong(m -> m.get("speedOut").getAsLong()).sum());
            r.addProperty("downflow", l.stream().mapToLong(m -> m.get("speedIn").getAsLong()).sum());
            r.addProperty("onlineDevices", g.get("online").getAsBoolean() ? l.size() : -1);
            r.addProperty("errorCount", AlarmFeedbackArea.unread(g));
            return r;
        });
        route("main_page_static", c -> {
            JsonObject g = c.gateway(), r = new JsonObject();
            // 3: the cloud cannot reach the gateway (offline, or not connected: the app then connects it)
            int status = !g.get("online").getAsBoolean() || !g.get("connected").getAsBoolean() ? 3 : old(g) ? 1 : 0;
            if (status == 0) {
                JsonObject q = qos(g);
                r.add("score", q.get("total_score"));
                r.addProperty("star", (q.get("total_score").getAsInt() + 10) / 20);
                r.add("details", q.get("details"));
            }
            r.addProperty("status", status);
            r.addProperty("run_time", g.get("runHours").getAsInt());
            return r;
        });
        // a check runs for data "qosPolls" polls (status 2), then the next poll gets the result
        route("network_qos_check", c -> {
            JsonObject g = c.gateway(), r = new JsonObject();
            if (!g.get("online").getAsBoolean() || old(g)) r.addProperty("status", 3);
            else if (!g.has("qosPolls") || g.get("qosPolls").getAsInt() > 0) {
                g.addProperty("qosPolls", (g.has("qosPolls") ? g : data()).get("qosPolls").getAsInt() - 1);
                r.addProperty("status", 2);
            } else {
                g.remove("qosPolls");
                r = qos(g);
                r.addProperty("status", 0);
            }
            return r;
        });
        route("gw_info", c -> {
            JsonObject g = c.gateway(), r = g.getAsJsonObject("firmware").deepCopy();
            data().getAsJsonObject("firmwares").getAsJsonObject(str(g, "model")).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
            return r;
        });
        route("get_onekey_bypass", c -> c.gateway().get("bypass"));
        route("commit_onekey_bypass", c -> {
            online(c).addProperty("bypass", num(c.p("toggle"), 0));
            return 3000;
        });
        route("exist_remote_control", c -> c.gateway().get("remote"));
        route("apply_for_remote_assistance", c -> {
            online(c).addProperty("remote", true);
            return null;
        });
        route("update_gw_name", c -> {
            JsonObject g = c.gateway();
            if (String.valueOf(c.p("name")).trim().isEmpty()) throw fail(-1, "名称不能为空");
            g.addProperty("name", c.p("name").trim());
            return null;
        });
        route("gw_restart", c -> {
            JsonObject g = online(c);
            g.addProperty("connected", false);
            g.addProperty("runHours", 0);
            return null;
        });
    }

    /** The gateway's members in group grp ("0" or null: all groups) whose name or address holds key (null: any). */
    static List<JsonObject> members(JsonObject g, String grp, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if ((grp == null || grp.equals("0") || str(m, "groupID").equals(grp))
                    && (key == null || str(m, "name").contains(key) || str(m, "value").contains(key))) l.add(m);
        }
        return l;
    }

    /** The members of group grp that are online now (none while the gateway is offline). */
    static List<JsonObject> live(JsonObject g, String grp) {
        List<JsonObject> l = members(g, grp, null);
        l.removeIf(m -> !g.get("online").getAsBoolean() || m.get("online").getAsInt() != 1);
        return l;
    }

    /** Moves the member found by key into group user_grp_id; a new user (userID 0) gets an id. */
    static Object regroup(Call c, String key, String value, boolean add) {
        JsonObject g = c.gateway();
        if (find(g.getAsJsonArray("groups"), "groupID", c.p("user_grp_id")) == null) throw fail(-1, "分组不存在");
        for (JsonObject m : members(g, null, null))
            if (str(m, key).equals(value) && (m.get("userID").getAsInt() == 0) == add) {
                if (add) m.addProperty("userID", members(g, null, null).stream().mapToInt(o -> o.get("userID").getAsInt()).max().getAsInt() + 1);
                m.addProperty("groupID", num(c.p("user_grp_id"), 0));
                return 3000;
            }
        throw fail(-1, "用户不存在");
    }

    static JsonObject online(Call c) {
        JsonObject g = c.gateway();
        if (!g.get("online").getAsBoolean()) throw fail(-1, "设备不在线");
        return g;
    }

    /** Firmware older than the QoS check needs. */
    static boolean old(JsonObject g) {
        return str(g.getAsJsonObject("firmware"), "firmwareVersion").compareTo(str(data(), "qosMinFirmware")) < 0;
    }

    /** The health result from the gateway's radar values: total_score (their mean), rank, defeat_per, details. */
    static JsonObject qos(JsonObject g) {
        JsonObject r = new JsonObject();
        JsonArray d = new JsonArray();
        int sum = 0;
        for (java.util.Map.Entry<String, JsonElement> e : g.getAsJsonObject("radar").entrySet()) {
            JsonObject i = new JsonObject();
            i.addProperty("name", e.getKey());
            i.add("value", e.getValue());
            d.add(i);
            sum += e.getValue().getAsInt();
        }
        int total = sum / d.size();
        r.addProperty("total_score", total);
        r.addProperty("rank", total >= 90 ? 1 : total >= 75 ? 2 : total >= 60 ? 3 : 4);
        r.addProperty("defeat_per", total * 95 / 100);
        r.add("details", d);
        return r;
    }

    // ---- shared by the areas of this helper ----

    /** The first object in a whose key reads as value, or null. */
    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static int num(String s, int dflt) {
        return s == null || !s.trim().matches("-?\\d+") ? dflt : Integer.parseInt(s.trim());
    }

    /** The array o holds under key, made empty if o has none (users that registered later). */
    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The array's objects, latest key value first. */
    static List<JsonObject> newest(JsonArray a, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
        return l;
    }

    /** Page page (from 1) of size items. */
    static List<JsonObject> page(List<JsonObject> l, int page, int size) {
        return l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size));
    }

    /** Characters the cloud refuses in report appraisals and feedback (the app answers -53002 with its own message). */
    static boolean illegal(String s) {
        return s != null && s.matches("(?s).*[<>'\"\\\\&;%].*");
    }
}
