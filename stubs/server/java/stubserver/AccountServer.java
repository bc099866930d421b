// Stand-in for the app's account server (a sign-in service that is not rebuilt here): a small HTTP
// server on 127.0.0.1 that speaks the reply envelope e/HttpConnector reads, keeps its state in
// memory, seeded from stubs/server/seed.json, and computes each answer from the request and that state.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * serve parses the query and any non-multipart JSON body, returns stored file bytes for a stored
 * path, and picks the handler by exact path, else by a registered prefix ending in '/'. Handlers
 * run under the lock on state and read the call through the current fields. serve wraps the result
 * as code 0, or a Refusal as its own code, unless bareReply replaced the envelope. doAuth runs one
 * factor's check and marks the first unmet policy step accepting that type in a session under
 * authSessions. finish then answers with the next step, or with a jwt recorded under tokens once
 * every step is met and the device counts as known.
 */
public class AccountServer {

    /** Thrown by a handler to answer with an error envelope. */
    public static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(JsonObject request, Map<String, String> query);
    }

    /** One factor's check in doAuth: returns normally when the factor passes, else throws a Refusal. */
    interface AuthCheck {
        void check(JsonObject user, JsonObject authPara, JsonObject request);
    }

    /** The message doAuth answers when the factors passed on a device the user has not bound. */
    static final String NEW_DEVICE = "非常用设备登录，请根据提示进行增强认证完成绑定设备";

    private final Map<String, AuthCheck> checks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpExchange current;
    private byte[] currentBody;
    private String replyMessage;
    private JsonObject bareReply;
    private final Map<String, byte[]> files = new HashMap<>();

    private final JsonObject state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public AccountServer(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        handlers.put("/sysConfig/serverVersion", this::serverVersion);
        handlers.put("/company/getServiceInfo", this::serviceInfo);
        handlers.put("/auth/getAuthType", this::authType);
        handlers.put("/outUserAndApp/getUserAuthAppList", this::userAuthAppList);
        handlers.put("/outUserAndApp/getChildUserByApp", this::childUserByApp);
        handlers.put("/epservice2c/logger/addLogger", this::addLogger);
        handlers.put("/auth/doauth", this::doAuth);
        handlers.put("/login/sendSMS", this::sendSms);
        handlers.put("/userInfo", this::userInfo);
        handlers.put("/jwt/verify", this::jwtVerify);
        check("pwd", (user, para, request) -> {
            if (!text(user, "password").equals(text(para, "password"))) {
                throw new Refusal("1005", "用户名或密码错误");
            }
        });
        check("sms", (user, para, request) -> {
            String code = text(state.getAsJsonObject("smsCodes"), text(user, "mobile"));
            if (code.isEmpty() || !code.equals(text(para, "smsCode"))) {
                throw new Refusal("1006", "验证码错误");
            }
            state.getAsJsonObject("smsCodes").remove(text(user, "mobile"));
        });
        state.add("tokens", new JsonObject());
        state.add("authSessions", new JsonObject());
        state.add("smsCodes", new JsonObject());
        SigninApi.install(this);
        AccountApi.install(this);
        RealnameApi.install(this);
        GestureApi.install(this);
        QrApi.install(this);
        OtpApi.install(this);
        HomeApi.install(this);
        VoiceApi.install(this);
        FaceApi.install(this);
    }

    /** Adds an endpoint (an area's own file calls this from its install method). */
    void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Adds the doAuth check of one auth type ("pwd", "sms", "gesture", "fr", "voice", "face", "qr"...). */
    void check(String authType, AuthCheck check) {
        checks.put(authType, check);
    }

    /** A request header of the call being answered (e.g. "jwt", which the app sends on /api paths). */
    String header(String name) {
        String value = current.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The raw body of the call being answered (a multipart upload is not parsed as JSON). */
    byte[] body() {
        return currentBody;
    }

    /** Stores bytes the server then serves as they are on a GET of the path (e.g. an uploaded image). */
    void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Answers this call with the given object alone, without the envelope (an outside service's own reply). */
    void bareReply(JsonObject reply) {
        bareReply = reply;
    }

    /** The path of the call being answered; a handler added under a path ending in '/' answers every path below it. */
    String path() {
        return current.getRequestURI().getPath();
    }

    /** Sets the envelope's message of a successful reply (default "success"). */
    void replyMessage(String message) {
        replyMessage = message;
    }

    public static AccountServer startDefault() throws IOException {
        AccountServer s = new AccountServer(Paths.get("stubs/server/seed.json"));
        s.start(0);
        return s;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at (its developer URL and the company's serviceURL). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The in-memory state, for the start command and the tests to read or change. */
    public JsonObject state() {
        return state;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] raw = read(exchange.getRequestBody());
        byte[] file = files.get(uri.getPath());
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = type != null && type.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8);
        JsonObject request = body.trim().isEmpty() ? new JsonObject()
                : JsonParser.parseString(body).getAsJsonObject();
        Handler handler = handlers.get(uri.getPath());
        for (Map.Entry<String, Handler> under : handlers.entrySet()) {
            if (handler == null && under.getKey().endsWith("/") && uri.getPath().startsWith(under.getKey())) {
                handler = under.getValue();
            }
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (handler == null) {
            status = 404;
            reply.addProperty("code", "404");
            reply.addProperty("status", "fail");
            reply.addProperty("message", "no such path " + uri.getPath());
        } else {
            try {
                JsonElement result;
                String message;
                synchronized (state) {
                    current = exchange;
                    currentBody = raw;
                    replyMessage = "success";
                    result = handler.handle(request, query);
                    message = replyMessage;
                }
                reply.addProperty("code", "0");
                reply.addProperty("status", "success");
                reply.addProperty("message", message);
                reply.add("body", result == null ? JsonNull.INSTANCE : result);
            } catch (Refusal refusal) {
                reply.addProperty("code", refusal.code);
                reply.addProperty("status", "fail");
                reply.addProperty("message", refusal.getMessage());
                reply.add("body", JsonNull.INSTANCE);
            }
        }
        if (bareReply != null) {
            reply = bareReply;
            bareReply = null;
        }
        byte[] bytes = new GsonBuilder().serializeNulls().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject data(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    JsonObject find(String collection, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(collection)) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject user(JsonObject request) {
        JsonObject user = find("users", "loginName", text(request, "loginName"));
        if (user == null) {
            throw new Refusal("1002", "用户不存在");
        }
        return user;
    }

    private JsonElement serverVersion(JsonObject request, Map<String, String> query) {
        JsonObject config = state.getAsJsonObject(text(request, "deviceOs"));
        if (config == null) {
            throw new Refusal("1001", "不支持的系统");
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("minimumVersion", text(config, "minimumVersion"));
        rsp.addProperty("downloadLink", url() + text(config, "downloadLink"));
        return rsp;
    }

    private JsonElement serviceInfo(JsonObject request, Map<String, String> query) {
        JsonObject company = find("companies", "invitationCode", text(request, "invitationCode"));
        if (company == null) {
            throw new Refusal("1003", "邀请码不存在");
        }
        JsonObject rsp = company.deepCopy();
        rsp.remove("authTypes");
        rsp.addProperty("serviceURL", url());
        for (JsonElement banner : rsp.getAsJsonArray("bannerList")) {
            JsonObject b = banner.getAsJsonObject();
            b.addProperty("image", url() + text(b, "image"));
            b.addProperty("url", url() + text(b, "url"));
        }
        return rsp;
    }

    private JsonElement authType(JsonObject request, Map<String, String> query) {
        String appId = query.containsKey("appId") ? query.get("appId") : "";
        String authList = null;
        for (JsonElement e : state.getAsJsonArray("companies")) {
            JsonObject types = e.getAsJsonObject().getAsJsonObject("authTypes");
            if (types.has(appId)) {
                authList = types.get(appId).getAsString();
            }
        }
        JsonObject app = find("apps", "appId", appId);
        if (authList == null && app != null) {
            authList = text(app, "authList");
        }
        if (authList == null) {
            throw new Refusal("1004", "应用不存在");
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("authList", authList);
        return rsp;
    }

    private JsonElement userAuthAppList(JsonObject request, Map<String, String> query) {
        JsonObject user = user(request);
        String appId = text(request, "appId");
        String sortName = text(request, "sortName");
        JsonArray types = request.has("type") && request.get("type").isJsonArray()
                ? request.getAsJsonArray("type") : new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            boolean granted = user.getAsJsonObject("apps").has(text(app, "appId"));
            boolean idMatches = appId.isEmpty() || appId.equals(text(app, "appId"));
            boolean sortMatches = sortName.isEmpty() || sortName.equals(text(app, "sortName"));
            boolean typeMatches = types.size() == 0 || types.contains(app.get("type"));
            if (granted && idMatches && sortMatches && typeMatches) {
                JsonObject item = app.deepCopy();
                item.remove("authList");
                if (text(item, "ssoAddress").startsWith("/")) {
                    item.addProperty("ssoAddress", url() + text(item, "ssoAddress"));
                }
                list.add(item);
            }
        }
        return data(list);
    }

    /** The developer log (LogUploadTask): kept in the state's "logs" list. */
    private JsonElement addLogger(JsonObject request, Map<String, String> query) {
        if (!state.has("logs")) {
            state.add("logs", new JsonArray());
        }
        state.getAsJsonArray("logs").add(request);
        return null;
    }

    private JsonElement childUserByApp(JsonObject request, Map<String, String> query) {
        JsonObject user = user(request);
        String appId = text(request, "appId");
        if (appId.isEmpty()) {
            JsonObject app = find("apps", "sortName", text(request, "sortName"));
            appId = app == null ? "" : text(app, "appId");
        }
        JsonArray list = new JsonArray();
        JsonArray children = user.getAsJsonObject("apps").getAsJsonArray(appId);
        if (children != null) {
            for (JsonElement child : children) {
                JsonObject item = new JsonObject();
                item.addProperty("name", child.getAsString());
                list.add(item);
            }
        }
        return data(list);
    }

    /** The user a live jwt was issued to; a token that is unknown or revoked is refused. */
    JsonObject userByJwt(String jwt) {
        JsonObject token = state.getAsJsonObject("tokens").getAsJsonObject(jwt == null ? "" : jwt);
        if (token == null || token.has("revoked")) {
            throw new Refusal("1010", "登录已失效，请重新登录");
        }
        return find("users", "loginName", text(token, "loginName"));
    }

    /** The signed-in user of this call: the jwt header, or the request's own jwt field. */
    JsonObject caller(JsonObject request) {
        String jwt = header("jwt");
        return userByJwt(jwt.isEmpty() || jwt.equals("null") ? text(request, "jwt") : jwt);
    }

    /** Marks a token revoked (log-off); calls made with it are refused from then on. */
    void revoke(String jwt) {
        JsonObject token = state.getAsJsonObject("tokens").getAsJsonObject(jwt);
        if (token != null) {
            token.addProperty("revoked", true);
        }
    }

    String randomDigits(int n) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < n; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** A JWT-shaped token: base64url header and payload (userid, eptoken, appid, iat), random signature. */
    private String issueJwt(JsonObject user, JsonObject authSession) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject payload = new JsonObject();
        payload.addProperty("appid", text(authSession, "appId"));
        payload.addProperty("userid", text(user, "loginName"));
        payload.addProperty("eptoken", "ep" + randomDigits(16));
        payload.addProperty("iat", String.valueOf(System.currentTimeMillis() / 1000));
        payload.addProperty("updt", String.valueOf(System.currentTimeMillis() / 1000));
        payload.addProperty("subtoken", "");
        String jwt = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8))
                + "." + randomDigits(32);
        JsonObject token = new JsonObject();
        token.addProperty("loginName", text(user, "loginName"));
        token.addProperty("appId", text(authSession, "appId"));
        token.addProperty("deviceFingerprint", text(authSession, "deviceFingerprint"));
        token.addProperty("hostname", text(authSession, "hostname"));
        token.addProperty("device", text(authSession, "device"));
        token.addProperty("loginTime", System.currentTimeMillis());
        state.getAsJsonObject("tokens").add(jwt, token);
        return jwt;
    }

    /** The sign-in policy (a web session's app's, else the user's): steps split by '|', each a ','-group of types any one of which will do. */
    private String policy(JsonObject user, JsonObject session) {
        if (session.has("authList")) {
            return text(session, "authList");
        }
        if (user.has("authList")) {
            return text(user, "authList");
        }
        JsonObject company = find("companies", "id", text(user, "companyId"));
        return text(company.getAsJsonObject("authTypes"), "epass_app");
    }

    private JsonObject userFor(String type, JsonObject para, JsonObject request) {
        JsonObject user = null;
        if (para.has("userInfo") && para.get("userInfo").isJsonObject()) {
            para = para.getAsJsonObject("userInfo");
        }
        if (!text(para, "loginName").isEmpty()) {
            user = find("users", "loginName", text(para, "loginName"));
        } else if (!text(para, "mobileNum").isEmpty()) {
            user = find("users", "mobile", text(para, "mobileNum"));
        } else if (!header("jwt").isEmpty() || !text(request, "jwt").isEmpty()) {
            user = caller(request);
        }
        if (user == null) {
            throw new Refusal("1002", "用户不存在");
        }
        return user;
    }

    /** doAuth: checks one factor, then answers the next step, the device binding, or the jwt. */
    private JsonElement doAuth(JsonObject request, Map<String, String> query) {
        String type = text(request, "authType");
        JsonElement rawPara = request.get("authPara");
        JsonObject para = rawPara == null || rawPara.isJsonNull() ? new JsonObject()
                : rawPara.isJsonObject() ? rawPara.getAsJsonObject()
                : JsonParser.parseString(rawPara.getAsString()).getAsJsonObject();
        String sessionId = text(request, "epsessionId");
        JsonObject session = null;
        if (!sessionId.isEmpty()) {
            session = state.getAsJsonObject("authSessions").getAsJsonObject(sessionId);
            if (session == null) {
                throw new Refusal("1011", "认证会话已失效");
            }
        }
        if ("3".equals(text(request, "requestType"))) {
            if (session == null) {
                throw new Refusal("1011", "认证会话已失效");
            }
            JsonObject user = find("users", "loginName", text(session, "loginName"));
            checks.get("sms").check(user, para, request);
            JsonObject device = new JsonObject();
            device.addProperty("deviceFingerprint", text(session, "deviceFingerprint"));
            device.addProperty("hostname", text(session, "hostname"));
            device.addProperty("bindTime", System.currentTimeMillis());
            user.getAsJsonArray("devices").add(device);
            return finish(user, session, sessionId);
        }
        JsonObject user = session != null && session.has("loginName") ? find("users", "loginName", text(session, "loginName"))
                : userFor(type, para, request);
        AuthCheck check = checks.get(type);
        if (check == null) {
            throw new Refusal("1012", "不支持的认证方式");
        }
        check.check(user, para, request);
        if (session == null) {
            sessionId = "es" + randomDigits(20);
            session = new JsonObject();
            session.addProperty("loginName", text(user, "loginName"));
            session.addProperty("appId", text(request, "appId"));
            session.addProperty("deviceFingerprint", text(request, "deviceFingerprint"));
            session.addProperty("hostname", text(request, "hostname"));
            session.addProperty("device", text(request, "device"));
            session.add("authed", new JsonArray());
            // a check of its own: outside the sign-in steps, or a signed-in user's check that comes from
            // no device (the home grid's and the unlock screens' checks send no fingerprint)
            if (text(request, "deviceFingerprint").isEmpty()
                    || !("|" + policy(user, session).replace(',', '|') + "|").contains("|" + type + "|")) {
                session.addProperty("authList", type);
            }
            state.getAsJsonObject("authSessions").add(sessionId, session);
        }
        for (String step : policy(user, session).split("\\|")) {
            JsonArray authed = session.getAsJsonArray("authed");
            if (!authed.contains(new com.google.gson.JsonPrimitive(step))
                    && ("," + step + ",").contains("," + type + ",")) {
                authed.add(step);
                break;
            }
        }
        return finish(user, session, sessionId);
    }

    private JsonElement finish(JsonObject user, JsonObject session, String sessionId) {
        String policy = policy(user, session);
        JsonArray authed = session.getAsJsonArray("authed");
        String next = "";
        for (String step : policy.split("\\|")) {
            if (next.isEmpty() && !authed.contains(new com.google.gson.JsonPrimitive(step))) {
                next = step;
            }
        }
        StringBuilder authedList = new StringBuilder();
        for (JsonElement step : authed) {
            authedList.append(authedList.length() == 0 ? "" : "|").append(step.getAsString());
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("authList", policy);
        rsp.addProperty("authedList", authedList.toString());
        rsp.addProperty("epsessionId", sessionId);
        rsp.addProperty("lastauthResult", true);
        rsp.addProperty("authConsumption", true);
        rsp.addProperty("nextAuthType", next);
        rsp.addProperty("jwt", "");
        JsonObject additional = new JsonObject();
        additional.addProperty("mobileNum", text(user, "mobile"));
        rsp.add("addtionalInfo", additional);
        if (!next.isEmpty()) {
            return rsp;
        }
        JsonArray devices = user.getAsJsonArray("devices");
        // a call without a fingerprint (the unlock screens' re-check) binds no device
        boolean known = devices.size() == 0 || "web".equals(text(session, "device"))
                || text(session, "deviceFingerprint").isEmpty();
        for (JsonElement d : devices) {
            known |= text(d.getAsJsonObject(), "deviceFingerprint").equals(text(session, "deviceFingerprint"));
        }
        if (!known) {
            replyMessage(NEW_DEVICE);
            return rsp;
        }
        if (devices.size() == 0 && !"web".equals(text(session, "device")) && !text(session, "deviceFingerprint").isEmpty()) {
            JsonObject device = new JsonObject();
            device.addProperty("deviceFingerprint", text(session, "deviceFingerprint"));
            device.addProperty("hostname", text(session, "hostname"));
            device.addProperty("bindTime", System.currentTimeMillis());
            devices.add(device);
        }
        state.getAsJsonObject("authSessions").remove(sessionId);
        if (!user.has("otpKey")) {
            user.addProperty("otpKey", base32(randomBytes(20)));
        }
        rsp.addProperty("jwt", issueJwt(user, session));
        rsp.addProperty("optkey", text(user, "otpKey"));
        additional.addProperty("otpKey", text(user, "otpKey"));
        return rsp;
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    static String base32(byte[] bytes) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(alphabet.charAt((buffer << (5 - bits)) & 31));
        }
        return out.toString();
    }

    /** sendSMS: a random code for the mobile (or the auth session's user), printed where a user reads it. */
    private JsonElement sendSms(JsonObject request, Map<String, String> query) {
        JsonObject user;
        if (!text(request, "epsessionId").isEmpty()) {
            JsonObject session = state.getAsJsonObject("authSessions").getAsJsonObject(text(request, "epsessionId"));
            if (session == null) {
                throw new Refusal("1011", "认证会话已失效");
            }
            user = find("users", "loginName", text(session, "loginName"));
        } else {
            user = find("users", "mobile", text(request, "mobile"));
        }
        if (user == null) {
            throw new Refusal("1007", "手机号未注册");
        }
        String code = randomDigits(6);
        state.getAsJsonObject("smsCodes").addProperty(text(user, "mobile"), code);
        System.out.println("[stand-in SMS] to " + text(user, "mobile") + ": verification code " + code);
        return null;
    }

    /** userInfo: the signed-in user's profile under the keys GetCompanyUserInfoRsp reads. */
    private JsonElement userInfo(JsonObject request, Map<String, String> query) {
        JsonObject user = caller(request);
        JsonObject rsp = user.has("info") ? user.getAsJsonObject("info").deepCopy() : new JsonObject();
        rsp.addProperty("uid", text(user, "loginName"));
        rsp.addProperty("telephoneNumber", text(user, "mobile"));
        for (String key : new String[]{"gesturePassword", "voiceModelId", "appWakeUpType", "lockType"}) {
            if (user.has(key)) {
                rsp.add(key, user.get(key));
            }
        }
        return rsp;
    }

    /** jwt/verify: the token is live (else refused, which the app reads as forced offline). */
    private JsonElement jwtVerify(JsonObject request, Map<String, String> query) {
        JsonObject user = caller(request);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("userid", text(user, "loginName"));
        return rsp;
    }
}
