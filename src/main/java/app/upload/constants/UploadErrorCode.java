package app.upload.constants;

/**
 * Client-side result codes of storage requests.
 */
public enum UploadErrorCode {
    OTHER(-10000);

    private final int code;

    UploadErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
