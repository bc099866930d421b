/*
 * Describes a single-file upload. The caller sets the source path, target path, insert-only flag,
 * Authorization value and listener, and COSClient sets the app id before sending. File, size, name
 * and media type are all derived from srcPath on each call, so they reflect the file as it is at
 * that moment. Content bytes and stream are always null and isSliceable is always false, so the
 * data can only come from getFile.
 */
package app.upload.model;

import android.webkit.MimeTypeMap;

import app.upload.cos.task.listener.UploadListener;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads one local file (srcPath) to cosPath in a bucket, sent whole in one POST.
 */
public class FileUploadRequest extends CosRequest {
    private String srcPath;
    private String insertOnly;
    private String secretId;
    private UploadListener listener;

    @Override
    public String getMethod() {
        return "POST";
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * "0" lets an existing object be overwritten, "1" refuses it.
     */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    /**
     * Sent as the Authorization header.
     */
    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadListener getListener() {
        return listener;
    }

    /**
     * The request always carries a file, never bytes or a stream.
     */
    public byte[] getContent() {
        return null;
    }

    public File getFile() {
        // A null srcPath gives null here, which in turn makes getFileSize return 0 and
        // getSourceName return null.
        return srcPath == null ? null : new File(srcPath);
    }

    public InputStream getStream() {
        return null;
    }

    public long getFileSize() {
        File file = getFile();
        // File.length returns 0 for a file that does not exist, so a wrong path also reports size
        // 0 rather than failing.
        return file == null ? 0 : file.length();
    }

    public String getSourceName() {
        File file = getFile();
        return file == null ? null : file.getName();
    }

    public String getMimeType() {
        // The extension is taken from the URL form of the path and lowercased before the lookup.
        // For example, "/sdcard/a/clip.MP4" gives "MP4", which is looked up as "mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(srcPath == null ? "" : srcPath);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public String getFilePath() {
        return srcPath;
    }

    /**
     * Always false, so the file is never split into slices and goes whole in one POST.
     */
    public boolean isSliceable() {
        return false;
    }
}
