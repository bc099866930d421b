// Stand-in of the outside services of the real-name and lip-reading checks (object store, ID-card OCR,
// lip-reading live detect) and of the account server's saved ID-card fields.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class RealnameApi {
    /** The card fields the OCR reads on each side (card_type 0 front, 1 back). */
    static final String[][] SIDES = {{"name", "sex", "nation", "birth", "address", "id"}, {"authority", "valid_date"}};
    /** The similarity of consecutive frames (0-100) above which the face has not moved. */
    static final double STILL = 99;
    /** The user-info keys updateIdAuthInfo stores and unbindIdAuthInfo clears. */
    static final String[] ID_KEYS = {"name", "sex", "nation", "age", "birthday", "idCardAddress", "idCardNumber",
            "idCardValidDate", "idCardAuthority", "idCardFront", "idCardBack"};

    private RealnameApi() {
    }

    static void install(AccountServer s) {
        Map<String, byte[]> objects = new HashMap<>();
        // Object store: a multipart POST to /files/v2/<appId>/<bucket>/<path> keeps the file and serves it at its access URL.
        s.handle("/files/v2/", (request, query) -> {
            Map<String, byte[]> form = FaceApi.parts(s);
            String path = "/objects" + s.path().substring("/files/v2".length());
            String url = s.url() + path;
            JsonObject reply = new JsonObject();
            if (!form.containsKey("filecontent")) {
                reply.addProperty("code", -1);
                reply.addProperty("message", "no filecontent part");
            } else if ("1".equals(text(form, "insertOnly")) && objects.containsKey(url)) {
                reply.addProperty("code", -4018);
                reply.addProperty("message", "the object exists");
            } else {
                objects.put(url, form.get("filecontent"));
                s.file(path, form.get("filecontent"));
                JsonObject data = new JsonObject();
                data.addProperty("access_url", url);
                data.addProperty("source_url", url);
                data.addProperty("resource_path", s.path().substring("/files/v2".length()));
                reply.addProperty("code", 0);
                reply.addProperty("message", "SUCCESS");
                reply.add("data", data);
            }
            s.bareReply(reply);
            return null;
        });
        // ID-card OCR: reads the side's fields from each stored image, where the card carries them in a QR code.
        s.handle("/ocr/idcard", (request, query) -> {
            String[] fields = SIDES[request.get("card_type").getAsInt() == 0 ? 0 : 1];
            JsonArray results = new JsonArray();
            for (JsonElement url : request.getAsJsonArray("url_list")) {
                JsonObject result = new JsonObject();
                result.addProperty("url", url.getAsString());
                JsonObject card = readCard(objects.get(url.getAsString()));
                JsonObject data = new JsonObject();
                for (String field : fields) {
                    if (card != null && card.has(field)) {
                        data.add(field, card.get(field));
                    }
                }
                boolean read = data.size() == fields.length;
                result.addProperty("code", read ? 0 : -9100);
                result.addProperty("message", read ? "OK" : card == null ? "no card found in the image" : "card side unreadable");
                result.add("data", data);
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("result_list", results);
            s.bareReply(reply);
            return null;
        });
        s.handle("/userInfo/updateIdAuthInfo", (request, query) -> {
            JsonObject info = s.user(request).getAsJsonObject("info");
            for (String key : ID_KEYS) {
                if (request.has(key)) {
                    info.add(key, request.get(key));
                }
            }
            return null;
        });
        s.handle("/userInfo/unbindIdAuthInfo", (request, query) -> {
            JsonObject info = s.user(request).getAsJsonObject("info");
            if (!info.has("idCardNumber")) {
                throw new AccountServer.Refusal("1301", "未进行实名认证");
            }
            for (String key : ID_KEYS) {
                info.remove(key);
            }
            return null;
        });
        // Lip-reading live detect: the video is read as motion-JPEG frames; it is live when the face in them
        // changes (the lips move), and its best frame is compared with the card photo.
        s.handle("/face/livedetectfour", (request, query) -> {
            Map<String, byte[]> form = FaceApi.parts(s);
            List<byte[]> faces = new ArrayList<>();
            boolean moves = false;
            for (byte[] frame : frames(form.get("video"))) {
                if (FaceApi.similarity(frame, frame) > 0) {
                    moves |= !faces.isEmpty() && FaceApi.similarity(faces.get(faces.size() - 1), frame) < STILL;
                    faces.add(frame);
                }
            }
            JsonObject data = new JsonObject();
            int live = faces.isEmpty() ? -5009 : moves ? 0 : -5010;
            data.addProperty("live_status", live);
            data.addProperty("live_msg", live == 0 ? "OK" : live == -5009 ? "no face in the video" : "no lip movement");
            if ("1".equals(text(form, "compare_flag")) && live == 0) {
                double sim = 0;
                for (byte[] frame : faces) {
                    sim = form.containsKey("card") ? Math.max(sim, FaceApi.similarity(frame, form.get("card"))) : 0;
                }
                data.addProperty("compare_status", form.containsKey("card") ? 0 : -5801);
                data.addProperty("compare_msg", form.containsKey("card") ? "OK" : "no card photo");
                data.addProperty("sim", (int) sim);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("message", "OK");
            reply.add("data", data);
            s.bareReply(reply);
            return null;
        });
    }

    private static String text(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), StandardCharsets.UTF_8) : "";
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The fields a card image carries in its QR code (a JSON object), or null when it holds none. */
    static JsonObject readCard(byte[] bytes) {
        BufferedImage image = image(bytes);
        if (image == null) {
            return null;
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The frames of a motion-JPEG video: each JPEG (FFD8 ... FFD9) in the file. */
    static List<byte[]> frames(byte[] video) {
        List<byte[]> frames = new ArrayList<>();
        int start = -1;
        for (int i = 0; video != null && i + 1 < video.length; i++) {
            int marker = (video[i] & 0xff) == 0xff ? video[i + 1] & 0xff : 0;
            if (marker == 0xd8 && start < 0) {
                start = i;
            } else if (marker == 0xd9 && start >= 0) {
                frames.add(java.util.Arrays.copyOfRange(video, start, i + 2));
                start = -1;
            }
        }
        return frames;
    }
}
