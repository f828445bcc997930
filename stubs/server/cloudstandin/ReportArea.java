// A stand-in for the vendor's cloud: the traffic report's endpoints (periods, totals, top lists, composition, settings, appraisal).
package cloudstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static cloudstandin.CloudServer.*;
import static cloudstandin.GatewayArea.*;

class ReportArea {

    static void register() {
        route("get_report_timespan", c -> data().get("reportPeriods"));
        route("get_time_seletor_list", c -> data().get("reportCycles"));
        route("get_traffic_sum_values", c -> period(c).has("sum") ? period(c).get("sum") : new JsonObject());
        // each list is a period's {name: value} object under this key: visits for domains, bytes for the others
        String[][] lists = {{"show_domain_topns", "domains"}, {"show_app_topns", "apps"}, {"show_user_topns", "users"},
                {"show_traffic_compose", "compose"}, {"show_traffic_acc_compare", "acc"}};
        for (String[] l : lists) route(l[0], c -> top(period(c), l[1], num(c.p("topn"), 30)));
        route("commit_traffic_report_appraise", c -> {
            JsonObject g = c.gateway(), a = new JsonObject();
            int star = num(c.p("star"), 0);
            if (star < 1 || star > 5) throw fail(-1, "请先评分");
            if (illegal(c.p("comment"))) return -53002;
            a.add("sn", g.get("sn"));
            a.add("userName", c.user().get("userName"));
            a.addProperty("star", star);
            a.addProperty("comment", c.p("comment"));
            a.addProperty("time", System.currentTimeMillis());
            array("reportAppraises").add(a);
            return 3000;
        });
        route("get_traffic_report_conf", c -> {
            JsonObject g = c.gateway(), r = g.getAsJsonObject("reportConf").deepCopy();
            r.add("sn", g.get("sn"));
            return r;
        });
        route("set_traffic_report_conf", c -> {
            JsonObject conf = c.gateway().getAsJsonObject("reportConf");
            if (find(array("reportCycles"), "id", c.p("send_cycle")) == null) throw fail(-1, "发送周期不存在");
            for (String k : "topN auto_send send_cycle".split(" ")) conf.addProperty(k, num(c.p(k), conf.get(k).getAsInt()));
            for (String k : "company_name logo_base64_str mail".split(" ")) if (c.p(k) != null) conf.addProperty(k, c.p(k));
            return 3000;
        });
    }

    /** The gateway's report for period summary_by (empty if it has none). */
    static JsonObject period(Call c) {
        JsonObject r = c.gateway().getAsJsonObject("report");
        String p = c.p("summary_by");
        if (find(array("reportPeriods"), "id", p) == null) throw fail(-1, "时间段不存在");
        return r.has(p) ? r.getAsJsonObject(p) : new JsonObject();
    }

    /** The n largest of the period's list as {id (its place in the list), name, value}. */
    static List<JsonObject> top(JsonObject period, String key, int n) {
        List<JsonObject> l = new ArrayList<>();
        if (period.has(key))
            for (Map.Entry<String, JsonElement> e : period.getAsJsonObject(key).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", l.size() + 1);
                o.addProperty("name", e.getKey());
                o.add("value", e.getValue());
                l.add(o);
            }
        l.sort(Comparator.comparingLong((JsonObject o) -> o.get("value").getAsLong()).reversed());
        return l.subList(0, Math.min(n, l.size()));
    }
}
