// Stand-in for the app's account server (a sign-in service that is not rebuilt here): a small HTTP
// server on 127.0.0.1 that speaks the reply envelope e/HttpConnector reads, keeps its state in
// memory, seeded from stubs/server/seed.json, and computes each answer from the request and that state.
package stubserver;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.Map;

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
        String body = read(exchange.getRequestBody());
        JsonObject request = body.trim().isEmpty() ? new JsonObject()
                : JsonParser.parseString(body).getAsJsonObject();
        Handler handler = handlers.get(uri.getPath());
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
                synchronized (state) {
                    result = handler.handle(request, query);
                }
                reply.addProperty("code", "0");
                reply.addProperty("status", "success");
                reply.addProperty("message", "success");
                reply.add("body", result == null ? JsonNull.INSTANCE : result);
            } catch (Refusal refusal) {
                reply.addProperty("code", refusal.code);
                reply.addProperty("status", "fail");
                reply.addProperty("message", refusal.getMessage());
                reply.add("body", JsonNull.INSTANCE);
            }
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject data(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private JsonObject find(String collection, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(collection)) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(JsonObject request) {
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
}
