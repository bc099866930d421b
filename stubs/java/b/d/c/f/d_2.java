// Stand-in for the obfuscated cloud face-verify result b.d.c.f.d_2: live status b(), compare status a(), similarity c().
package b.d.c.f;

import app.live.detect.model.GarraDorResult;

public class d_2 {
    private final GarraDorResult result;

    public d_2(GarraDorResult result) {
        this.result = result;
    }

    /**
     * Compare status, 0 when the face matches the photo.
     */
    public int a() {
        return result.getCompareStatus();
    }

    /**
     * Live status, 0 when the video passed.
     */
    public int b() {
        return result.getLiveStatus();
    }

    /**
     * Similarity of the face to the photo, 0 to 100.
     */
    public int c() {
        return result.getSim();
    }

    @Override
    public String toString() {
        return result.toString();
    }
}
