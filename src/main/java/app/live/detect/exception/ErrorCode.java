/*
 * Each constant pairs a negative code with a fixed message. ClientException uses both to build its
 * own text, for example "-1: video file does not exist".
 */
package app.live.detect.exception;

/**
 * Faults found on the device before a request is sent.
 */
public enum ErrorCode {
    VIDEO_NOT_EXIST(-1, "video file does not exist"),
    UPLOAD_FILE_TOO_LARGE(-2, "upload files are larger than 6 MiB"),
    IMAGE_NOT_EXIST(-3, "image file does not exist");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
