package app.upload.task.callback;

/**
 * Told of each state change of an upload task.
 */
public interface TaskCallback {
    void onFailed();

    void onResume();

    void onSending();

    void onRetry();

    void onFinish();

    void onPause();

    void onSuccess();
}
