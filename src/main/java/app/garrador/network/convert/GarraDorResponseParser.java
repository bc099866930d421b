/*
 * Reads a successful response body as text and maps its JSON into a GarraDorResult. The top level
 * must hold code, message and data. data is read as text and parsed again, so it may arrive either
 * as a nested object or as a JSON string. Each field inside data is optional, defaulting to -1 for
 * numbers and null for text.
 */
package app.garrador.network.convert;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.detect.exception.NetworkErrorCode;
import app.live.detect.exception.TaskException;
import app.live.detect.model.GarraDorResult;

/**
 * 解析活体识别四项API的HTTP请求结果.
 *
 * <p>
 * 对请求成功返回的{@link Response}对象中的内容解析成结果对象{@link GarraDorResult}。
 *
 * @see ResponseParser
 * @see GarraDorResult
 */

public final class GarraDorResponseParser implements ResponseParser<GarraDorResult> {
    @Override
    public GarraDorResult parse(Response response) throws TaskException {
        try {
            // string() reads the whole body into memory and can be called only once per response.
            String responseString = response.body().string();

            // An empty body is reported the same way as a missing field, not as a read error.
            if(TextUtils.isEmpty(responseString)) {
                throw new TaskException(NetworkErrorCode.HTTP_BODY_PARA_NOT_EXIST);
            }

            JSONObject object = new JSONObject(responseString);
            int httpCode = object.getInt("code");
            String httpMessage = object.getString("message");
            String responseDataStr = object.getString("data");

            JSONObject responseData = new JSONObject(responseDataStr);
            // The has() checks only cover absent keys; a key present with a non-numeric value,
            // such as "sim": "abc", still throws JSONException and becomes
            // HTTP_BODY_PARA_NOT_EXIST.
            int liveStatus = responseData.has("live_status") ? responseData.getInt("live_status") : -1;
            String liveMsg = responseData.has("live_msg") ? responseData.getString("live_msg") : null;
            int compareStatus = responseData.has("compare_status") ? responseData.getInt("compare_status") : -1;
            String compareMsg = responseData.has("compare_msg") ? responseData.getString("compare_msg") : null;
            int sim = responseData.has("sim") ? responseData.getInt("sim") : -1;
            String photo = responseData.has("photo") ? responseData.getString("photo") : null;
            return new GarraDorResult(liveStatus, liveMsg, compareStatus, compareMsg, sim, photo
                    , httpCode, httpMessage);
        } catch (IOException e) {
            throw new TaskException(NetworkErrorCode.HTTP_BODY_READ_ERROR);
        } catch (JSONException e) {
            throw new TaskException(NetworkErrorCode.HTTP_BODY_PARA_NOT_EXIST);
        }
    }
}
