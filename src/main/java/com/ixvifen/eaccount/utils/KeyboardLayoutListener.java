/*
 * Forwards every global layout pass of the observed view tree to
 * KeyboardResizeHelper.adjustLayout.
 */
package com.ixvifen.eaccount.utils;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KeyboardResizeHelper helper;

    KeyboardLayoutListener(KeyboardResizeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        helper.adjustLayout();
    }

}
