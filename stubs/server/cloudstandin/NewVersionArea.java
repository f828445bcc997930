// A stand-in for the vendor's cloud: the new_version area's endpoints (messages, announcements, engineer tags, registration).
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static cloudstandin.CloudServer.*;

class NewVersionArea {

    static void register() {
        route("get_msg_infos", c -> {
            JsonObject u = c.userOrNull(), m = new JsonObject();
            m.add("myself", u == null ? new JsonArray() : u.get("messages"));
            m.add("all", data().get("publicMessages"));
            return m;
        });
        route("get_ancements", c -> {
            JsonArray a = array("announcements");
            return a.size() == 0 ? new JsonObject() : a.get(a.size() - 1);
        });
        route("eng_comment_options", c -> {
            c.user();
            return data().get("engCommentOptions");
        });
        route("send_code_sms", c -> {
            String phone = c.p("mobile_phone");
            if (phone == null || !phone.matches("\\d{11}")) throw fail(-1, "手机号格式不正确");
            if (user(phone) != null) throw fail(-1, "该手机号已注册");
            newCode(phone);
            return "";
        });
        route("user_reg_v", c -> {
            String phone = c.p("cell_phone_num");
            if (user(phone) != null) throw fail(-1, "该手机号已注册");
            checkCode(phone, c.p("code"));
            JsonObject u = JsonParser.parseString("{email:'',companyName:'',macs:[],engId:0,commentMac:'',ifComment:0,photo:'',points:0,"
                    + "clientId:'',favourites:[],messages:[]}").getAsJsonObject();
            u.addProperty("userName", phone);
            u.addProperty("cellphone", phone);
            u.addProperty("pwd", c.p("pwd"));
            array("users").add(u);
            return null;
        });
    }
}
