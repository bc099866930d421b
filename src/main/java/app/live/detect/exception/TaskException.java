package app.live.detect.exception;

/**
 * A failed network task: an HTTP status with its message, or a NetworkErrorCode. Unchecked, so it
 * passes through callers that declare only ClientException.
 */
public class TaskException extends RuntimeException {
    private final int code;

    public TaskException(NetworkErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.getMessage());
    }

    public TaskException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "TaskException{code=" + code + ", message=" + getMessage() + "}";
    }
}
