package app.upload.constants;

/**
 * Form field that carries the uploaded data.
 */
public enum SourceType {
    FILECONTENT("filecontent");

    private final String sourceType;

    SourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
