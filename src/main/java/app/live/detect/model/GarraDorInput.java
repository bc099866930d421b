package app.live.detect.model;

/**
 * Input of the lip-reading live check: the video, the text read aloud, and an optional card photo
 * to compare the face with.
 */
public class GarraDorInput extends DetectInput {
    private final String bucket;
    private final String validateData;
    private final String videoPath;
    private final String imagePath;
    private final int compareFlag;
    private final String sessionId;
    private final String authorization;

    public GarraDorInput(String bucket, String validateData, String videoPath, String imagePath,
                         int compareFlag, String sessionId, String authorization) {
        this.bucket = bucket;
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
        this.compareFlag = compareFlag;
        this.sessionId = sessionId;
        this.authorization = authorization;
    }

    public String getBucket() {
        return bucket;
    }

    public String getValidateData() {
        return validateData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCompareFlag() {
        return compareFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAuthorization() {
        return authorization;
    }

    /**
     * The video parameter names the video file.
     */
    public String getVideo() {
        return videoPath;
    }

    /**
     * The card parameter names the photo file.
     */
    public String getCard() {
        return imagePath;
    }

    /**
     * The request sequence is the session id.
     */
    public String getSeq() {
        return sessionId;
    }
}
