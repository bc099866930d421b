/*
 * Reserves and paints grid gaps around items of a RecyclerView. The constructor resolves both
 * sizes to pixels and both colours to paints once. getItemOffsets leaves room to the right of and
 * below each item, and onDraw fills exactly that room for each child on screen, so both must use
 * the same two sizes.
 */
package com.ixvifen.eaccount.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: a horizontal line of horizontalSize below each item and a vertical line of
 * verticalSize to its right. Sizes are dimension resources; colours are colour resources, 0 for
 * none (transparent, so the divider only spaces the items).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSize;
    private final int verticalSize;
    private final Paint horizontalPaint = new Paint();
    private final Paint verticalPaint = new Paint();

    public DividerItemDecoration(Context context, int horizontalSizeRes, int horizontalColorRes,
                                 int verticalSizeRes, int verticalColorRes) {
        horizontalSize = context.getResources().getDimensionPixelSize(horizontalSizeRes);
        verticalSize = context.getResources().getDimensionPixelSize(verticalSizeRes);
        horizontalPaint.setColor(horizontalColorRes != 0 ? ContextCompat.getColor(context, horizontalColorRes) : 0);
        verticalPaint.setColor(verticalColorRes != 0 ? ContextCompat.getColor(context, verticalColorRes) : 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Right and bottom only, so the first row and column get no leading gap; verticalSize 2
        // and horizontalSize 4 give a rect of (0, 0, 2, 4).
        outRect.set(0, 0, verticalSize, horizontalSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // Extending by verticalSize makes the horizontal band cover the corner where it meets
            // the vertical band; a child spanning 0 to 100 with no margins and verticalSize 2 gets
            // a band from 0 to 102.
            int right = child.getRight() + params.rightMargin + verticalSize;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            c.drawRect(left, bottom, right, bottom + horizontalSize, horizontalPaint);
            // The vertical band stops at bottom, since the corner below it is already painted by
            // the horizontal band.
            c.drawRect(child.getRight() + params.rightMargin, top,
                    child.getRight() + params.rightMargin + verticalSize, bottom, verticalPaint);
        }
    }
}
