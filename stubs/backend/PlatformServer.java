/*
 * Stand-in for the platform's HTTP backend, which can't be had: one process
 * that keeps users, codes, tokens, time cards and logs in memory, seeded from data.json beside it. It
 * checks passwords and codes and issues and checks tokens for real. The SMS gateway is a stand-in: a code
 * it "sends" is printed as "SMS <phone> <code>". The slider-captcha and WeChat QR sign-in pages are
 * plain HTML stand-ins that hand their JSON to testInterface.getSlideData; GET
 * /wechat/qrcode/scan?session=S&open_id=O "scans" the QR page as WeChat account O.
 * Run: java -cp <android-all jar, for org.json> stubs/backend/PlatformServer.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[579])|(15([0-3,5-9]))|(16[6])|(17[0135678])|(18[0-9]|19[89]))\\d{8}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,25}$");
    private static final long TOKEN_SECONDS = 7 * 86400;
    private static final long CODE_SECONDS = 300;
    private static final String UNAUTHORIZED = "User not authorized";
    private static final String NO_DATA = "failed,unable to get data";
    private static final String BAD_PHONE = "failed,user phone invalid";
    private static final String BAD_CODE = "failed,verification code is expired";
    private static final String NO_USER = "failed,user does not exist";
    private static final String BAD_PASSWORD = "failed,password invalid";

    private record Code(String value, long expires) {}

    private final HttpServer server;
    private final PrintStream out;
    private final Path dir;
    private final JSONObject data;
    private final JSONArray users;
    private final JSONArray timeCards;
    private final Set<String> wechatAccounts = new HashSet<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** nc_token -> "sessionid sig" of each slider pass not yet used. */
    private final Map<String, String> captchas = new HashMap<>();
    /** QR session -> the JSON its page hands over, "" until it is scanned. */
    private final Map<String, String> qrSessions = new HashMap<>();
    /** open_id -> the access_token handed to that not yet bound WeChat account. */
    private final Map<String, String> wechatAccessTokens = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];

    private PlatformServer(int port, PrintStream out, Path dataFile) throws IOException {
        this.out = out;
        dir = dataFile.toAbsolutePath().getParent();
        try {
            data = new JSONObject(Files.readString(dataFile));
            users = data.getJSONArray("users");
            timeCards = data.getJSONArray("time_cards");
            JSONArray accounts = data.getJSONArray("wechat_accounts");
            for (int i = 0; i < accounts.length(); i++) {
                wechatAccounts.add(accounts.getString(i));
            }
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
        random.nextBytes(secret);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // No executor: requests run one at a time on the server's thread, so the state needs no locks.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:port with fresh state seeded from stubs/backend/data.json. */
    public static PlatformServer start(int port, PrintStream out) throws IOException {
        return start(port, out, Paths.get("stubs/backend/data.json"));
    }

    /** The same, seeded from another data file of the same form. */
    public static PlatformServer start(int port, PrintStream out, Path data) throws IOException {
        return new PlatformServer(port, out, data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        start(port, System.out);
        System.out.println("PlatformServer on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (JSONException e) {
            reply(ex, 400, NO_DATA, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "failed,server error", null);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        switch (path) {
            case "/login": login(ex, body(ex), "sms".equals(param(ex, "type"))); return;
            case "/users/phone_auth": phoneAuth(ex, body(ex)); return;
            case "/verification": verification(ex, body(ex)); return;
            case "/wechat/bind": bindWechat(ex, body(ex)); return;
            case "/password/reset": resetPassword(ex, body(ex)); return;
            case "/client/version": clientVersion(ex); return;
            case "/client/download":
                send(ex, 200, "application/vnd.android.package-archive",
                        data.getJSONObject("versions").getString("package").getBytes(StandardCharsets.UTF_8));
                return;
            case "/regions": reply(ex, 200, "success", new JSONObject().put("region_list", data.getJSONArray("regions"))); return;
            case "/captcha": send(ex, 200, "text/html; charset=utf-8", CAPTCHA_PAGE.getBytes(StandardCharsets.UTF_8)); return;
            case "/captcha/verify": captchaVerify(ex); return;
            case "/wechat/qrcode": qrPage(ex); return;
            case "/wechat/qrcode/scan": qrScan(ex); return;
            case "/wechat/qrcode/result": qrResult(ex); return;
            default: break;
        }
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            if (name.matches("[\\w-]+\\.png") && Files.exists(dir.resolve(name))) {
                send(ex, 200, "image/png", Files.readAllBytes(dir.resolve(name)));
            } else {
                reply(ex, 404, "failed,not found", null);
            }
            return;
        }
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("users") && parts[3].equals("phone_exist")) {
            if (!PHONE.matcher(parts[2]).matches()) {
                reply(ex, 400, BAD_PHONE, null);
            } else {
                reply(ex, 200, String.valueOf(find(users, "phone", parts[2]) != null), null);
            }
            return;
        }
        boolean userPath = parts.length == 4 && parts[1].equals("users");
        if (!path.equals("/token") && !path.equals("/products") && !path.equals("/timecards") && !path.equals("/logs")
                && !(userPath && (parts[3].equals("userinfo") || parts[3].equals("time_card") || parts[3].equals("activate_time_card")))) {
            reply(ex, 404, "failed,not found", null);
            return;
        }
        JSONObject user = authorized(ex);
        if (user == null) {
            send(ex, 401, "text/plain; charset=utf-8", UNAUTHORIZED.getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (userPath ? parts[3] : path) {
            case "/token": reply(ex, 200, "success", tokenData(user)); break;
            case "/products": products(ex); break;
            case "/timecards": timecardProducts(ex); break;
            case "/logs": log(ex, user, body(ex)); break;
            case "userinfo": userInfo(ex, user); break;
            case "time_card": userTimeCards(ex, user); break;
            default: activateTimeCard(ex, user, parts[2]); break;
        }
    }

    /** Password login takes the user name or the phone; ?type=sms takes the phone and its code. */
    private void login(HttpExchange ex, JSONObject body, boolean sms) throws Exception {
        String account = body.optString("user_name");
        String password = body.optString("password");
        if (account.isEmpty() || password.isEmpty()) {
            reply(ex, 400, NO_DATA, null);
            return;
        }
        JSONObject user = find(users, "phone", account);
        if (user == null && !sms) {
            user = find(users, "user_name", account);
        }
        if (user == null) {
            reply(ex, 404, NO_USER, null);
        } else if (sms && !checkCode(account, password, true)) {
            reply(ex, 400, BAD_CODE, null);
        } else if (!sms && !password.equals(user.getString("password"))) {
            reply(ex, 401, "failed,password incorrect", null);
        } else if (user.optBoolean("banned")) {
            reply(ex, 403, "failed,user is banned", null);
        } else {
            reply(ex, 200, "success", tokenData(user));
        }
    }

    /** Makes a new code for the phone and "sends" it. With a slider pass, only an issued, unused one is accepted. */
    private void phoneAuth(HttpExchange ex, JSONObject body) throws Exception {
        String phone = body.optString("phone");
        if (!PHONE.matcher(phone).matches()) {
            reply(ex, 400, BAD_PHONE, null);
            return;
        }
        if (body.has("nc_token")) {
            String pass = captchas.remove(body.optString("nc_token"));
            if (pass == null || !pass.equals(body.optString("session_id") + " " + body.optString("captcha_sign"))) {
                reply(ex, 400, "failed,failed,afs authenticate invalid", null);
                return;
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code, now() + CODE_SECONDS));
        out.println("SMS " + phone + " " + code);
        reply(ex, 200, "success", null);
    }

    private void verification(HttpExchange ex, JSONObject body) throws Exception {
        String phone = body.optString("phone");
        String code = body.optString("verification_code");
        if (phone.isEmpty() || code.isEmpty()) {
            reply(ex, 400, NO_DATA, null);
        } else if (!PHONE.matcher(phone).matches()) {
            reply(ex, 400, BAD_PHONE, null);
        } else if (!checkCode(phone, code, false)) {
            reply(ex, 400, BAD_CODE, null);
        } else {
            reply(ex, 200, "success", null);
        }
    }

    /** Binds the WeChat account to the phone's user, or makes a new user with the password. */
    private void bindWechat(HttpExchange ex, JSONObject body) throws Exception {
        String phone = body.optString("phone");
        String code = body.optString("verification_code");
        String openId = body.optString("open_id");
        String password = body.optString("password");
        String inviter = body.optString("inviter");
        if (phone.isEmpty() || code.isEmpty() || openId.isEmpty()) {
            reply(ex, 400, NO_DATA, null);
            return;
        }
        JSONObject user = find(users, "phone", phone);
        JSONObject inviterUser = inviter.isEmpty() ? null : find(users, "invitation_code", inviter);
        String error = null;
        if (!PHONE.matcher(phone).matches()) {
            error = BAD_PHONE;
        } else if (!body.optString("access_token").equals(wechatAccessTokens.get(openId))) {
            error = "failed,wechat authorization invalid";
        } else if (user == null && !PASSWORD.matcher(password).matches()) {
            error = BAD_PASSWORD;
        } else if (user == null && !inviter.isEmpty() && inviterUser == null) {
            error = "failed,invitation code invalid";
        } else if (user != null && user.optBoolean("banned")) {
            error = "failed,user is banned";
        } else if (user != null && !user.optString("open_id").isEmpty()) {
            error = "failed,phone already bound to wechat";
        } else if (!checkCode(phone, code, true)) {
            error = BAD_CODE;
        }
        if (error != null) {
            reply(ex, 400, error, null);
            return;
        }
        if (user == null) {
            user = new JSONObject().put("user_name", "u" + phone).put("phone", phone).put("password", password)
                    .put("balance", "0.00").put("bonus", "0.00").put("invitation_code", invitationCode())
                    .put("invitees", 0).put("valid_invitees", 0).put("vip_level", 0).put("banned", false)
                    .put("time_card", false);
            users.put(user);
            if (inviterUser != null) {
                inviterUser.put("invitees", inviterUser.optInt("invitees") + 1);
            }
        }
        user.put("open_id", openId);
        wechatAccessTokens.remove(openId);
        reply(ex, 200, "success", tokenData(user));
    }

    private void resetPassword(HttpExchange ex, JSONObject body) throws Exception {
        String phone = body.optString("phone");
        String password = body.optString("password");
        String code = body.optString("verification_code");
        JSONObject user = find(users, "phone", phone);
        if (phone.isEmpty() || password.isEmpty() || code.isEmpty()) {
            reply(ex, 400, NO_DATA, null);
        } else if (user == null) {
            reply(ex, 400, NO_USER, null);
        } else if (!PASSWORD.matcher(password).matches()) {
            reply(ex, 400, BAD_PASSWORD, null);
        } else if (!checkCode(phone, code, true)) {
            reply(ex, 400, BAD_CODE, null);
        } else {
            user.put("password", password);
            reply(ex, 200, "success", null);
        }
    }

    private void clientVersion(HttpExchange ex) throws Exception {
        JSONObject versions = data.getJSONObject("versions");
        versions.getJSONObject("new_version").put("download_url", base(ex) + "/client/download");
        reply(ex, 200, "success", new JSONObject().put("new_version", versions.getJSONObject("new_version"))
                .put("min_version", versions.getJSONObject("min_version")));
    }

    private void products(HttpExchange ex) throws Exception {
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject product = list.getJSONObject(i);
            String url = base(ex) + "/images/" + product.getString("image");
            product.put("images", new JSONArray().put(new JSONObject().put("url", url)));
        }
        reply(ex, 200, "success", new JSONObject().put("product_list", list));
    }

    private void timecardProducts(HttpExchange ex) throws Exception {
        JSONArray list = data.getJSONArray("timecard_products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject product = list.getJSONObject(i);
            product.put("img", base(ex) + "/images/" + product.getString("image"));
        }
        reply(ex, 200, "success", new JSONObject().put("timecard_list", list));
    }

    private void log(HttpExchange ex, JSONObject user, JSONObject body) throws Exception {
        if (!body.has("log_type") || !body.has("log_content")) {
            reply(ex, 400, NO_DATA, null);
            return;
        }
        logs.add(new JSONObject().put("user_name", user.getString("user_name")).put("version", body.optString("version"))
                .put("log_type", body.get("log_type")).put("log_content", body.get("log_content")).put("time", now()));
        out.println("LOG " + user.getString("user_name") + " " + body.get("log_type") + " "
                + body.optString("log_content").replace('\n', ' '));
        reply(ex, 200, "success", null);
    }

    private void userInfo(HttpExchange ex, JSONObject user) throws Exception {
        reply(ex, 200, "success", new JSONObject().put("userbalance", user.optString("balance"))
                .put("bonus", user.optString("bonus")).put("invitationcode", user.optString("invitation_code"))
                .put("valied_invitees", user.optString("valid_invitees")).put("invitees", user.optString("invitees"))
                .put("vip_level", user.optString("vip_level")).put("time_card", user.optBoolean("time_card"))
                .put("phone", user.optString("phone")).put("user_name", user.getString("user_name")));
    }

    /** The token, not the path, says whose cards these are. */
    private void userTimeCards(HttpExchange ex, JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < timeCards.length(); i++) {
            JSONObject card = timeCards.getJSONObject(i);
            if (card.getString("user_name").equals(user.getString("user_name"))) {
                list.put(new JSONObject().put("id", card.getInt("id")).put("status", card.getInt("status")));
            }
        }
        reply(ex, 200, "success", new JSONObject().put("timecard_list", list));
    }

    private void activateTimeCard(HttpExchange ex, JSONObject user, String cardId) throws Exception {
        JSONObject card = find(timeCards, "id", cardId);
        if (card == null || !card.getString("user_name").equals(user.getString("user_name"))) {
            reply(ex, 404, "failed,time card does not exist", null);
        } else if (card.getInt("status") != 0) {
            reply(ex, 400, "failed,time card already used", null);
        } else {
            card.put("status", 1);
            user.put("time_card", true);
            reply(ex, 200, "success", null);
        }
    }

    /** What the slider page fetches once the slider reaches the end: a pass phone_auth accepts once. */
    private void captchaVerify(HttpExchange ex) throws Exception {
        String token = randomHex(16);
        String session = randomHex(16);
        String sig = randomHex(16);
        captchas.put(token, session + " " + sig);
        send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("nc_token", token)
                .put("sessionid", session).put("sig", sig).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void qrPage(HttpExchange ex) throws IOException {
        String session = randomHex(16);
        qrSessions.put(session, "");
        send(ex, 200, "text/html; charset=utf-8", QR_PAGE.replace("SESSION", session).getBytes(StandardCharsets.UTF_8));
    }

    /** What the WeChat app's scan of the QR page would send: signs the session in as that account. */
    private void qrScan(HttpExchange ex) throws Exception {
        String session = param(ex, "session");
        String openId = param(ex, "open_id");
        if (!"".equals(qrSessions.get(session))) {
            reply(ex, 404, "failed,session does not exist", null);
            return;
        }
        if (!wechatAccounts.contains(openId)) {
            reply(ex, 404, "failed,wechat account does not exist", null);
            return;
        }
        JSONObject user = find(users, "open_id", openId);
        JSONObject result = new JSONObject();
        if (user != null) {
            result.put("token", issueToken(user));
        } else {
            String accessToken = randomHex(16);
            wechatAccessTokens.put(openId, accessToken);
            result.put("token", "").put("access_token", accessToken).put("open_id", openId);
        }
        qrSessions.put(session, result.toString());
        reply(ex, 200, "success", null);
    }

    /** Polled by the QR page: {"pending":true} until scanned, then the sign-in result, once. */
    private void qrResult(HttpExchange ex) throws Exception {
        String result = qrSessions.get(param(ex, "session"));
        if (result == null) {
            reply(ex, 404, "failed,session does not exist", null);
            return;
        }
        if (!result.isEmpty()) {
            qrSessions.remove(param(ex, "session"));
        }
        send(ex, 200, "application/json; charset=utf-8",
                (result.isEmpty() ? "{\"pending\":true}" : result).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject tokenData(JSONObject user) throws Exception {
        return new JSONObject().put("token", issueToken(user));
    }

    /** header.payload.signature, each part URL-safe Base64 without padding; the payload is {"user_name","exp"}, signed with HMAC-SHA256. */
    private String issueToken(JSONObject user) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String head = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(new JSONObject().put("user_name", user.getString("user_name"))
                .put("exp", now() + TOKEN_SECONDS).toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + payload + "." + sign(head + "." + payload);
    }

    /** The user the Authorization token names, or null for a missing, badly signed or expired token or a gone or banned user. */
    private JSONObject authorized(HttpExchange ex) {
        try {
            String[] parts = ex.getRequestHeaders().getFirst("Authorization").split("\\.");
            if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                    parts[2].getBytes(StandardCharsets.UTF_8))) {
                return null;
            }
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            JSONObject user = find(users, "user_name", claims.getString("user_name"));
            return claims.getLong("exp") > now() && user != null && !user.optBoolean("banned") ? user : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A matching, unexpired code for the phone; use takes it away. */
    private boolean checkCode(String phone, String code, boolean use) {
        Code sent = codes.get(phone);
        if (sent == null || sent.expires() < now() || !sent.value().equals(code)) {
            return false;
        }
        if (use) {
            codes.remove(phone);
        }
        return true;
    }

    private String invitationCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static JSONObject body(HttpExchange ex) throws Exception {
        return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** {"code","message","data"} with the code as HTTP status too. */
    private static void reply(HttpExchange ex, int code, String message, JSONObject data) throws IOException {
        String answer = "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message)
                + ",\"data\":" + (data == null ? "{}" : data.toString()) + "}";
        send(ex, code, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static final String CAPTCHA_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>滑块验证</title></head>\n"
            + "<body style=\"background:#1e2a3a;color:#ffffff;font-family:sans-serif\">\n"
            + "<p id=\"tip\">请将滑块拖到最右边</p>\n"
            + "<input id=\"slider\" type=\"range\" min=\"0\" max=\"100\" value=\"0\" style=\"width:90%\">\n"
            + "<script>\n"
            + "var slider = document.getElementById('slider');\n"
            + "slider.onchange = function () {\n"
            + "  if (slider.value != 100) { slider.value = 0; return; }\n"
            + "  slider.disabled = true;\n"
            + "  var xhr = new XMLHttpRequest();\n"
            + "  xhr.open('GET', '/captcha/verify');\n"
            + "  xhr.onload = function () {\n"
            + "    document.getElementById('tip').textContent = '验证通过';\n"
            + "    window.testInterface.getSlideData(xhr.responseText);\n"
            + "  };\n"
            + "  xhr.send();\n"
            + "};\n"
            + "</script></body></html>\n";

    private static final String QR_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信扫码登录</title></head>\n"
            + "<body style=\"background:#1e2a3a;color:#ffffff;font-family:sans-serif\">\n"
            + "<p>请用微信扫码登录</p>\n"
            + "<p>会话 <span id=\"session\">SESSION</span></p>\n"
            + "<script>\n"
            + "var session = 'SESSION';\n"
            + "var timer = setInterval(function () {\n"
            + "  var xhr = new XMLHttpRequest();\n"
            + "  xhr.open('GET', '/wechat/qrcode/result?session=' + session);\n"
            + "  xhr.onload = function () {\n"
            + "    if (xhr.status != 200 || JSON.parse(xhr.responseText).pending) { return; }\n"
            + "    clearInterval(timer);\n"
            + "    window.testInterface.getSlideData(xhr.responseText);\n"
            + "  };\n"
            + "  xhr.send();\n"
            + "}, 1000);\n"
            + "</script></body></html>\n";
}
