/*
 * Each state carries a lowercase description that matches its name. PostTask moves through
 * SENDING, RETRY, SUCCEED, FAILED and CANCEL.
 */
package app.upload.task;

/**
 * States an upload task passes through.
 */
public enum TaskState {
    WAITING("waiting"),
    SENDING("sending"),
    FINISH("finish"),
    FAILED("failed"),
    SUCCEED("succeed"),
    CANCEL("cancel"),
    RETRY("retry"),
    PAUSE("pause"),
    RESUME("resume");

    private final String description;

    TaskState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
