/*
 * Removes a task from the manager's map by its id once it succeeds or fails, so that id can be
 * submitted again; submission itself changes nothing.
 */
package upload.client;

import upload.task.UploadTask;

class TaskRemover implements UploadListener<UploadTask> {

    final UploadManager manager;

    TaskRemover(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubmit(UploadTask task) {

    }

    @Override
    public void onSuccess(UploadTask task) {
        manager.tasks.remove(task.getTaskId());
    }

    @Override
    public void onFailure(UploadTask task) {
        manager.tasks.remove(task.getTaskId());
    }
}
