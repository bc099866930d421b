// The account area's endpoints of the stand-in server: wake-up unlock mode and lock type, the
// user's bound devices (its "devices" array), and feedback with its uploaded images.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * install adds six handlers. The wake and lock handlers find the user by loginName and the device
 * handlers by the caller's jwt, and each handler edits JSON in the server's shared state or
 * refuses with a code from 1020 to 1024. The device list filters by the condition fingerprint,
 * then pages with limit 10 and page 1 by default, so page 2 of 25 devices gives rows 10 to 19.
 * part reads the body one byte per char and cuts out the field between the blank line after its
 * name and the next boundary.
 */
final class AccountApi {

    private static final List<String> WAKE_TYPES = Arrays.asList("password", "password,finger",
            "password,face", "password,gesture", "password,voice");
    private static final List<String> LOCK_TYPES = Arrays.asList("", "fr", "face", "gesture", "voice");

    private AccountApi() {
    }

    static void install(AccountServer s) {
        s.handle("/authinfo/appWakeUspType", (request, query) -> {
            JsonObject user = s.user(request);
            String type = AccountServer.text(request, "appAwakeType");
            if (!WAKE_TYPES.contains(type)) {
                throw new AccountServer.Refusal("1020", "不支持的唤醒方式");
            }
            user.addProperty("appWakeUpType", type);
            return null;
        });
        s.handle("/authinfo/updateLockType", (request, query) -> {
            JsonObject user = s.user(request);
            String type = AccountServer.text(request, "lockType");
            if (!LOCK_TYPES.contains(type)) {
                throw new AccountServer.Refusal("1021", "不支持的锁定方式");
            }
            user.addProperty("lockType", type);
            return null;
        });
        s.handle("/api/outDevice/list", (request, query) -> {
            JsonObject user = s.caller(request);
            JsonArray devices = new JsonArray();
            for (JsonElement d : user.getAsJsonArray("devices")) { // condition: one device's fingerprint (or mac)
                String condition = AccountServer.text(request, "condition");
                if (condition.isEmpty() || condition.equals(AccountServer.text(d.getAsJsonObject(), "deviceFingerprint"))) {
                    devices.add(d);
                }
            }
            int limit = request.has("limit") && request.get("limit").getAsInt() > 0 ? request.get("limit").getAsInt() : 10;
            int page = request.has("page") ? Math.max(1, request.get("page").getAsInt()) : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(devices.size(), page * limit); i++) {
                JsonObject device = devices.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", AccountServer.text(device, "deviceFingerprint"));
                row.addProperty("loginName", AccountServer.text(user, "loginName"));
                row.addProperty("deviceFingerprint", AccountServer.text(device, "deviceFingerprint"));
                row.addProperty("remarks", AccountServer.text(device, "hostname"));
                row.addProperty("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(device.get("bindTime").getAsLong())));
                list.add(row);
            }
            JsonObject rsp = new JsonObject();
            rsp.add("data", list);
            rsp.addProperty("count", devices.size());
            return rsp;
        });
        s.handle("/api/outDevice/remove", (request, query) -> {
            JsonArray devices = s.caller(request).getAsJsonArray("devices");
            for (int i = 0; i < devices.size(); i++) {
                if (AccountServer.text(devices.get(i).getAsJsonObject(), "deviceFingerprint")
                        .equals(AccountServer.text(request, "id"))) {
                    devices.remove(i);
                    return null;
                }
            }
            throw new AccountServer.Refusal("1022", "设备不存在");
        });
        s.handle("/feedback/saveImage", (request, query) -> {
            byte[] image = part(s.body(), s.header("Content-Type"), "image");
            if (image == null || image.length == 0) {
                throw new AccountServer.Refusal("1023", "图片为空");
            }
            if (!s.state().has("feedbackImages")) {
                s.state().add("feedbackImages", new JsonArray());
            }
            JsonArray images = s.state().getAsJsonArray("feedbackImages");
            String path = "/feedback/image/" + (images.size() + 1) + ".png";
            images.add(path);
            s.file(path, image);
            return new JsonPrimitive(s.url() + path);
        });
        s.handle("/feedback/save", (request, query) -> {
            if (AccountServer.text(request, "content").trim().isEmpty()) {
                throw new AccountServer.Refusal("1024", "反馈内容为空");
            }
            if (!s.state().has("feedbacks")) {
                s.state().add("feedbacks", new JsonArray());
            }
            s.state().getAsJsonArray("feedbacks").add(request);
            return null;
        });
    }

    /** The bytes of a multipart/form-data field, or null when the body has no such field. */
    static byte[] part(byte[] body, String contentType, String name) {
        int boundary = contentType.indexOf("boundary=");
        if (boundary < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int field = text.indexOf("name=\"" + name + "\"");
        int start = field < 0 ? -1 : text.indexOf("\r\n\r\n", field);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + contentType.substring(boundary + 9), start);
        return end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
