/*
 * Callbacks that an upload task sends to its manager on submission, success and failure.
 */
package upload.client;

import upload.task.UploadTask;

public interface UploadListener<T extends UploadTask> {

    /**
     * 提交请求
     */
    void onSubmit(T task);

    /**
     * 请求成功
     */
    void onSuccess(T task);

    /**
     * 请求异常
     */
    void onFailure(T task);
}
