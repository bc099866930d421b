// The stand-in server's gesture and fingerprint part: each user's gesture pattern (the "gesturePassword"
// /userInfo returns) is saved, changed and removed here, and doAuth's "gesture" and "fr" checks read it.
package stubserver;

import com.google.gson.JsonObject;

final class GestureApi {

    static void install(AccountServer s) {
        s.handle("/authinfo/saveGesturePassword", (request, query) -> store(s.user(request), request));
        s.handle("/authinfo/updateGesturePassword", (request, query) -> {
            JsonObject user = s.user(request);
            if (!user.has("gesturePassword")) {
                throw new AccountServer.Refusal("1020", "未设置手势");
            }
            return store(user, request);
        });
        s.handle("/authinfo/removeGesturePassword", (request, query) -> {
            s.user(request).remove("gesturePassword");
            return null;
        });
        s.check("gesture", (user, para, request) -> {
            String stored = AccountServer.text(user, "gesturePassword");
            if (stored.isEmpty() || !stored.equals(AccountServer.text(para, "modelId"))) {
                throw new AccountServer.Refusal("1021", "手势错误");
            }
        });
        // The finger itself is matched on the device; the server accepts it only from a user whose
        // settings turned fingerprint on (lock type "fr" or a wake-up mode with "finger").
        s.check("fr", (user, para, request) -> {
            if (!"fr".equals(AccountServer.text(user, "lockType"))
                    && !AccountServer.text(user, "appWakeUpType").contains("finger")) {
                throw new AccountServer.Refusal("1022", "未开启指纹认证");
            }
        });
    }

    /** A pattern is one digit per cell (1 to 9), at least four cells. */
    private static JsonObject store(JsonObject user, JsonObject request) {
        String pattern = AccountServer.text(request, "gestureData");
        if (!pattern.matches("[1-9]{4,9}")) {
            throw new AccountServer.Refusal("1023", "手势格式错误");
        }
        user.addProperty("gesturePassword", pattern);
        return null;
    }
}
