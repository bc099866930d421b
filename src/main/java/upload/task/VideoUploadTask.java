/*
 * Builds the multipart upload request for a video check. It checks the video file and an optional
 * image file, puts the app id in the URL parameters and the authorization and agent values in the
 * headers, and lets the request factory create the base request. It then attaches a multipart body
 * with form fields from the input, the video, and the image as the card part when a path is given.
 * Any failed check throws ClientException before the body is attached.
 */
package upload.task;

import android.text.TextUtils;

import app.live.detect.exception.ClientException;
import app.live.detect.exception.ErrorCode;
import app.live.detect.log.LogUtils;
import app.live.detect.model.GarraDorInput;
import app.live.detect.model.GarraDorResult;
import app.garrador.network.FileRequestBody;
import app.garrador.network.RequestParams;
import app.garrador.network.convert.GarraDorRequestFactory;
import app.garrador.network.convert.ResponseParser;
import app.live.detect.util.MimeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class VideoUploadTask extends UploadTask<GarraDorInput, GarraDorResult> {

    private final Logger LOG = LoggerFactory.getLogger(VideoUploadTask.class);


    public VideoUploadTask(String appId, GarraDorInput params, ResponseParser<GarraDorResult> responseParser) {
        super(appId, params, responseParser);
    }

    @Override
    protected RequestParams buildRequest() throws ClientException {

        // 1. params
        Map<String, String> urlParams = new HashMap<>();

        // 2. headers
        Map<String, String> headerParams = new HashMap<>();

        // 3. appId
        urlParams.put("appid", String.valueOf(appId));

        // 4. video

        String videoPath = params.getVideoPath();
        File video = new File(videoPath);

        if (!video.exists()) {
            // A missing video fails before any request exists, and the manager then drops the task
            // from its map.
            throw new ClientException(ErrorCode.VIDEO_NOT_EXIST);
        }

        // The limit is in bytes, since File.length returns bytes; a file of exactly 6291456 bytes
        // still passes.
        if (video.length() > 6291456L) {
            throw new ClientException(ErrorCode.UPLOAD_FILE_TOO_LARGE);
        }

        // 5. authorization
        headerParams.put("Authorization", params.getAuthorization());
        headerParams.put("User-Agent", "faceid-android-sdk-v1.0");

        // 6. body
        GarraDorRequestFactory requestFactory = new GarraDorRequestFactory();
        RequestParams request = requestFactory.buildRequest(params, urlParams, headerParams);

        headerParams.put("Content-Type", "multipart/form-data");

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"));

        requestBody.addFormDataPart("appid", appId);
        requestBody.addFormDataPart("bucket", params.getBucket());
        requestBody.addFormDataPart("validate_data", params.getValidateData());
        requestBody.addFormDataPart("compare_flag", String.valueOf(params.getCompareFlag()));
        // session_id is sent only when non-empty; the other fields are always added.
        if (!TextUtils.isEmpty(params.getSessionId())) {
            requestBody.addFormDataPart("session_id", params.getSessionId());
        }
        requestBody.addFormDataPart("video", video.getName(), new FileRequestBody(video, MimeUtils.getMimeType(video.getName())));

        // 7. identify path
        String idCardPath = params.getImagePath();
        if (!TextUtils.isEmpty(idCardPath)) {
            LogUtils.warn(LOG, "image path is not null..");
            File idCard = new File(idCardPath);

            if (!idCard.exists()) {
                throw new ClientException(ErrorCode.IMAGE_NOT_EXIST);
            }

            // Checks the combined size: a 4,000,000-byte video with a 3,000,000-byte image totals
            // 7,000,000 and is rejected, even though each file alone is under the limit.
            if (video.length() + idCard.length() > 6291456L) {
                throw new ClientException(ErrorCode.UPLOAD_FILE_TOO_LARGE);
            }

            requestBody.addFormDataPart("card", idCard.getName(), new FileRequestBody(idCard, MimeUtils.getMimeType(idCard.getName())));
        } else {
            LogUtils.warn(LOG, "image path is null");
        }

        // The body is attached only after every file check has passed, so a thrown ClientException
        // never returns a half-built request.
        request.setBody(requestBody.build());
        return request;
    }
}
