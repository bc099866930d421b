package app.garrador.network;

import app.live.detect.exception.TaskException;
import app.live.detect.model.BaseResult;

/**
 * 网络任务请求过程监听器.
 * @param <T> 响应结果
 */
public interface NetworkTaskListener<T extends BaseResult> {
    /**
     * 表示准备请求.
     */
    void onSending(RequestParams params);
    /**
     * 表示正在重试.
     * @param retryCount 重试次数(1, 2)
     */
    void onRetry(RequestParams params, int retryCount);
    /**
     * http错误
     * @param httpCode  http状态码
     * @param message   描述
     */
    void onHttpError(RequestParams params, int httpCode, String message);
    /**
     * 表示没有成功或重试
     * @param e 异常信息
     */
    void onError(RequestParams params, TaskException e);

    /**
     * 表示请求成功
     * @param result 返回参数结果
     */
    void onSuccess(RequestParams params, T result);
}
