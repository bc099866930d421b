/*
 * Keeps a content view's height equal to the bottom of the window's visible frame, and separately
 * reports whether a navigation bar is present. attach builds a helper that registers a
 * KeyboardLayoutListener on the view's tree observer. That listener holds the only reference to
 * the helper, so the helper lives as long as the registration. Each layout pass calls
 * adjustLayout, which rewrites the stored LayoutParams height only when the visible bottom has
 * changed.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 布局变化时，将内容View的高度设置为窗口可见区域的底部位置，
 * 使软键盘弹出时内容不被遮挡
 */
public class KeyboardResizeHelper {

    private View contentView;

    /**
     * Starts at 0, so the first layout pass applies a height unless the frame bottom is also 0.
     */
    private int lastVisibleHeight;

    /**
     * Taken once in the constructor and changed in place; attach must be called after the view has
     * LayoutParams, or adjustLayout dereferences null.
     */
    private ViewGroup.LayoutParams layoutParams;

    private KeyboardResizeHelper(View contentView) {
        this.contentView = contentView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        layoutParams = contentView.getLayoutParams();
    }

    /**
     * 可见高度变化时更新内容View的高度
     *
     */
    final void adjustLayout() {
        int visibleHeight = getVisibleHeight();

        // Comparing with the last value stops requestLayout from starting a layout pass that would
        // call back here with no change.
        if (visibleHeight != this.lastVisibleHeight) {
            layoutParams.height = visibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

	public static void attach(View content) {
		new KeyboardResizeHelper(content);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        // 获取窗口可见区域
        contentView.getWindowVisibleDisplayFrame(r);
        // The bottom of the visible frame, not its height, is used. For example, on a 1920-pixel
        // screen with an 800-pixel keyboard, the bottom is about 1120, and that becomes the view
        // height.
        return r.bottom;
    }

    /**
     *
     * 获取是否存在NavigationBar（底部虚拟菜单栏）
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;

        Resources rs = context.getResources();
        // Looks up the framework's config_showNavigationBar boolean by name; id 0 means it is
        // absent, and false stays.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the resource: "1" gives no bar and
            // "0" gives a bar. Reflection reaches the hidden SystemProperties class, and any
            // failure keeps the resource value.
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }

        } catch (Exception e) {

        }

        return hasNavigationBar;
    }
}
