/*
 * Hides the soft keyboard when the user touches outside text fields. setupHideKeyboard walks a
 * view tree and gives each non-EditText view a HideKeyboardTouchListener, which calls hideKeyboard
 * with the stored activity.
 */
package com.ixvifen.eaccount.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击空白地方隐藏掉软键盘
 */

public class KeyboardHider {
    /**
     * Package-private so that HideKeyboardTouchListener can read it.
     */
    Activity activity;

    public KeyboardHider(Activity activity){
        this.activity=activity;
    }

    /**
     * 隐藏输入法
     *
     * @param activity 根Activity
     */
    public void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing when no view has focus, because the keyboard is hidden through the
            // focused view's window token.
            if (imm != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 当点击外边空白处时，隐藏输入法键盘
     *
     * @param view View
     */
    public void setupHideKeyboard(View view) {

        if (!(view instanceof EditText) && view != null) {
            // Replaces any touch listener the view already had, and views added after this walk
            // get none.
            view.setOnTouchListener(new HideKeyboardTouchListener(this));
        }
        if (view instanceof ViewGroup) {
            //遍历所有的view
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboard(inner);
            }
        }
    }
}
