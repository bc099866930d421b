/*
 * Click listener that forwards any click on its view to the held activity's deleteGesture method.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.view.View;

class ShowGestureResultClickListener implements android.view.View.OnClickListener {
    final ShowGestureResultActivity activity;

    ShowGestureResultClickListener(ShowGestureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteGesture();
    }
}
