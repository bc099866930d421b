// Stand-in for the cloud face-verify request b.d.c.f.FaceVerifyRequest: video, text read aloud, photo to compare, signature.
package b.d.c.f;

public class FaceVerifyRequest {
    private final String bucket;
    private final String validateData;
    private final String videoPath;
    private final String imagePath;
    private final boolean compareFlag;
    private final String sessionId;
    private String sign;

    public FaceVerifyRequest(String bucket, String validateData, String videoPath, String imagePath, boolean compareFlag,
               String sessionId) {
        this.bucket = bucket;
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
        this.compareFlag = compareFlag;
        this.sessionId = sessionId;
    }

    /**
     * Sets the signature sent as the Authorization header.
     */
    public void setSign(String sign) {
        this.sign = sign;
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

    public boolean getCompareFlag() {
        return compareFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSign() {
        return sign;
    }
}
