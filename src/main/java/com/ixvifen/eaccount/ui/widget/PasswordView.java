/*
 * Collects a six-digit numeric code in a row of six text cells. Digits reach password, the single
 * store of the code, in three ways: IME commits through DigitInputConnection, hardware key events
 * in onKeyDown, or setPassword. Each path ends in refreshCells to show the digits and
 * notifyChanged to report them. Tapping the row focuses it and asks for the soft keyboard, which
 * works because the view declares itself a text editor.
 */
package com.ixvifen.eaccount.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of digit cells for a numeric code. Digits come from the soft keyboard or from setPassword;
 * every change is reported, and a full row reports onPasswordComplete with the whole code.
 */
public class PasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    public interface PasswordInputCallback {
        void onPasswordComplete(String password);

        void onPasswordInput(String password, boolean isDelete);

        /**
         * Called after every change with the digits entered so far.
         */
        default void onPasswordChanged(String password) {
            // By default this forwards to onPasswordChange, which does nothing, so a listener may
            // override either one.
            onPasswordChange(password);
        }

        default void onPasswordChange(String password) {
        }
    }

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private final StringBuilder password = new StringBuilder();
    private PasswordInputCallback passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // Stroke width and corner radius scale with density; (int) truncates, so at density
            // 1.5 the stroke is 1 pixel.
            border.setStroke((int) density, Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            cell.setBackground(border);
            // Zero width with weight 1 splits the row into six equal cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            int margin = (int) (4 * density);
            params.setMargins(margin, 0, margin, 0);
            addView(cell, params);
            cells[i] = cell;
        }
        setOnClickListener(new ShowKeyboardListener());
    }

    public void setPasswordListener(PasswordInputCallback listener) {
        this.passwordListener = listener;
    }

    public int getPasswordLength() {
        return PASSWORD_LENGTH;
    }

    /**
     * A pasted code is accepted only if it is made of digits.
     */
    public static boolean isValidPassword(String password) {
        // Null or empty input is rejected. There is no length check, and Character.isDigit also
        // accepts digits of non-Latin scripts.
        if (password == null || password.length() == 0) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (!Character.isDigit(password.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void clearPassword() {
        password.setLength(0);
        refreshCells();
    }

    /**
     * Replaces the digits with the given ones (cut to the row length) and reports them like typed
     * input, so a full code also reports onPasswordComplete.
     */
    public void setPassword(String value) {
        password.setLength(0);
        // Longer input is cut to six: "12345678" becomes "123456", and because the code is then
        // full, onPasswordComplete is also reported. Characters are not checked here, and value
        // must not be null.
        password.append(value.length() > PASSWORD_LENGTH ? value.substring(0, PASSWORD_LENGTH) : value);
        refreshCells();
        notifyChanged(false);
    }

    private void addDigit(char digit) {
        // Once six digits are held, further digits are dropped without any report.
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password.append(digit);
        refreshCells();
        notifyChanged(false);
    }

    private void deleteDigit() {
        // Deleting from an empty code does nothing and reports nothing.
        if (password.length() == 0) {
            return;
        }
        password.deleteCharAt(password.length() - 1);
        refreshCells();
        notifyChanged(true);
    }

    private void notifyChanged(boolean isDelete) {
        if (passwordListener == null) {
            return;
        }
        String current = password.toString();
        // Reports go in this order: onPasswordInput, then onPasswordChanged, then
        // onPasswordComplete only when the code has exactly six digits.
        passwordListener.onPasswordInput(current, isDelete);
        passwordListener.onPasswordChanged(current);
        if (current.length() == PASSWORD_LENGTH) {
            passwordListener.onPasswordComplete(current);
        }
    }

    private void refreshCells() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Cell i shows the i-th character of password, or stays empty past the end of the
            // code.
            cells[i].setText(i < password.length() ? String.valueOf(password.charAt(i)) : "");
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for a number pad with a Done key.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new DigitInputConnection(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Relies on KEYCODE_0 to KEYCODE_9 being consecutive: KEYCODE_7 minus KEYCODE_0 is 7,
            // giving '7'.
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Digits committed as text by the keyboard are taken one by one; other characters are
     * ignored.
     */
    private class DigitInputConnection extends BaseInputConnection {
        DigitInputConnection(View view) {
            // false marks this as not a full text editor; commits and deletes are handled by the
            // overrides below.
            super(view, false);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Each digit goes through addDigit on its own, so committing "12a3" adds 1, 2 and 3
            // with three separate reports and skips the letter.
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    addDigit(text.charAt(i));
                }
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Removes one digit for each character requested before the cursor; afterLength is
            // ignored.
            for (int i = 0; i < beforeLength; i++) {
                deleteDigit();
            }
            return true;
        }
    }

    private class ShowKeyboardListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Focus comes first, since showSoftInput targets the focused view.
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(PasswordView.this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
