// The stand-in server's voiceprint endpoints: the user's registered model id, and doAuth "voice",
// which compares the sent WAV with the model the voiceprint service (the iflytek stand-in) holds
// under that id, or without a WAV takes the user's registered model id (verified on the phone).
package stubserver;

import com.google.gson.JsonObject;
import com.iflytek.cloud.Voiceprint;

import java.util.Base64;

final class VoiceApi {
    static void install(AccountServer s) {
        s.handle("/authinfo/voicePrintRegisterd", (request, query) -> {
            s.user(request).addProperty("voiceModelId", AccountServer.text(request, "voiceModelId"));
            return new JsonObject();
        });
        s.handle("/authinfo/voiceprintCanceled", (request, query) -> {
            JsonObject user = s.user(request);
            String id = AccountServer.text(request, "voiceModelId");
            if (id.isEmpty() || !id.equals(AccountServer.text(user, "voiceModelId"))) {
                throw new AccountServer.Refusal("1020", "声纹信息不存在");
            }
            user.remove("voiceModelId");
            return new JsonObject();
        });
        s.check("voice", (user, para, request) -> {
            String model = AccountServer.text(user, "voiceModelId");
            if (!para.has("voiceData") && !model.isEmpty() && model.equals(AccountServer.text(para, "modelId"))) {
                return; // the home grid's check: the voice was verified on the phone against this model
            }
            short[] pcm;
            try {
                pcm = Voiceprint.pcmOfWav(Base64.getDecoder().decode(AccountServer.text(para, "voiceData")));
            } catch (IllegalArgumentException e) {
                pcm = null;
            }
            if (pcm == null || !Voiceprint.matches(Voiceprint.model(AccountServer.text(user, "voiceModelId")),
                    Voiceprint.features(pcm, pcm.length))) {
                throw new AccountServer.Refusal("1021", "声纹验证失败");
            }
        });
    }
}
