/*
 * Contract NetworkTask uses to turn a successful response into a typed result; a TaskException
 * thrown here ends the task without a retry.
 */
package app.garrador.network.convert;

import okhttp3.Response;

import app.live.detect.exception.TaskException;
import app.live.detect.model.BaseResult;

/**
 * 解析HTTP请求的结果.
 *
 * <p>
 * 对请求成功返回的{@link Response}对象中的内容解析成结果对象{@link T}。
 */

public interface ResponseParser<T extends BaseResult> {
    T parse(Response response) throws TaskException;
}
