/*
 * Turns the JSON body of a slice-upload HTTP response into the public fields of a CosResult
 * subclass. parseResponse hands the response to parseHttpResponse, which reads the top-level code,
 * message, request id and data digest. It then passes the nested data value to parseData for the
 * session, slice size, offsets, URLs and part list. Each field is written only when its key is
 * present, so absent keys leave the defaults below. A read or JSON failure, including one raised
 * inside parseData, turns the result into a failure whose message carries the HTTP status.
 */
package app.upload.model;

import app.upload.constants.UploadErrorCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliceUploadResult extends CosResult {
    public String session = null;
    public int sliceSize = 0;
    public int serialUpload = 0;
    public String dataMd5 = null;
    public String url = null;
    public String accessUrl = null;
    public String sourceUrl = null;
    public String resourcePath = null;
    public String previewUrl = null;
    public String vid = null;
    /**
     * Read from data.offset with optLong, so it can exceed the int range that dataLength and the
     * per-part values are held in.
     */
    public long offset;
    public int dataLength;
    /**
     * Stays null until a listparts key arrives; each entry maps the keys "offset" and "datalen" to
     * ints, and an explicit JSON null resets the list to null.
     */
    public List<Map<String, Integer>> listParts;

    /**
     * Starts from code -1 and message "UNKNOWN", so a body that lacks those keys still reads as a
     * failure. A read or JSON error replaces the message with the HTTP status and sets
     * UploadErrorCode.OTHER.
     */
    private void parseHttpResponse(Response httpResponse) {
        code = -1;
        message = "UNKNOWN";
        try {
            // The body is consumed here as one string; an IOException during the read lands in the
            // first catch below.
            String content = httpResponse.body().string();
            JSONObject json = new JSONObject(content);
            if (json.has("code")) {
                code = json.optInt("code");
            }
            if (json.has("message")) {
                message = json.optString("message");
            }

            if (json.has("request_id")) {
                requestId = json.optString("request_id");
            }

            if (json.has("datamd5")) {
                dataMd5 = json.optString("datamd5");
            }

            // data is taken with optString, which for a nested object yields its JSON text, and
            // parseData parses that text again. A data value that is not an object throws
            // JSONException and the whole response is marked failed, but fields already set above
            // keep their values.
            if (json.has("data")) {
                parseData(json.optString("data"));
            }
        } catch (IOException ioe) {
            if (httpResponse != null) {
                message = "{http code:" + httpResponse.code() + ", http message:" + httpResponse.message() + "}";
            }
            code = UploadErrorCode.OTHER.getCode();
        } catch (JSONException jse) {
            if (httpResponse != null) {
                message = "{http code:" + httpResponse.code() + ", http message:" + httpResponse.message() + "}";
            }
            code = UploadErrorCode.OTHER.getCode();
        }
    }

    @Override
    public void parseResponse(Response response) {
        parseHttpResponse(response);
    }

    private void parseData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);

        if (jsonObject.has("slice_size")) {
            sliceSize = jsonObject.optInt("slice_size");
        }
        if (jsonObject.has("serial_upload")) {
            serialUpload = jsonObject.optInt("serial_upload");
        }
        if (jsonObject.has("session")) {
            session = jsonObject.optString("session");
        }
        if (jsonObject.has("offset")) {
            offset = jsonObject.optLong("offset");
        }
        if (jsonObject.has("datalen")) {
            dataLength = jsonObject.optInt("datalen");
        }
        if (jsonObject.has("url")) {
            url = jsonObject.optString("url");
        }
        if (jsonObject.has("access_url")) {
            accessUrl = jsonObject.optString("access_url");
        }
        if (jsonObject.has("source_url")) {
            sourceUrl = jsonObject.optString("source_url");
        }
        if (jsonObject.has("resource_path")) {
            resourcePath = jsonObject.optString("resource_path");
        }
        if (jsonObject.has("preview_url")) {
            previewUrl = jsonObject.optString("preview_url");
        }
        if (jsonObject.has("vid")) {
            vid = jsonObject.optString("vid");
        }
        // Example: listparts [{"offset":0,"datalen":1048576},{"offset":1048576}] gives two maps,
        // the second with datalen 0 because optInt falls back to 0 for a missing key.
        if (jsonObject.has("listparts")) {
            if (jsonObject.isNull("listparts")) {
                listParts = null;
            } else {
                JSONArray list = jsonObject.optJSONArray("listparts");
                int length = list.length();
                listParts = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = list.getJSONObject(i);
                    Map<String, Integer> part = new HashMap<>();
                    part.put("offset", obj.optInt("offset"));
                    part.put("datalen", obj.optInt("datalen"));
                    listParts.add(part);
                }
            }
        }
    }

}
