/*
 * Uploads one saved ID-card image to the "epassidcard" bucket. Type 1 takes the front image path
 * and a "front_" object name; any other type takes the back path and "back_". The object name
 * joins the stored company id, the user id and the current time in milliseconds. execute always
 * returns null, and the upload's outcome reaches the activity only through CosUploadListener.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.task.TaskRunner;
import app.upload.model.FileUploadRequest;

class IdCardUploadTask implements TaskRunner.Task<Void> {
    final RealNameAuthActivity activity;
    final int type;

    IdCardUploadTask(RealNameAuthActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override public Void execute(TaskRunner.TaskContext context) {
        String cosPath;
        String path;
        if (type == 1) {
            // Company id and user id are joined with no separator: company 12 and user "u7" give
            // "front_12u7_<millis>.jpg". The millisecond suffix keeps repeated uploads from
            // sharing a name.
            cosPath =
                    "front_" + activity.preferenceStore.getInt("key.comapny.id") + activity.getAccountService()
                            .getUserId() + "_" + System.currentTimeMillis() + ".jpg";
            path = activity.frontSavedPath;
        } else {
            cosPath =
                    "back_" + activity.preferenceStore.getInt("key.comapny.id") + activity.getAccountService()
                            .getUserId() + "_" + System.currentTimeMillis() + ".jpg";
            path = activity.backSavedPath;
        }
        // The secret id comes from the application on every run, so each request uses whatever key
        // the application holds at that moment.
        String secretId = EAccoutApplication.getInstance().getTencentKey();
        FileUploadRequest uploadRequest = new FileUploadRequest();
        uploadRequest.setBucket("epassidcard");
        uploadRequest.setCosPath(cosPath);
        uploadRequest.setSrcPath(path);
        uploadRequest.setInsertOnly("0");
        uploadRequest.setSecretId(secretId);
        uploadRequest.setListener(new CosUploadListener(this));
        EAccoutApplication.getInstance().getTencentCOSClient().upload(uploadRequest);
        return null;
    }
}
