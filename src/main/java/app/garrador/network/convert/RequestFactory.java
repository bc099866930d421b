package app.garrador.network.convert;

import app.live.detect.model.DetectInput;

/**
 * 构造HTTP请求参数的工厂.
 *
 * @hide
 */
public interface RequestFactory<T extends DetectInput> {
}
