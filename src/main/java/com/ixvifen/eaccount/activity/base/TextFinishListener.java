/*
 * Click handler that finishes its BaseActivity; setLeftTextBacktn installs it when the left button
 * shows text.
 */
package com.ixvifen.eaccount.activity.base;

import android.view.View;

//文本键点击返回操作
 class TextFinishListener implements View.OnClickListener {

    final BaseActivity activity;

    TextFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
