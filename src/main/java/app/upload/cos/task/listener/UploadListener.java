package app.upload.cos.task.listener;

import app.upload.model.CosRequest;
import app.upload.model.CosResult;

/**
 * Outcome of an upload started through the storage client.
 */
public interface UploadListener {
    void onProgress(CosRequest request, long current, long sum);

    void onSuccess(CosRequest request, CosResult result);

    void onFailure(CosRequest request, CosResult result);
}
