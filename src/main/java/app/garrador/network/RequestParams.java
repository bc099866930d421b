/*
 * Holds the URL, the header map and the request body that NetworkTask turns into a POST. The body
 * is not a constructor argument and stays null until setBody is called.
 */
package app.garrador.network;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * HTTP请求参数数据结构.
 *
 */
public class RequestParams {
    private final String url;
    private final Map<String, String> headers;
    private Map<String, String> params;
    private RequestBody body;

    public RequestParams(String url,
                         Map<String, String> params,
                         Map<String, String> headers) {
        this.url = url;
        this.params = params;
        this.headers = headers;
    }


    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
