package app.upload;

import android.content.Context;

import app.upload.constants.UploadErrorCode;
import app.upload.cos.task.listener.UploadListener;
import app.upload.model.CosResult;
import app.upload.model.FileUploadRequest;
import app.upload.model.SliceUploadResult;
import app.upload.task.TaskManager;

/**
 * Storage client: uploads files of one app id and tells each request's listener the outcome.
 * upload blocks until the request ends, so it is called off the main thread.
 */
public class COSClient {
    private final String appId;
    private final TaskManager taskManager;

    public COSClient(Context context, String appId, UploadConfig config, String secretsFile) {
        this.appId = appId;
        this.taskManager = new TaskManager(context, config, secretsFile);
    }

    public CosResult upload(FileUploadRequest request) {
        request.setAppId(appId);
        SliceUploadResult response = new SliceUploadResult();
        CosResult result = taskManager.runPostTask(request, response);
        if (result == null) {
            response.code = UploadErrorCode.OTHER.getCode();
        }
        UploadListener listener = request.getListener();
        if (listener != null) {
            if (result != null && result.code == 0) {
                listener.onProgress(request, request.getFileSize(), request.getFileSize());
                listener.onSuccess(request, result);
            } else {
                listener.onFailure(request, result != null ? result : response);
            }
        }
        return result;
    }
}
