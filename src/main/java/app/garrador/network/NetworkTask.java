/*
 * Runs one HTTP POST built from RequestParams on the given executor, turns a successful response
 * into a result through the ResponseParser, and reports each stage to an optional listener.
 * execute submits the task and blocks on its future. call sends the request, and on a null
 * response, a non-2xx status or an IOException it goes to handleRetry, which re-enters call on the
 * same thread until retries run out. Failures are stored rather than thrown from call, and execute
 * rethrows them after the future completes.
 */
package app.garrador.network;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.live.detect.exception.NetworkErrorCode;
import app.live.detect.exception.TaskException;
import app.live.detect.log.LogUtils;
import app.live.detect.model.BaseResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.garrador.network.convert.ResponseParser;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求网络任务.
 * @param <T> 返回结果
 */
public class NetworkTask<T extends BaseResult> implements Callable<T> {
    private final Logger log = LoggerFactory.getLogger(NetworkTask.class);

    /**
     * With two retries one task sends at most three requests, and the listener sees retry counts 1
     * and 2.
     */
    private final int maxRetries = 2;
    private final ExecutorService executor;
    private final OkHttpClient client;
    private final RequestParams requestParams;
    private final ResponseParser<T> responseParser;

    private NetworkTaskListener listener;

    private TaskException exception;
    private boolean canceled = false;
    private Future<T> future;
    private T result;
    private int retryCount = 0;
    /**
     * Set to SENDING on the first call, RETRY before each retry, and SUCCEED or FAILED at the end.
     * Because call only proceeds in WAITING or RETRY, calling a finished task again returns null.
     */
    private TaskState state;

    private Call call;

    public NetworkTask(ExecutorService executorService,
                       OkHttpClient client,
                       RequestParams params,
                       ResponseParser<T> responseParser) {
        this.executor = executorService;
        this.client = client;
        this.requestParams = params;
        this.responseParser = responseParser;
        this.state = TaskState.WAITING;
    }

    enum TaskState {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL (3, "cancel"),
        RETRY  (4, "retry"),
        FAILED (5, "failed");
        private final int code;
        private final String label;
        TaskState(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * 获取API的返回结果.
     */
    public T execute(NetworkTaskListener<T> listener) throws TaskException {
        if (listener != null) {
            this.listener = listener;
        }
        future = executor.submit(this);
        try {
            this.result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, which InterruptedException clears, so callers can still
            // see it.
            Thread.currentThread().interrupt();
            throw new TaskException(NetworkErrorCode.SERVER_CONNECT_FAILED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw new TaskException(NetworkErrorCode.SERVER_CONNECT_FAILED.getCode(), String.valueOf(e.getCause()));
        } catch (CancellationException e) {
            LogUtils.info(log, "is task canceled.");
        }
        // A task that gave up after its retries completes its future normally with a null result,
        // so the stored error is thrown here.
        if (exception != null) {
            throw exception;
        }
        return result;
    }

    @Override
    public T call() {
        if (state != TaskState.WAITING && state != TaskState.RETRY) {
            LogUtils.info(log, "the network task has been executed or is not retrying..");
            return null;
        }

        // Only the first attempt reports onSending; retries enter in state RETRY and report
        // onRetry instead.
        if(state == TaskState.WAITING) {
            notifySending();
        }

        String url      = requestParams.getUrl();
        Headers headers = Headers.of(requestParams.getHeaders());
        RequestBody body= requestParams.getBody();

        Request request = new Request.Builder().url(url).headers(headers).post(body).build();
        LogUtils.info(log, "prepare send a http request.");

        Response response = null;
        T result = null;
        try {
            call = client.newCall(request);
            response = call.execute();
            if(response == null) {
                LogUtils.error(log,  "the server response is null.");

                handleRetry(new TaskException(NetworkErrorCode.SERVER_CONNECT_FAILED));
                // Returns the field because the retry already ran recursively inside handleRetry,
                // and any later attempt that succeeded stored its result there.
                return this.result;
            }
            if(!response.isSuccessful()) {
                LogUtils.warn(log, "HTTP code is error, code=" + response.code()
                        + ", message=" + response.message());

                // Sets FAILED and fires onHttpError on every non-2xx status. The retry below then
                // switches the state to RETRY, so the listener hears onHttpError before onRetry or
                // onError.
                handleHttpError(response.code(), response.message());
                if(!canceled) {
                    handleRetry(new TaskException(response.code(), response.message()));
                    return this.result;
                }
            } else {
                LogUtils.info(log, "http response is success..");

                try {
                    // A parse failure is final: there is no retry, the error is recorded, and null
                    // is returned, so execute throws it.
                    result = responseParser.parse(response);
                } catch (TaskException e) {
                    LogUtils.error(log, "transfer http response to aai result failed..");

                    handleFailure(e);
                    return null;
                }
                handleResponse(result);
            }
        } catch (IOException e) {
            if(!canceled) {
                e.printStackTrace();
                LogUtils.error(log, "task execute with exception, the network task is retry..");

                handleRetry(new TaskException(NetworkErrorCode.SERVER_CONNECT_FAILED));
                return this.result;
            }
        } finally {
            if (response != null) {
                // Runs on every exit, including the early returns after a retry, so each attempt's
                // response is closed.
                response.body().close();
            }
        }

        this.result = result;
        return result;
    }

    /**
     * Checks the result field, which stays null until some attempt succeeds. Example: the first
     * failure raises retryCount from 0 to 1 and calls onRetry(..., 1), and the second raises it to
     * 2. On the third failure 2 < 2 is false, so the exception is recorded.
     */
    private void handleRetry(TaskException e) {
        LogUtils.debug(log, "handle on retry. times = " + retryCount);
        if(state != TaskState.RETRY) {
            state = TaskState.RETRY;
        }
        if (retryCount < maxRetries && result == null) {
            ++retryCount;
            if (this.listener != null) {
                this.listener.onRetry(requestParams, retryCount);
            }
            // 再次调用
            this.call();
        } else {
            handleFailure(e);
        }
    }

    private void notifySending() {
        state = TaskState.SENDING;
        if (this.listener != null) {
            this.listener.onSending(requestParams);
        }
    }

    private void handleResponse(T result) {
        LogUtils.info(log, "handle on response in network task.");
        LogUtils.debug(log, "response is {}", result.toString());

        state = TaskState.SUCCEED;
        if (this.listener != null) {
            this.listener.onSuccess(requestParams, result);
        }
    }

    /**
     * The listener is told first, then the exception is stored for execute to rethrow.
     */
    private void handleFailure(TaskException e) {
        state = TaskState.FAILED;
        if (this.listener != null) {
            this.listener.onError(requestParams, e);
        }
        this.exception = e;
    }

    private void handleHttpError(int code, String error) {
        state = TaskState.FAILED;
        if (this.listener != null) {
            this.listener.onHttpError(requestParams, code, error);
        }
    }
}
