/*
 * Click handler that finishes its BaseActivity; setLeftBtn installs it when it sets the left icon.
 */
package com.ixvifen.eaccount.activity.base;

import android.view.View;

//默认左键点击返回操作
 class LeftFinishListener implements View.OnClickListener {

    final BaseActivity activity;

    LeftFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    	activity.finish();
    }
}
