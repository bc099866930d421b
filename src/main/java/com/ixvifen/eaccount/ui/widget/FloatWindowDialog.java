/*
 * A dialog that shows a supplied view and can animate it in and out. show starts the show
 * animation after the dialog appears. When a hide animation is set, cancel only starts that
 * animation, and the real cancel runs from onAnimationEnd. In onCreate the view is set as content,
 * stored click listeners are bound by view id, and an optional callback receives the window's
 * decor view.
 */
package com.ixvifen.eaccount.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮窗样式的Dialog，显示与关闭时可播放动画
 */

public class FloatWindowDialog extends Dialog implements Animation.AnimationListener{
    private Animation hideAnimation;
    private Animation showAnimation;
    private DecorViewCallback decorViewCallback;

    private View contentView = null;
    private Map<Integer,View.OnClickListener> clickListeners = new HashMap<>();
    /**
     * This stays true from the start of the hide animation until it ends, so repeated cancel calls
     * do not restart the animation.
     */
    private boolean closing = false;

    /**
     * Dialog创建后回调window的DecorView
     */
    public interface DecorViewCallback{
        public void onDecorViewReady(View decorView);
    }

    public FloatWindowDialog(Context context, View view, int style) {
        super(context, style);
        contentView = view;
    }

    public void setShowAnimation(Animation animation){
        this.showAnimation = animation;
    }

    public void setHideAnimation(Animation animation){
        this.hideAnimation = animation;
    }

    @Override
    public void cancel() {
        if(hideAnimation != null){
            if(!closing){
                hideAnimation.setAnimationListener(this);
                contentView.startAnimation(hideAnimation);
                closing = true;
            }
            return;
        }
        closing = false;
        super.cancel();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animation.setAnimationListener(null);
        closing = false;
        // This calls the parent cancel directly, because this.cancel would find the hide animation
        // and start it again.
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        for(Map.Entry<Integer,View.OnClickListener> entry : clickListeners.entrySet()){
            int id = entry.getKey();
            View.OnClickListener listener = entry.getValue();
            // Ids that are not found in the content view are skipped without binding a listener.
            View view = findViewById(id);
            if(view != null){
                view.setOnClickListener(listener);
            }
        }

        if(decorViewCallback != null){
            View container = getWindow().getDecorView();
            decorViewCallback.onDecorViewReady(container);
        }
    }

    @Override
    protected void onStop() {
        clickListeners.clear();
        super.onStop();
    }

    @Override
    public void show() {
        // The show animation starts after super.show, which on the first show runs onCreate and
        // sets the content view.
        super.show();
        if(showAnimation != null){
            contentView.startAnimation(showAnimation);
        }
    }

}
