// A stand-in for the vendor's cloud: alarms and their switches, feedback, and the password change.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static cloudstandin.CloudServer.*;
import static cloudstandin.GatewayArea.*;

class AlarmFeedbackArea {

    static void register() {
        route("alarm_infos", c -> {
            JsonObject g = c.gateway(), r = new JsonObject();
            List<JsonObject> all = newest(g.getAsJsonArray("alarms"), "time");
            for (JsonObject a : all) {
                String t = str(a, "cType");
                a.add("cTypeDesc", data().getAsJsonObject("alarmTypes").get(t));
                a.addProperty("typeIsOpen", !off(g, t) && !off(g, "" + Integer.parseInt(t) / 100));
            }
            int size = num(c.p("sount_per_page"), 20), page = num(c.p("page_num"), 1);
            r.addProperty("pageNum", page);
            r.addProperty("pageSize", size);
            r.addProperty("totalPage", (all.size() + size - 1) / size);
            r.addProperty("totalRow", all.size());
            r.addProperty("totalValue", unread(g));
            r.add("list", GSON.toJsonTree(page(all, page, size)));
            return r;
        });
        route("set_read", c -> {
            JsonObject a = find(c.gateway().getAsJsonArray("alarms"), "id", c.p("notice_id"));
            if (a == null) throw fail(-1, "告警不存在");
            a.addProperty("isRead", true);
            return 3000;
        });
        // groups are the keys of alarmGroups, types those of alarmTypes (type 101 is in group 1); a gateway's "alarmOff" lists the ids switched off
        route("alarm_g_types", c -> data().get("alarmGroups"));
        route("alarm_c_types", c -> data().get("alarmTypes"));
        route("get_alarm_grp_conf", c -> switches(c, "alarmGroups"));
        route("get_alarm_conf", c -> switches(c, "alarmTypes"));
        route("set_alarm_grp_conf", c -> toggle(c, "alarmGroups", c.p("alarm_g_type")));
        route("set_alarm_conf", c -> toggle(c, "alarmTypes", c.p("alarm_c_type")));
        route("feedback_type_list", c -> data().get("feedbackTypes"));
        route("get_feedback_list", c -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : array("feedbacks")) if (str(e.getAsJsonObject(), "userName").equals(str(c.user(), "userName"))) mine.add(e);
            List<JsonObject> l = newest(mine, "time");
            int size = num(c.p("pageSize"), 200), page = num(c.p("pageNumber"), 1);
            JsonObject r = new JsonObject();
            r.add("list", GSON.toJsonTree(page(l, page, size)));
            return r;
        });
        route("commit_feed_back", c -> {
            JsonObject u = c.user(), f = new JsonObject();
            if (find(array("feedbackTypes"), "type", c.p("type")) == null) throw fail(-1, "请选择反馈类型");
            String title = String.valueOf(c.p("title")).trim(), desc = String.valueOf(c.p("desc")).trim();
            if (c.p("title") == null || c.p("desc") == null || title.isEmpty() || desc.isEmpty()) throw fail(-1, "标题和内容不能为空");
            if (illegal(title + desc)) return -53002;
            int id = 0;
            for (JsonElement e : array("feedbacks")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            f.addProperty("id", id + 1);
            f.add("userName", u.get("userName"));
            f.addProperty("sn", c.p("sn"));
            f.addProperty("type", num(c.p("type"), 0));
            f.addProperty("title", title);
            f.addProperty("desc", desc);
            f.addProperty("feedback", "");
            f.addProperty("time", System.currentTimeMillis());
            array("feedbacks").add(f);
            return 3000;
        });
        route("feedback_del", c -> {
            JsonObject f = find(array("feedbacks"), "id", c.p("f_id"));
            if (f == null || !str(f, "userName").equals(str(c.user(), "userName"))) throw fail(-1, "反馈不存在");
            array("feedbacks").remove(f);
            return null;
        });
        route("reset_by_pwd", c -> {
            JsonObject u = c.user();
            if (!str(u, "pwd").equals(c.p("old_pwd"))) throw fail(-1, "原密码错误");
            u.addProperty("pwd", c.p("pwd"));
            return null;
        });
    }

    static int unread(JsonObject g) {
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("alarms")) if (!e.getAsJsonObject().get("isRead").getAsBoolean()) n++;
        return n;
    }

    static boolean off(JsonObject g, String id) {
        return g.getAsJsonArray("alarmOff").contains(new JsonPrimitive(id));
    }

    /** {id: "1" on / "0" off} for every id of data's map kind. */
    static JsonObject switches(Call c, String kind) {
        JsonObject g = c.gateway(), r = new JsonObject();
        for (String id : data().getAsJsonObject(kind).keySet()) r.addProperty(id, off(g, id) ? "0" : "1");
        return r;
    }

    static Object toggle(Call c, String kind, String id) {
        JsonArray offs = c.gateway().getAsJsonArray("alarmOff");
        if (id == null || !data().getAsJsonObject(kind).has(id)) throw fail(-1, "告警类型不存在");
        offs.remove(new JsonPrimitive(id));
        if (!"1".equals(c.p("toggle"))) offs.add(id);
        return 3000;
    }
}
