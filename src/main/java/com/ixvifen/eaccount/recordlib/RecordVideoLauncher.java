/*
 * Starts the recording screen with the text to read and an auth type, the two extras its onCreate
 * reads; empty text makes it close immediately.
 */
package com.ixvifen.eaccount.recordlib;

import android.content.Context;
import android.content.Intent;

/**
 * 功能：跳转到录像页面的启动类
 */

public class RecordVideoLauncher {

    public static void start(Context context, String language, int authType) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.putExtra(RecordVideoActivity.RECORD_LIP_LANGUAGE,language);
        intent.putExtra("auth_type",authType);
        context.startActivity(intent);
    }
}
