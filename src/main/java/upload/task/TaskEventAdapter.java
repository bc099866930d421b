/*
 * Forwards each network-layer event to the matching hook on the owning upload task and drops the
 * request argument.
 */
package upload.task;

import app.live.detect.exception.TaskException;
import app.live.detect.model.BaseResult;
import app.garrador.network.NetworkTaskListener;
import app.garrador.network.RequestParams;

class TaskEventAdapter implements NetworkTaskListener {

    final UploadTask task;

    TaskEventAdapter(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onSending(RequestParams request) {
        task.onSend();
    }

    @Override
    public void onSuccess(RequestParams request, BaseResult response) {
        // Only the success and error hooks reach the manager's listener; the send hook sets status
        // and the retry and HTTP-error hooks only log.
        task.onResponse(response);
    }

    @Override
    public void onRetry(RequestParams request, int retry) {
        task.onRetry(retry);
    }

    @Override
    public void onHttpError(RequestParams request, int httpCode, String message) {
        task.onHttpFail(httpCode, message);
    }

    @Override
    public void onError(RequestParams request, TaskException exception) {
        task.onFail(exception);
    }
}
