package com.ixvifen.eaccount.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

/**
 * A FloatWindowDialog placed at a chosen edge of the screen, with enter and exit animations given
 * as anim resources.
 */
public class BaseDialog extends FloatWindowDialog {

    public BaseDialog(Context context, View contentView) {
        super(context, contentView, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setEnterAnimation(int animRes) {
        setShowAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    public void setExitAnimation(int animRes) {
        setHideAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    /**
     * Shows the dialog across the full width at the given gravity, offset by x and y pixels.
     */
    public void showAtLocation(int gravity, int x, int y) {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        show();
    }
}
