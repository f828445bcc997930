// A stand-in for the vendor's cloud (not a rebuild): its core, serving the app's API on https 127.0.0.1:443 and files on http 127.0.0.1:18189.
package cloudstandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * State comes from cloud-data.json (class path). Each area class registers its endpoints with {@link #route};
 * a request finds its endpoint by the last non-empty segment of its path, whatever the host or prefix.
 */
public class CloudServer {

    /** One endpoint: returns the reply's "data" (anything Gson writes, or null) or throws {@link #fail}. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A refusal: the reply carries this result code and message. */
    public static class Refusal extends RuntimeException {
        final int result;

        Refusal(int result, String msg) {
            super(msg, null, false, false);
            this.result = result;
        }
    }

    public static final String FILE_HOST = "http://cloud.example:18189/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Map<String, String> SESSIONS = new HashMap<>(), CODES = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject data;
    static HttpServer api;

    /**
     * Starts both servers once per JVM; later calls do nothing. The keystore comes from -Dcloud.serverKeystore.
     * Each Robolectric sandbox loads its own copy of this class: a copy that does not own the ports takes them over.
     */
    public static synchronized void start() {
        HttpServer[] running = (HttpServer[]) System.getProperties().get("cloudstandin.servers");
        if (api != null && running != null && running[0] == api) return;
        if (api == null) {
            RootArea.register();
            NewVersionArea.register();
            QuestionArea.register();
            ReportArea.register();
            GatewayArea.register();
            AlarmFeedbackArea.register();
            SignInArea.register();
            reset();
        }
        if (running != null) for (HttpServer r : running) r.stop(0);
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("cloud.serverKeystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            String ip = System.getProperty("cloud.ip", "127.0.0.1");
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", CloudServer::api);
            HttpServer f = HttpServer.create(new InetSocketAddress(ip, 18189), 0);
            f.createContext("/", CloudServer::file);
            s.start();
            f.start();
            api = s;
            System.getProperties().put("cloudstandin.servers", new HttpServer[]{s, f});
        } catch (Exception e) {
            throw new IllegalStateException("cloud stand-in did not start", e);
        }
        System.out.println("[cloud] up: https 443, http 18189 on " + System.getProperty("cloud.ip", "127.0.0.1"));
    }

    /** Reloads the state from cloud-data.json and forgets sessions, codes and uploads. */
    public static synchronized void reset() {
        try (Reader r = new InputStreamReader(CloudServer.class.getResourceAsStream("/cloud-data.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SESSIONS.clear();
        CODES.clear();
        FILES.clear();
    }

    /** A manual start: java -Dcloud.serverKeystore=KS.p12 -cp CLASSES:stubs/server:GSON cloudstandin.CloudServer */
    public static void main(String[] args) {
        start();
    }

    // ---- state, for the areas and for tests ----

    /** The live state (the data file's JSON as changed by the calls); tests may read and change it. */
    public static JsonObject data() {
        return data;
    }

    public static JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    /** The user whose userName, cellphone or email is name, or null. */
    public static JsonObject user(String name) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (name != null && (name.equals(str(u, "userName")) || name.equals(str(u, "cellphone")) || name.equals(str(u, "email"))))
                return u;
        }
        return null;
    }

    /** Adds n (may be negative) to the user's points and returns the new total. */
    public static int points(JsonObject user, int n) {
        int p = user.get("points").getAsInt() + n;
        user.addProperty("points", p);
        return p;
    }

    /** The code last sent by SMS or e-mail to this phone number or address (null if none is pending). */
    public static synchronized String lastCode(String phoneOrMail) {
        return CODES.get(phoneOrMail);
    }

    public static void route(String name, Handler h) {
        ROUTES.put(name, h);
    }

    public static Refusal fail(int result, String msg) {
        return new Refusal(result, msg);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Makes, keeps and logs a 6-digit code "sent" to a phone or mail address. */
    static String newCode(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(to, code);
        System.out.println("[cloud] code for " + to + ": " + code);
        return code;
    }

    /** Refuses unless code is the one sent to this address; a code is good once. */
    static void checkCode(String to, String code) {
        if (code == null || !code.equals(CODES.get(to))) throw fail(-1, "验证码错误");
        CODES.remove(to);
    }

    /** Keeps an uploaded file and returns its URL on the file host. */
    public static String store(String fileName, byte[] bytes) {
        String path = "upload/" + (FILES.size() + 1) + "_" + fileName.replaceAll("[^\\w.]", "");
        FILES.put(path, bytes);
        return FILE_HOST + path;
    }

    // ---- one request ----

    /** A request: its form (or multipart) parameters, uploaded files and session. */
    public static class Call {
        static final Pattern SID = Pattern.compile("JSESSIONID=([^;\\s]+)"), NAME = Pattern.compile("[; ]name=\"([^\"]*)\""),
                FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: file name to bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final String sid;
        String setCookie;

        Call(HttpExchange x) throws IOException {
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data"))
                multipart(new String(body, ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else
                form(new String(body, UTF_8));
            form(x.getRequestURI().getRawQuery());
            String cookie = x.getRequestHeaders().getFirst("Cookie");
            Matcher m = SID.matcher(cookie == null ? "" : cookie);
            sid = m.find() ? m.group(1) : null;
        }

        void form(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty())
                    params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        void multipart(String body, String boundary) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                byte[] content = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
                if (f.find()) files.put(f.group(1), content);
                else if (n.find()) params.put(n.group(1), new String(content, UTF_8));
            }
        }

        /** The value of the first of these parameters that was sent, or null. */
        public String p(String... names) {
            for (String n : names) if (params.containsKey(n)) return params.get(n);
            return null;
        }

        /** The logged-in user, or null. */
        public JsonObject userOrNull() {
            return sid == null ? null : CloudServer.user(SESSIONS.get(sid));
        }

        /** The logged-in user; without a session the call is refused with -3003. */
        public JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw fail(-3003, "请先登录");
            return u;
        }

        /** The logged-in user's gateway named by parameter sn. */
        public JsonObject gateway() {
            for (JsonElement e : user().getAsJsonArray("macs"))
                if (str(e.getAsJsonObject(), "sn").equals(p("sn"))) return e.getAsJsonObject();
            throw fail(-1, "设备不存在");
        }

        /** Opens a session for the user; the reply carries its cookie. */
        public void login(JsonObject u) {
            String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
            SESSIONS.put(id, str(u, "userName"));
            setCookie = "JSESSIONID=" + id + "; Path=/";
        }
    }

    static void api(HttpExchange x) throws IOException {
        String[] seg = x.getRequestURI().getPath().split("/");
        String name = seg.length == 0 ? "" : seg[seg.length - 1];
        Call c = new Call(x);
        Handler h = ROUTES.get(name);
        if (h == null && name.contains(".")) { // pictures the app loads from the API hosts (shop items)
            file(x);
            return;
        }
        String log = "[cloud] " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI().getPath() + " " + c.params
                + (c.files.isEmpty() ? "" : " files " + c.files.keySet());
        if (h == null) {
            System.out.println(log + " -> 404");
            reply(x, 404, "text/plain; charset=UTF-8", ("no such endpoint: " + name).getBytes(UTF_8));
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        r.addProperty("msg", "成功");
        synchronized (CloudServer.class) {
            try {
                r.add("data", GSON.toJsonTree(h.handle(c)));
            } catch (Refusal e) {
                r.addProperty("result", e.result);
                r.addProperty("msg", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                r.addProperty("result", -1);
                r.addProperty("msg", "参数错误：" + e);
            }
        }
        System.out.println(log + " -> " + r.get("result") + " " + r.get("msg").getAsString());
        // com.sun.net.httpserver would send the name as "Set-cookie", and the app matches "Set-Cookie"
        // case-sensitively, so the header line rides on the Content-Type value (see reply).
        reply(x, 200, "application/json; charset=UTF-8" + (c.setCookie == null ? "" : "\r\nSet-Cookie: " + c.setCookie), GSON.toJson(r).getBytes(UTF_8));
    }

    /** Serves uploads, and any path named in the state: images as PNGs made on the fly, the APK, pages. */
    static void file(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1), ext = path.replaceAll(".*\\.", "").toLowerCase();
        boolean image = ext.matches("png|jpe?g|gif|bmp|webp");
        byte[] b;
        synchronized (CloudServer.class) {
            b = FILES.get(path);
            if (b == null && !path.isEmpty() && GSON.toJson(data).contains(path))
                b = ext.equals("apk") ? "PK\3\4 stand-in apk".getBytes(UTF_8) : image ? png(path)
                        : ("<html><body>" + path + "</body></html>").getBytes(UTF_8);
        }
        System.out.println("[cloud] GET :18189/" + path + (b == null ? " -> 404" : ""));
        if (b == null) reply(x, 404, "text/plain; charset=UTF-8", ("no such file: " + path).getBytes(UTF_8));
        else reply(x, 200, ext.equals("apk") ? "application/vnd.android.package-archive" : image ? "image/" + ext : "text/html; charset=UTF-8", b);
    }

    /** A 48x48 PNG in one colour picked from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, name.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
        List<String> t = new ArrayList<>();
        x.getResponseHeaders().put("Content-Type", t);
        t.add(type); // added after put(), which is where Headers checks values for line breaks
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
