/*
 * Separates the items of a linear RecyclerView with solid bars. getItemOffsets reserves size
 * pixels after each item except the last, and onDraw paints a bar in that same space; both use
 * isLast, so the final item has neither gap nor bar. The orientation must match the layout
 * manager's for the bars to land in the gaps.
 */
package com.ixvifen.eaccount.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of size pixels in colorRes between the items of a linear list: to the right of each item
 * for a HORIZONTAL list, below it for a VERTICAL one. The last item gets none.
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public LinearDividerDecoration(Context context, int orientation, int colorRes, int size) {
        this.orientation = orientation;
        // Used as pixels directly, not as a dimension resource.
        this.size = size;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    private boolean isLast(View view, RecyclerView parent) {
        // Compares the view's adapter position with the last index, so an adapter must be set on
        // the RecyclerView; with 5 items only position 4 counts as last.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Starts past the right margin so the bar fills the reserved offset, and spans the
                // child's own height without margins.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }
}
