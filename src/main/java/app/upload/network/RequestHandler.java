/*
 * Wraps one request, its result object and the upload configuration, so a task can read everything
 * an HTTP call needs from one place. The file accessors forward to FileUploadRequest when the
 * request is one. Otherwise they return null, 0 or false, so callers check isFileRequest or null
 * before use. Retry count and port always come from the configuration, and getRequestUrl joins
 * configuration and request parts into the target address.
 */
package app.upload.network;

import android.text.TextUtils;

import app.upload.model.CosRequest;
import app.upload.model.CosResult;
import app.upload.model.FileUploadRequest;

import app.upload.UploadConfig;
import app.upload.constants.SourceType;
import app.upload.exception.RequestException;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.InputStream;

public class RequestHandler {
    private CosRequest request;
    private CosResult result;
    private UploadConfig config;

    public RequestHandler(CosRequest request, CosResult result, UploadConfig config) {
        this.request = request;
        this.result = result;
        this.config = config;
    }

    public CosRequest getRequest() {
        return request;
    }

    public CosResult getResult() {
        return result;
    }

    public byte[] getContent() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getContent();
        }
        return null;
    }

    public File getFile() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getFile();
        }
        return null;
    }

    public InputStream getStream() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getStream();
        }
        return null;
    }

    /**
     * Every FileUploadRequest reports the file-content source type, whatever source it actually
     * carries.
     */
    public String getSourceType() {
        if (request instanceof FileUploadRequest) {
            return SourceType.FILECONTENT.getSourceType();
        } else {
            return null;
        }

    }

    /**
     * Returns 0 for non-file requests, which looks the same as an empty file; isFileRequest tells
     * them apart.
     */
    public long getFileSize() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getFileSize();
        }
        return 0;
    }

    public String getSourceName() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getSourceName();
        } else {
            return null;
        }
    }

    public int getRetryCount() {
        return config.getRetryCount();
    }

    public int getPort() {
        return config.getPort();
    }

    public String getMimeType() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getMimeType();
        } else {
            return null;
        }
    }

    public String getFilePath() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.getFilePath();
        } else {
            return null;
        }
    }

    public String getRequestUrl() throws RequestException {
        StringBuilder stringBuilder = new StringBuilder();
        // The accelerate host, made from bucket and app id, is built every time but replaces the
        // configured host only when config.isAccelerate() is true.
        String accelerateHost = request.getBucket() + "-"
                + request.getAppId() + ".cos-accelerate.myqcloud.com";
        stringBuilder.append(config.getScheme())
                .append(config.isAccelerate() ? accelerateHost : config.getHost())
                .append(config.getPathPrefix()).append("/")
                .append(request.getPath());
        if (!TextUtils.isEmpty(request.getQueryString())) {
            stringBuilder.append("?").append(request.getQueryString());
        }
        String addr = stringBuilder.toString();
        Logger.d("%s: %s", "RequestHandler", addr);
        return addr;
    }

    /**
     * Non-file requests are never sliced.
     */
    public boolean isSliceable() {
        if (request instanceof FileUploadRequest) {
            FileUploadRequest fileRequest = (FileUploadRequest) request;
            return fileRequest.isSliceable();
        } else {
            return false;
        }
    }

    public boolean isFileRequest() {
        return request instanceof FileUploadRequest;
    }
}
