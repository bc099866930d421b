package com.ixvifen.eaccount.ui;

import android.content.Context;

/**
 * The same dialog as TwoButtonDialog under the name some screens use.
 */
public class PromptDialog extends TwoButtonDialog {

    public PromptDialog(Context context) {
        super(context);
    }
}
