// The sign-in endpoints AccountServer lacks: the company's system settings, the server version,
// and the face-login lookup whose payloads are enciphered with the app's own CryptoUtil.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;

final class SigninApi {

    static void install(AccountServer s) {
        // listAllApps: the SysInfoRsp blocks (SSO, VPN, app version, face/voice engines, OTP step).
        s.handle("/api/sysinfo/app/all", (request, query) -> {
            JsonObject rsp = s.state().getAsJsonObject("sysInfo").deepCopy();
            JsonObject version = rsp.getAsJsonObject("mobileVersionConfig");
            if (version != null) {
                version.addProperty("latestAndroidDownloadLink", s.url() + AccountServer.text(version, "latestAndroidDownloadLink"));
            }
            rsp.remove("serviceVersion");
            return rsp;
        });
        // getSysVersion: the server's version, for a signed-in caller.
        s.handle("/api/sysinfo/version", (request, query) -> {
            s.caller(request);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("serviceVersion", AccountServer.text(s.state().getAsJsonObject("sysInfo"), "serviceVersion"));
            return rsp;
        });
        // getVerifyInfo: u = enciphered {loginName (or mobile), time}; the answer, enciphered too, is the
        // user's ID photo for "face" companies, or the login name and mobile for "face_baseImg" ones.
        s.handle("/authinfo/getVerifyInfo", (request, query) -> {
            String plain = CryptoUtil.decrypt(AccountServer.text(request, "u"));
            if (plain == null) {
                throw new AccountServer.Refusal("1013", "参数解密失败");
            }
            String name = AccountServer.text(JsonParser.parseString(plain).getAsJsonObject(), "loginName");
            JsonObject user = s.find("users", "loginName", name);
            if (user == null) {
                user = s.find("users", "mobile", name);
            }
            if (user == null) {
                throw new AccountServer.Refusal("1002", "用户不存在");
            }
            JsonObject company = s.find("companies", "id", AccountServer.text(user, "companyId"));
            JsonObject info = user.has("info") ? user.getAsJsonObject("info") : new JsonObject();
            JsonObject verify = new JsonObject();
            verify.addProperty("loginName", AccountServer.text(user, "loginName"));
            if (company.getAsJsonArray("enabledAuthList").contains(new com.google.gson.JsonPrimitive("face"))) {
                String photo = AccountServer.text(info, "idCardFront");
                if (!photo.isEmpty()) {
                    verify.addProperty("idCardNumber", AccountServer.text(info, "idCardNumber"));
                    verify.addProperty("idImageUrl", photo.startsWith("/") ? s.url() + photo : photo);
                }
            } else {
                verify.addProperty("mobile", AccountServer.text(user, "mobile"));
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("verifyInfo", CryptoUtil.encrypt(verify.toString()));
            return rsp;
        });
    }
}
