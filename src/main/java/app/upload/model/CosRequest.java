package app.upload.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of a storage request: target bucket and path, HTTP method and a request id unique in this
 * process.
 */
public abstract class CosRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    protected String bucket;
    protected String appId;
    protected String cosPath;

    public int getRequestId() {
        return requestId;
    }

    public abstract String getMethod();

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Path below the config's prefix: appId/bucket/cosPath.
     */
    public String getPath() {
        String path = cosPath == null ? "" : cosPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return appId + "/" + bucket + "/" + path;
    }

    public String getQueryString() {
        return null;
    }
}
