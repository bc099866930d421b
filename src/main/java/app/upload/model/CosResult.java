package app.upload.model;

import okhttp3.Response;

/**
 * Result of a storage request; code 0 is success.
 */
public abstract class CosResult {
    public int code;
    public String message;
    public String requestId;

    public abstract void parseResponse(Response response);
}
