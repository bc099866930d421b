/*
 * Sends the photo source picked in FeedBackActivity's list dialog on to the matching action.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.ui.ListDialog;

class PhotoSourceSelectListener implements ListDialog.SelectionListener {
    final FeedBackActivity feedBackActivity;

    PhotoSourceSelectListener(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    @Override
    public void onItemSelected(int type) {
        // Types 1 and 2 match the ListItem ids built in showPhotoSourceDialog; any other value and
        // onCancel do nothing.
        switch (type) {
            case 1:
                // 拍照
                feedBackActivity.takePhoto();
                break;
            case 2:
                // 打开相册
                feedBackActivity.openGallery();
                break;
        }
    }

    @Override
    public void onCancel() {

    }
}
