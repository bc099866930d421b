package com.ixvifen.eaccount.activity.authflow;

import android.util.Log;

class CheckedRestorer implements Runnable {
    final AuthFragment activity;
    final Boolean checked;

    CheckedRestorer(AuthFragment activity, Boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void run() {
        // The tag is set only while setChecked runs, marking this check change as one made from
        // code rather than by a tap.
        activity.switchButton.setTag("flag");
        Log.d("appdebug","设置按钮的选中状态:"+checked);
        activity.switchButton.setChecked(checked);
        activity.switchButton.setTag(null);
    }
}
