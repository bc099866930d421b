/*
 * Base for an upload task: it holds the app id, input, response parser and status, and takes its
 * id from the input's id. execute stores the listener, asks the subclass for a request and runs it
 * through a NetworkTask with an adapter that calls back into the send, response, retry and failure
 * hooks. The response and failure hooks notify the manager's listener, which is how a finished
 * task leaves the manager's map.
 */
package upload.task;

import upload.client.UploadListener;
import app.live.detect.exception.ClientException;
import app.live.detect.exception.TaskException;
import app.live.detect.log.LogUtils;
import app.live.detect.model.BaseResult;
import app.live.detect.model.DetectInput;
import app.garrador.network.NetworkTask;
import app.garrador.network.NetworkTaskListener;
import app.garrador.network.RequestParams;
import app.garrador.network.convert.ResponseParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

public abstract class UploadTask<T1 extends DetectInput, T2 extends BaseResult> {

    private final Logger LOG = LoggerFactory.getLogger(UploadTask.class);

    public enum Status {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        FAILED(4, "failed");

        private final int code;
        private final String label;

        Status(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    protected final String appId;
    protected final T1 params;
    protected final ResponseParser<T2> responseParser;
    protected final String taskId;
    protected Status status;
    protected NetworkTask<T2> networkTask;
    protected NetworkTaskListener<T2> callback;
    protected UploadListener<UploadTask> listener;

    UploadTask(String appId, T1 params, ResponseParser<T2> responseParser) {
        this.appId = appId;
        this.params = params;
        this.responseParser = responseParser;
        // Because the id comes from the input, two inputs with the same id collide in the manager
        // and the second is rejected.
        this.taskId = String.valueOf(params.getId());
        this.status = Status.WAITING;
        // The adapter is created once, so every execute call on this task reuses the same
        // callback.
        initCallback();
    }

    private void initCallback() {
        this.callback = new TaskEventAdapter(this);
    }

    protected void onResponse(T2 response) {
        LogUtils.debug(LOG, "task id = {} is on response", taskId);
        listener.onSuccess(this);
        status = Status.SUCCEED;
    }

    public String getTaskId() {
        return taskId;
    }

    protected void onSend() {
        LogUtils.debug(LOG, "task id = {} is on send", taskId);
        status = Status.SENDING;
    }

    protected void onRetry(int retry) {
        LogUtils.debug(LOG, "task id = {} is on retry", taskId);
    }

    protected void onHttpFail(int httpCode, String message) {
        LogUtils.debug(LOG, "task id = {} is on http fail", taskId);
    }

    protected void onFail(TaskException exception) {
        LogUtils.debug(LOG, "task id = {} is on fail", taskId);
        listener.onFailure(this);
        status = Status.FAILED;
    }

    public T2 execute(ExecutorService executor, OkHttpClient client, UploadListener<UploadTask> listener) throws ClientException {
        // Status resets to WAITING on each run; onSend later moves it to SENDING.
        this.status = Status.WAITING;
        this.listener = listener;
        // If buildRequest throws, no NetworkTask is created and no hook will fire, although
        // listener has already been stored.
        RequestParams request = buildRequest();
        networkTask = new NetworkTask<>(executor, client, request, responseParser);
        T2 result = networkTask.execute(callback);
        // onSubmit fires only after networkTask.execute has returned.
        this.listener.onSubmit(this);
        return result;
    }

    protected abstract RequestParams buildRequest() throws ClientException;
}
