// A stand-in for the vendor's cloud: the root area's endpoints (login, update check, password reset, gateway connection, splash ads).
package cloudstandin;

import com.google.gson.JsonObject;

import static cloudstandin.CloudServer.*;

class RootArea {

    static void register() {
        route("login_app", c -> {
            JsonObject u = user(c.p("userName"));
            if (u == null || !str(u, "pwd").equals(c.p("pwd"))) throw fail(-1, "用户名或密码错误");
            c.login(u);
            JsonObject info = new JsonObject();
            for (String k : "userName cellphone email companyName macs engId commentMac ifComment photo".split(" ")) info.add(k, u.get(k));
            return info;
        });
        route("get_app2_newest_version", c -> data().get("appVersion"));
        route("save_user_app_id", c -> {
            c.user().addProperty("clientId", c.p("cid"));
            return null;
        });
        // any address gets a code (signin's red-packet page uses the SMS one too); reset_pwd checks the user
        Handler sendCode = c -> {
            newCode(c.p("mobile_phone", "email"));
            return "";
        };
        route("send_reset_pwd_code_sms", sendCode);
        route("send_reset_pwd_code_email", sendCode);
        Handler resetPwd = c -> {
            JsonObject u = user(c.p("user_name"));
            if (u == null) throw fail(-1, "用户不存在");
            checkCode(c.p("user_name"), c.p("code"));
            u.addProperty("pwd", c.p("pwd"));
            return null;
        };
        route("reset_pwd", resetPwd);
        route("reset_pwd_by_email", resetPwd);
        route("is_gw_online", c -> c.gateway().get("online"));
        route("check_gw_connect", c -> c.gateway().get("connected"));
        route("connect_gw", c -> {
            JsonObject g = c.gateway();
            if (!g.get("online").getAsBoolean()) throw fail(-1, "设备不在线");
            g.addProperty("connected", true);
            return null;
        });
        route("ad_page_list", c -> data().get("ads"));
        route("get_agreement_rule", c -> data().get("agreementRule"));
    }
}
