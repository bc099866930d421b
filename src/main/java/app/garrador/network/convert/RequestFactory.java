package app.garrador.network.convert;

import app.garrador.model.DetectInput;

/**
 * 构造HTTP请求参数的工厂.
 *
 * @hide
 */
public interface RequestFactory<T extends DetectInput> {
}
