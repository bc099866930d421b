package app.upload.constants;

/**
 * Client-side result codes of storage requests.
 */
public enum ErrorCode2 {
    OTHER(-10000);

    private final int code;

    ErrorCode2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
