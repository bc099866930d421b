/*
 * Touch listener that hides the soft keyboard of its KeyboardHider's activity on every touch.
 */
package com.ixvifen.eaccount.utils;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final KeyboardHider owner;

    HideKeyboardTouchListener(KeyboardHider keyboardHider) {
        this.owner = keyboardHider;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hideKeyboard(owner.activity);
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
