package app.upload.exception;

/**
 * A request that cannot be turned into an HTTP call.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
