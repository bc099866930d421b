/*
 * Wraps a title-less Dialog around a fixed layout that the setters fill. The button's click
 * handler is installed once in the constructor and reads the current listener at click time, so
 * setPositiveButton may be called before or after the dialog is shown.
 */
package com.ixvifen.eaccount.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;

/**
 * Dialog with an optional icon, a message and one button. The button calls its listener and then
 * dismisses the dialog.
 */
public class SingleButtonDialog extends Dialog {

    private final ImageView iconView;
    private final TextView messageText;
    private final Button button;
    private View.OnClickListener listener;

    public SingleButtonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);
        iconView = (ImageView) findViewById(R.id.dialog_icon);
        messageText = (TextView) findViewById(R.id.dialog_message);
        button = (Button) findViewById(R.id.dialog_button);
        button.setOnClickListener(new ButtonClickListener());
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        // The icon view is made visible only once an icon is set, so a dialog without an icon
        // keeps it as the layout leaves it.
        iconView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        button.setText(text);
        this.listener = listener;
    }

    /**
     * Shows the dialog in the middle of the screen.
     */
    public void showCenter() {
        getWindow().setGravity(Gravity.CENTER);
        show();
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no listener set, or a null one, the click only dismisses the dialog.
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        }
    }
}
