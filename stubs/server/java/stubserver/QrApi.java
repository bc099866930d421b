// The QR area's endpoints of the stand-in server: web sign-in sessions (the id a web page shows as a
// QR code, created and read back here, signed in by the app's doAuth "qr") and computers bound by scanning.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class QrApi {

    private QrApi() {
    }

    static void install(AccountServer s) {
        s.state().add("webSessions", new JsonObject());
        // The web page of an app opens a sign-in session; doAuth takes its id as the auth session.
        s.handle("/qr/webSession", (request, query) -> {
            JsonObject app = s.find("apps", "appId", AccountServer.text(request, "appId"));
            if (app == null) {
                throw new AccountServer.Refusal("1004", "应用不存在");
            }
            String id = "ws" + s.randomDigits(20);
            JsonObject session = new JsonObject();
            session.addProperty("appId", AccountServer.text(app, "appId"));
            session.addProperty("authList", AccountServer.text(app, "authList"));
            session.addProperty("device", "web");
            session.addProperty("hostname", AccountServer.text(request, "hostname"));
            session.addProperty("deviceFingerprint", "");
            session.add("authed", new JsonArray());
            s.state().getAsJsonObject("authSessions").add(id, session);
            JsonObject web = new JsonObject();
            web.addProperty("appId", AccountServer.text(app, "appId"));
            web.addProperty("status", "waiting");
            s.state().getAsJsonObject("webSessions").add(id, web);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("epsessionId", id);
            return rsp;
        });
        // What the web page polls: waiting, or signedIn with the user who scanned it.
        s.handle("/qr/webSession/state", (request, query) -> {
            JsonObject web = s.state().getAsJsonObject("webSessions").getAsJsonObject(
                    query.containsKey("epsessionId") ? query.get("epsessionId") : "");
            if (web == null) {
                throw new AccountServer.Refusal("1030", "二维码已失效");
            }
            return web;
        });
        // The scanned id (also sent as qrNum) must name a web session; the scanning user signs it in.
        s.check("qr", (user, para, request) -> {
            String id = AccountServer.text(request, "epsessionId");
            JsonObject web = s.state().getAsJsonObject("webSessions").getAsJsonObject(id);
            if (web == null || !id.equals(AccountServer.text(para, "qrNum"))) {
                throw new AccountServer.Refusal("1030", "二维码已失效");
            }
            web.addProperty("status", "signedIn");
            web.addProperty("loginName", AccountServer.text(user, "loginName"));
            s.state().getAsJsonObject("authSessions").getAsJsonObject(id)
                    .addProperty("loginName", AccountServer.text(user, "loginName"));
        });
        // A computer bound by scanning its code: kept in the user's devices like a bound phone.
        s.handle("/outDevice/save", (request, query) -> {
            JsonObject user = s.user(request);
            String mac = AccountServer.text(request, "mac");
            if (mac.isEmpty()) {
                throw new AccountServer.Refusal("1031", "设备信息不完整");
            }
            JsonArray devices = user.getAsJsonArray("devices");
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (mac.equals(AccountServer.text(devices.get(i).getAsJsonObject(), "deviceFingerprint"))) {
                    devices.remove(i);
                }
            }
            JsonObject device = new JsonObject();
            device.addProperty("deviceFingerprint", mac);
            device.addProperty("hostname", AccountServer.text(request, "remarks"));
            device.addProperty("bindTime", System.currentTimeMillis());
            device.addProperty("user", AccountServer.text(request, "user"));
            device.addProperty("deviceType", AccountServer.text(request, "deviceType"));
            devices.add(device);
            return null;
        });
    }
}
