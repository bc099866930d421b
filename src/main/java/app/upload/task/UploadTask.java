/*
 * Base for a single HTTP upload task run on an executor: call() picks doGet or doPost from the
 * request method, and subclasses do the actual work. updateState records the state and forwards it
 * to the listener, so subclasses report progress through it.
 */
package app.upload.task;

import app.upload.model.CosResult;
import app.upload.network.RequestHandler;
import app.upload.task.callback.TaskCallback;

import com.orhanobut.logger.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class UploadTask implements Callable<CosResult> {
    protected volatile TaskState state;
    protected int attemptCount = 0;
    /**
     * Overwritten in the constructor by the configured retry count.
     */
    protected int maxRetries = 3;
    protected volatile boolean canceled = false;
    protected RequestHandler handler;
    protected volatile Call httpCall;
    protected TaskCallback listener;
    protected Future<CosResult> future;
    protected OkHttpClient httpClient;

    public UploadTask(RequestHandler handler, OkHttpClient httpClient) {
        this.handler = handler;
        this.httpClient = httpClient;
        attemptCount = 0;
        maxRetries = this.handler.getRetryCount();
        // No listener is set yet, so this WAITING change is only logged.
        updateState(TaskState.WAITING);
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public RequestHandler getHandler() {
        return handler;
    }

    protected void updateState(TaskState state) {
        this.state = state;
        Logger.d("%s: %s", "Task", " task " + handler.getRequest().getRequestId() + " " + state.getDescription());
        if (null == listener)
            return;
        switch (this.state) {
            case SENDING: {
                listener.onSending();
                break;
            }
            case FINISH: {
                listener.onFinish();
                break;
            }
            case FAILED: {
                listener.onFailed();
                break;
            }
            case SUCCEED: {
                listener.onSuccess();
                break;
            }
            // Cancellation is reported as a failure, which makes TaskManager's listener drop the
            // task from its list.
            case CANCEL: {
                listener.onFailed();
                break;
            }
            case RETRY: {
                listener.onRetry();
                break;
            }
            case PAUSE: {
                listener.onPause();
                break;
            }
            case RESUME: {
                listener.onResume();
                break;
            }
            default:
                break;
        }
    }

    protected abstract CosResult doPost();

    protected abstract CosResult doGet();

    @Override
    public CosResult call() {
        CosResult result = null;
        // Method names are compared case-insensitively; any other method logs and returns null,
        // the same value TaskManager reports for a failed wait.
        if (handler.getRequest().getMethod().equalsIgnoreCase("GET")) {
            result = doGet();
        } else if (handler.getRequest().getMethod().equalsIgnoreCase("POST")) {
            result = doPost();
        } else {
            Logger.d("%s: %s", "Task", "unkown http request method! please check it!");
        }
        return result;

    }


    public void setFuture(Future<CosResult> future) {
        this.future = future;
    }
}
