package com.ixvifen.eaccount.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvifen.eaccount.R;

/**
 * Message dialog with up to two buttons: the positive button on the left, the negative one on the
 * right. A button calls its listener and then dismisses the dialog; a button with no listener only
 * dismisses. The content is applied when the dialog is shown.
 */
public class TwoButtonDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;
    private final Button leftButton;
    private final Button rightButton;

    private String title;
    private String message;
    private String positiveText = "取消";
    private String negativeText = "取消";
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean leftVisible = true;
    private boolean rightVisible = true;

    public TwoButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button);
        titleText = (TextView) findViewById(R.id.dialog_title);
        messageText = (TextView) findViewById(R.id.dialog_message);
        leftButton = (Button) findViewById(R.id.dialog_left_button);
        rightButton = (Button) findViewById(R.id.dialog_right_button);
        leftButton.setOnClickListener(new ButtonClickListener(true));
        rightButton.setOnClickListener(new ButtonClickListener(false));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        this.leftVisible = true;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        this.rightVisible = true;
    }

    public void hideLeftButton() {
        leftVisible = false;
    }

    public void hideRightButton() {
        rightVisible = false;
    }

    /**
     * The negative button is the right one.
     */
    public void hideNegativeButton() {
        hideRightButton();
    }

    /**
     * Leaves only the right (negative) button.
     */
    public void setSingleButton() {
        hideLeftButton();
    }

    /**
     * Fills the views from the values set so far and shows the dialog.
     */
    public void applyContent() {
        show();
    }

    @Override
    public void show() {
        if (title == null || title.length() == 0) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        messageText.setText(message);
        leftButton.setText(positiveText);
        leftButton.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        rightButton.setText(negativeText);
        rightButton.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        super.show();
    }

    private class ButtonClickListener implements View.OnClickListener {
        private final boolean positive;

        ButtonClickListener(boolean positive) {
            this.positive = positive;
        }

        @Override
        public void onClick(View v) {
            View.OnClickListener listener = positive ? positiveListener : negativeListener;
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        }
    }
}
