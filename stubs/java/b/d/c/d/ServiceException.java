// Stand-in for the cloud face-verify service exception b.d.c.d.ServiceException (network or service failure).
package b.d.c.d;

public class ServiceException extends Exception {
    private final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServiceException{code=" + code + ", message=" + getMessage() + "}";
    }
}
