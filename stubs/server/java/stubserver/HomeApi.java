// The home tab's endpoints AccountServer lacks: the user's live sign-in sessions and their log-off,
// the encrypted sign-in string an SSO app is opened with, and the banner images the seed names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixvifen.eaccount.utils.CryptoUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

final class HomeApi {

    static void install(AccountServer s) {
        // The banner images, read from stubs/server/files under the path the seed gives them.
        for (JsonElement company : s.state().getAsJsonArray("companies")) {
            for (JsonElement banner : company.getAsJsonObject().getAsJsonArray("bannerList")) {
                String path = AccountServer.text(banner.getAsJsonObject(), "image");
                try {
                    s.file(path, Files.readAllBytes(Paths.get("stubs/server/files" + path)));
                } catch (IOException e) {
                    throw new IllegalStateException("banner image missing: " + path, e);
                }
            }
        }
        // viewTokenDetail: the user's tokens that are not revoked, keyed by the jwt's eptoken.
        s.handle("/outSessionManager/viewTokenDetail", (request, query) -> {
            String loginName = AccountServer.text(s.user(request), "loginName");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : s.state().getAsJsonObject("tokens").entrySet()) {
                JsonObject token = e.getValue().getAsJsonObject();
                if (!token.has("revoked") && loginName.equals(AccountServer.text(token, "loginName"))) {
                    JsonObject session = new JsonObject();
                    session.addProperty("userId", loginName);
                    session.addProperty("tokenKey", eptoken(e.getKey()));
                    session.addProperty("tokenSource", AccountServer.text(token, "appId"));
                    session.addProperty("device", AccountServer.text(token, "device"));
                    session.addProperty("hostName", AccountServer.text(token, "hostname"));
                    session.addProperty("createDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(token.get("loginTime").getAsLong())));
                    list.add(session);
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("sessionList", list);
            return rsp;
        });
        // logOffSession: revokes the user's live token whose eptoken is the tokenKey.
        s.handle("/outSessionManager/logOffSession", (request, query) -> {
            String loginName = AccountServer.text(s.user(request), "loginName");
            boolean found = false;
            for (Map.Entry<String, JsonElement> e : s.state().getAsJsonObject("tokens").entrySet()) {
                JsonObject token = e.getValue().getAsJsonObject();
                if (!token.has("revoked") && loginName.equals(AccountServer.text(token, "loginName"))
                        && eptoken(e.getKey()).equals(AccountServer.text(request, "tokenKey"))) {
                    s.revoke(e.getKey());
                    found = true;
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("result", found);
            return rsp;
        });
        // getEncryptedString: {userId, subAccount}@time enciphered with the app id as key (the form
        // an app link carries); the sub-account must be one of the caller's for that app.
        s.handle("/api/getEncryptedString", (request, query) -> {
            JsonObject user = s.caller(request);
            String appId = AccountServer.text(request, "appId");
            String subAccount = AccountServer.text(request, "subAccount");
            JsonArray granted = user.getAsJsonObject("apps").getAsJsonArray(appId);
            if (granted == null || !subAccount.isEmpty() && !granted.contains(new JsonPrimitive(subAccount))) {
                throw new AccountServer.Refusal("1014", "您没有该应用的帐号，请联系管理员");
            }
            JsonObject signed = new JsonObject();
            signed.addProperty("userId", AccountServer.text(user, "loginName"));
            signed.addProperty("subAccount", subAccount);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("encryptedString", CryptoUtils.encrypt(appId, signed + "@" + System.currentTimeMillis()));
            return rsp;
        });
    }

    /** The eptoken claim of a jwt the server issued (its payload is base64url JSON). */
    static String eptoken(String jwt) {
        String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
        return AccountServer.text(JsonParser.parseString(payload).getAsJsonObject(), "eptoken");
    }
}
