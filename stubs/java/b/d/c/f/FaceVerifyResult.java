// Stand-in for the cloud face-verify result b.d.c.f.FaceVerifyResult: live status, compare status, similarity.
package b.d.c.f;

import app.live.detect.model.GarraDorResult;

public class FaceVerifyResult {
    private final GarraDorResult result;

    public FaceVerifyResult(GarraDorResult result) {
        this.result = result;
    }

    /**
     * Compare status, 0 when the face matches the photo.
     */
    public int getCompareStatus() {
        return result.getCompareStatus();
    }

    /**
     * Live status, 0 when the video passed.
     */
    public int getLiveStatus() {
        return result.getLiveStatus();
    }

    /**
     * Similarity of the face to the photo, 0 to 100.
     */
    public int getSim() {
        return result.getSim();
    }

    @Override
    public String toString() {
        return result.toString();
    }
}
