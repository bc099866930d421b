/*
 * Connection settings of the storage client: scheme and host come from the constructor. Every
 * other field keeps its default, since only getters exist, so an instance is fixed once built.
 */
package app.upload;

/**
 * Connection settings of the storage client. Timeouts are in milliseconds; the scheme includes
 * "://", so the URL is scheme + host + pathPrefix + "/" + path.
 */
public class UploadConfig {
    private final String scheme;
    private final String host;
    private int threadCount = 3;
    private int maxRequests = 3;
    private int connectTimeout = 15000;
    private int timeout = 30000;
    private int retryCount = 2;
    private int port = -1;
    private boolean accelerate = false;
    private String pathPrefix = "/files/v2";

    public UploadConfig(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isAccelerate() {
        return accelerate;
    }

    public String getHost() {
        return host;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }
}
