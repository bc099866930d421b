/*
 * These codes start at -100 and count down, apart from ErrorCode's -1 to -3.
 * TaskException(NetworkErrorCode) copies the code and message, so callers read them through
 * getCode and getMessage.
 */
package app.live.detect.exception;

/**
 * Faults of the network exchange with the live-detect service.
 */
public enum NetworkErrorCode {
    SERVER_CONNECT_FAILED(-100, "server connect failed"),
    HTTP_BODY_PARA_NOT_EXIST(-101, "http body has no valid parameters"),
    HTTP_BODY_READ_ERROR(-102, "http body read error");

    private final int code;
    private final String message;

    NetworkErrorCode(int code, String message) {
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
