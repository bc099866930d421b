package app.live.detect.exception;

/**
 * A request refused on the device, before anything is sent.
 */
public class ClientException extends Exception {
    private final ErrorCode errorCode;

    public ClientException(ErrorCode errorCode) {
        super(errorCode.getCode() + ": " + errorCode.getMessage());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
