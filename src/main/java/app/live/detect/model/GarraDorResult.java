/*
 * Immutable holder of one parsed reply. It carries the liveness outcome, the optional face
 * comparison outcome with its similarity score sim, a photo string, and the overall code and
 * message. Every field is set once in the constructor and is only read through getters.
 */
package app.live.detect.model;

/**
 * Reply of the lip-reading live check. Status fields are -1 when the reply left them out.
 */
public class GarraDorResult extends BaseResult {
    private final int liveStatus;
    private final String liveMsg;
    private final int compareStatus;
    private final String compareMsg;
    private final int sim;
    private final String photo;
    /**
     * This is the overall reply code, kept apart from liveStatus and compareStatus, which describe
     * the two checks.
     */
    private final int code;
    private final String message;

    public GarraDorResult(int liveStatus, String liveMsg, int compareStatus, String compareMsg, int sim,
                          String photo, int code, String message) {
        this.liveStatus = liveStatus;
        this.liveMsg = liveMsg;
        this.compareStatus = compareStatus;
        this.compareMsg = compareMsg;
        this.sim = sim;
        this.photo = photo;
        this.code = code;
        this.message = message;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getLiveMsg() {
        return liveMsg;
    }

    public int getCompareStatus() {
        return compareStatus;
    }

    public String getCompareMsg() {
        return compareMsg;
    }

    public int getSim() {
        return sim;
    }

    public String getPhoto() {
        return photo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The photo field is not printed, so a logged result never includes that string.
        return "GarraDorResult{code=" + code + ", message=" + message + ", liveStatus=" + liveStatus
                + ", liveMsg=" + liveMsg + ", compareStatus=" + compareStatus + ", compareMsg=" + compareMsg
                + ", sim=" + sim + "}";
    }
}
