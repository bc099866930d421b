// The one-time password check of the stand-in server: doAuth "otp" compares authPara otpCode with the
// RFC 6238 code (HMAC-SHA1, 6 digits) of the Base32 key doAuth issued to the user, for the period of sysInfo's otpConfig.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OtpApi {

    private OtpApi() {
    }

    static void install(AccountServer s) {
        s.check("otp", (user, para, request) -> {
            JsonObject config = s.state().has("sysInfo")
                    ? s.state().getAsJsonObject("sysInfo").getAsJsonObject("otpConfig") : null;
            String period = config == null ? "" : AccountServer.text(config, "otpGenerateTime");
            long counter = System.currentTimeMillis() / 1000 / (period.isEmpty() ? 30 : Integer.parseInt(period));
            String key = AccountServer.text(user, "otpKey");
            if (key.isEmpty() || !code(key, counter).equals(AccountServer.text(para, "otpCode"))) {
                throw new AccountServer.Refusal("1032", "动态口令错误");
            }
        });
    }

    static String code(String base32, long counter) {
        ByteBuffer secret = ByteBuffer.allocate(base32.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : base32.toCharArray()) {
            buffer = (buffer << 5) | "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                secret.put((byte) (buffer >> bits));
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.array(), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
            return String.format("%06d", binary);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
