/*
 * Click handler that finishes its BaseActivity; setBackBtn installs it on the title bar's left
 * button.
 */
package com.ixvifen.eaccount.activity.base;

import android.view.View;

//自身点击定义返回操作
 class BackFinishListener implements View.OnClickListener {

    final BaseActivity activity;

    BackFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    	activity.finish();
    }
}
