// The face endpoints: the face-compare cloud service (…/face/compare, an outside server the app reaches
// through its developer URL), the server-side face check (commonAuth) and doAuth's "face" check. Each
// user's stored face is the picture its info's idCardFront names (seeded from stubs/server/faces/),
// which the server also serves for the app to cache as the reference photo.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class FaceApi {

    /** The similarity (0-100) from which two pictures show the same face, as the app reads it. */
    static final double SAME_FACE = 70;

    static void install(AccountServer s) throws IOException {
        Map<String, byte[]> faces = new HashMap<>();
        for (com.google.gson.JsonElement e : s.state().getAsJsonArray("users")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            String front = info == null ? "" : AccountServer.text(info, "idCardFront");
            Path file = Paths.get("stubs/server" + front);
            if (front.startsWith("/") && Files.isRegularFile(file)) {
                faces.put(front, Files.readAllBytes(file));
                s.file(front, faces.get(front));
            }
        }
        // The cloud compare: multipart imageA and imageB; answers {code, message, data: {similarity}}.
        s.handle("/face/compare", (request, query) -> {
            Map<String, byte[]> parts = parts(s);
            JsonObject reply = new JsonObject();
            if (!parts.containsKey("imageA") || !parts.containsKey("imageB")) {
                reply.addProperty("code", -1300);
                reply.addProperty("message", "图片为空");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("similarity", similarity(parts.get("imageA"), parts.get("imageB")));
                reply.addProperty("code", 0);
                reply.addProperty("message", "OK");
                reply.add("data", data);
            }
            s.bareReply(reply);
            return null;
        });
        // commonAuth: a frame (authPara.imageData, base64) against the stored face of the user that
        // authPara.userInfo names (loginName, else mobileNum), else of the signed-in caller.
        s.handle("/api/auth/commonAuth", (request, query) -> {
            JsonObject para = request.has("authPara") && request.get("authPara").isJsonObject()
                    ? request.getAsJsonObject("authPara") : new JsonObject();
            JsonObject who = para.has("userInfo") && para.get("userInfo").isJsonObject()
                    ? para.getAsJsonObject("userInfo") : new JsonObject();
            JsonObject user = !AccountServer.text(who, "loginName").isEmpty()
                    ? s.find("users", "loginName", AccountServer.text(who, "loginName"))
                    : !AccountServer.text(who, "mobileNum").isEmpty()
                    ? s.find("users", "mobile", AccountServer.text(who, "mobileNum")) : s.caller(request);
            if (user == null) {
                throw new AccountServer.Refusal("1002", "用户不存在");
            }
            compare(faces, user, AccountServer.text(para, "imageData"));
            return null;
        });
        // doAuth face: a picture (faceData or imageData) is compared with the stored face; otherwise the
        // device compared it, and a modelId other than "1" (none) must name the user's face picture.
        s.check("face", (user, para, request) -> {
            String picture = AccountServer.text(para, "faceData").isEmpty()
                    ? AccountServer.text(para, "imageData") : AccountServer.text(para, "faceData");
            if (!picture.isEmpty()) {
                compare(faces, user, picture);
                return;
            }
            String front = front(user);
            String model = AccountServer.text(para, "modelId");
            if (front.isEmpty()) {
                throw new AccountServer.Refusal("1021", "未录入人脸");
            }
            if (!model.equals("1") && !model.equals(tail(front)) && !model.equals(tail(s.url() + front))) {
                throw new AccountServer.Refusal("1022", "人脸模型不匹配");
            }
        });
    }

    private static String front(JsonObject user) {
        return user.has("info") ? AccountServer.text(user.getAsJsonObject("info"), "idCardFront") : "";
    }

    /** The last 64 characters, as the app sends a model id. */
    private static String tail(String id) {
        return id.length() > 64 ? id.substring(id.length() - 64) : id;
    }

    private static void compare(Map<String, byte[]> faces, JsonObject user, String base64) {
        byte[] stored = faces.get(front(user));
        if (stored == null) {
            throw new AccountServer.Refusal("1021", "未录入人脸");
        }
        double similarity;
        try {
            similarity = similarity(Base64.getMimeDecoder().decode(base64), stored);
        } catch (IllegalArgumentException e) {
            similarity = 0;
        }
        if (similarity < SAME_FACE) {
            throw new AccountServer.Refusal("1020", "人脸比对不通过");
        }
    }

    /**
     * 100 less the mean grey difference (0-255) of the two faces, each cropped to its skin-toned
     * region and averaged on a 16 x 16 grid; 0 when either picture shows no face.
     */
    static double similarity(byte[] a, byte[] b) {
        int[] first = grid(read(a));
        int[] second = grid(read(b));
        if (first == null || second == null) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < first.length; i++) {
            sum += Math.abs(first[i] - second[i]);
        }
        return Math.max(0, Math.round((100 - sum / first.length) * 100) / 100.0);
    }

    private static BufferedImage read(byte[] picture) {
        try {
            return ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            return null;
        }
    }

    private static int[] grid(BufferedImage image) {
        if (image == null) {
            return null;
        }
        int x0 = image.getWidth(), y0 = image.getHeight(), x1 = -1, y1 = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getRGB(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                if (r > 95 && g > 40 && b > 20 && r - g > 15 && r > b && r - Math.min(g, b) > 15) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 - x0 < 16 || y1 - y0 < 16) {
            return null;
        }
        int[] cells = new int[256];
        for (int cell = 0; cell < 256; cell++) {
            int left = x0 + (cell % 16) * (x1 - x0) / 16, right = x0 + (cell % 16 + 1) * (x1 - x0) / 16;
            int top = y0 + (cell / 16) * (y1 - y0) / 16, bottom = y0 + (cell / 16 + 1) * (y1 - y0) / 16;
            long grey = 0;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    int c = image.getRGB(x, y);
                    grey += (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
                }
            }
            cells[cell] = (int) (grey / Math.max(1, (right - left) * (bottom - top)));
        }
        return cells;
    }

    /** The named parts of the multipart body of the call being answered. */
    static Map<String, byte[]> parts(AccountServer s) {
        String type = s.header("Content-Type");
        String body = new String(s.body(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        if (!type.contains("boundary=")) {
            return parts;
        }
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
