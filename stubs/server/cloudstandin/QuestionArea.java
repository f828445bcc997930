// A stand-in for the vendor's cloud: the IT-question, web-page and widget endpoints (answers, pictures, favourites, engineer rating).
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static cloudstandin.CloudServer.*;

class QuestionArea {

    static void register() {
        route("get_all_reply", c -> {
            JsonArray all = question(c).getAsJsonArray("replies"), list = new JsonArray();
            int page = num(c.p("pageNumber", "page"), 1), size = num(c.p("pageSize"), 10), n = all.size();
            for (int i = (page - 1) * size; i < Math.min(n, page * size); i++) list.add(all.get(i));
            JsonObject r = new JsonObject();
            r.addProperty("pageNumber", "" + page);
            r.addProperty("pageSize", "" + size);
            r.addProperty("totalPage", "" + (n + size - 1) / size);
            r.addProperty("totalRow", "" + n);
            r.addProperty("totalValue", "" + n);
            r.add("list", list);
            return r;
        });
        route("submit_question", c -> {
            JsonObject u = c.user(), q = new JsonObject();
            String content = text(c);
            JsonArray qs = array("questions");
            q.addProperty("id", qs.size() == 0 ? 1 : qs.get(qs.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            q.addProperty("title", c.p("title") != null ? c.p("title") : content.substring(0, Math.min(20, content.length())));
            q.addProperty("content", content);
            q.addProperty("time", System.currentTimeMillis() / 1000);
            q.addProperty("imgUrls", String.join(",", urls(c)));
            q.addProperty("userName", str(u, "userName"));
            q.add("replies", new JsonArray());
            qs.add(q);
            return 3000;
        });
        route("submit_reply", c -> {
            JsonObject u = c.user(), q = question(c), r = new JsonObject();
            r.addProperty("name", str(u, "userName"));
            r.addProperty("replyTime", System.currentTimeMillis() / 1000);
            r.addProperty("replyContent", text(c));
            r.addProperty("userIcon", str(u, "photo"));
            JsonArray urls = new JsonArray();
            urls(c).forEach(urls::add);
            r.add("urls", urls);
            q.getAsJsonArray("replies").add(r);
            return 3000;
        });
        route("upload_picture", c -> {
            c.user();
            if (c.files.isEmpty()) throw fail(-1, "请选择图片");
            List<String> urls = new ArrayList<>();
            c.files.forEach((name, bytes) -> urls.add(store(name, bytes)));
            return String.join(",", urls);
        });
        route("judge_app_isKeep", c -> favourites(c).contains(key(c)) ? 1 : 0);
        route("save_app_keep", c -> {
            if (!favourites(c).contains(key(c))) favourites(c).add(key(c));
            return null;
        });
        route("cancel_app_keep", c -> {
            favourites(c).remove(key(c));
            return null;
        });
        route("confirm_evaluation_app", c -> {
            JsonObject u = c.user(), e = new JsonObject();
            if (u.get("ifComment").getAsInt() != 1) throw fail(-1, "没有待评价的工程师");
            if (!str(u, "engId").equals(c.p("engId")) || !str(u, "commentMac").equals(c.p("sn"))) throw fail(-1, "评价对象不符");
            int star = Integer.parseInt(c.p("star"));
            if (star < 1 || star > 5) throw fail(-1, "请给工程师评分后，再提交");
            e.addProperty("userName", str(u, "userName"));
            for (String k : new String[]{"sn", "engId", "star", "description", "label"}) e.addProperty(k, c.p(k));
            array("evaluations").add(e);
            u.addProperty("ifComment", 2);
            return null;
        });
        route("give_free_score", c -> {
            JsonObject u = c.user();
            if (u.get("ifComment").getAsInt() != 2) throw fail(-1, "没有可领取的积分");
            u.addProperty("ifComment", 0);
            JsonObject gift = new JsonObject(); // the points history shows the gift like the other free points
            gift.addProperty("date", System.currentTimeMillis());
            gift.addProperty("desc", "评价工程师奖励");
            gift.addProperty("score", data().get("engCommentPoints").getAsInt());
            gift.addProperty("expire", false);
            GatewayArea.list(u, "freeScores").add(gift);
            return points(u, data().get("engCommentPoints").getAsInt());
        });
        Handler close = c -> {
            c.user().addProperty("ifComment", 0);
            return null;
        };
        route("cancel_evaluation_app", close);
        route("comment_give_up_point", close);
    }

    /** The question named by parameter id (or questionId). */
    static JsonObject question(Call c) {
        int id = num(c.p("id", "questionId"), 0);
        for (JsonElement e : array("questions"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw fail(-1, "问题不存在");
    }

    static String text(Call c) {
        String s = c.p("content", "replyContent");
        if (s == null || s.trim().isEmpty()) throw fail(-1, "内容不能为空");
        return s.trim();
    }

    /** Picture URLs sent comma-joined in imgUrls (or urls). */
    static List<String> urls(Call c) {
        List<String> l = new ArrayList<>();
        for (String s : String.valueOf(c.p("imgUrls", "urls")).split(",")) if (!s.isEmpty() && !s.equals("null")) l.add(s);
        return l;
    }

    static int num(String s, int dflt) {
        return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
    }

    static JsonArray favourites(Call c) {
        return c.user().getAsJsonArray("favourites");
    }

    static JsonPrimitive key(Call c) {
        return new JsonPrimitive(c.p("type") + ":" + c.p("contentId"));
    }
}
