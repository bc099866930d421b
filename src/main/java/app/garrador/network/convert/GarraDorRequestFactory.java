/*
 * Turns a GarraDorInput plus optional extra fields into RequestParams for a fixed endpoint,
 * collecting the form fields in a new map. bucket, validate_data, video and compare_flag are
 * always put. card and seq are put only when non-empty, and TextUtils.isEmpty treats null and ""
 * alike. The returned object has no body yet.
 */
package app.garrador.network.convert;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.garrador.network.RequestParams;
import app.live.detect.model.GarraDorInput;

/**
 * 活体识别四项的API请求参数构造工厂类.
 *
 * <p>
 * 根据{@link GarraDorInput}对象和扩展参数{@param extParams}，构造请求URL，请求参数，请求头等信息。
 *
 * @see RequestFactory
 */

public final class GarraDorRequestFactory implements RequestFactory<GarraDorInput> {
    private static final String LIVE_DETECT_URL = "https://service.image.myqcloud.com/face/livedetectfour";

    public RequestParams buildRequest(GarraDorInput detectParams, Map<String, String> extParams, Map<String, String> headers) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bucket", detectParams.getBucket());
        params.put("validate_data", detectParams.getValidateData());
        params.put("video", detectParams.getVideo());
        params.put("compare_flag", String.valueOf(detectParams.getCompareFlag()));
        if (!TextUtils.isEmpty(detectParams.getCard())) {
            params.put("card", detectParams.getCard());
        }

        if (!TextUtils.isEmpty(detectParams.getSeq())) {
            params.put("seq", detectParams.getSeq());
        }

        // Extra fields go in last, so a key matching a built-in one such as bucket replaces its
        // value.
        if (extParams != null && !extParams.isEmpty()) {
            params.putAll(extParams);
        }

        // The URL is fixed (the app's developer URL takes its place when set); callers cannot change the endpoint.
        return new RequestParams(com.ixvifen.eaccount.e.HttpConnector.routeOutsideUrl(LIVE_DETECT_URL), params, headers);
    }
}
