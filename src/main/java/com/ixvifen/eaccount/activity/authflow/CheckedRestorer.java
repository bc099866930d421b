/*
 * Sets the host's switch to a given checked state. The switch's tag is "flag" during the change
 * and is cleared afterwards, so any code reading the tag while setChecked runs sees the marker.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.util.Log;

class CheckedRestorer implements Runnable {
    final AuthFragment host;
    final Boolean checked;

    CheckedRestorer(AuthFragment host, Boolean checked) {
        this.host = host;
        this.checked = checked;
    }

    @Override
    public void run() {
        host.switchButton.setTag("flag");
        Log.d("appdebug","设置按钮的选中状态:"+checked);
        // checked must be non-null, because unboxing a null Boolean throws.
        host.switchButton.setChecked(checked);
        host.switchButton.setTag(null);
    }
}
