/*
 * Lays out adapter items as horizontally paged grids of rows by columns, filling each page row by
 * row. onLayoutChildren measures every item once, stores its frame in unscrolled content
 * coordinates, and recycles the measuring views. layoutVisibleItems then adds only the items whose
 * frame meets the visible window shifted by scrollOffset, both after layout and on each scroll.
 * The offset is kept between zero and whole pages of content width, and it resets to zero on
 * detach.
 */
package com.ixvifen.eaccount.ui.pageRecycleView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A {@link android.support.v7.widget.RecyclerView.LayoutManager} implementation
 * which provides similar functionality to {@link android.support.v4.view.ViewPager}.
 * Layouts items horizontally.
 */

//一次性预布局每页数据，滑动时，将对应页拖动到对应位置
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageLayoutable {
    /**
     * This width is passed to measureChildWithMargins as already used, so a child measured against
     * the full parent width is left with about one cell; heightUsed does the same for height.
     */
    int widthUsed;
    int heightUsed;
    int pageSpacing = 0;
    int maxScrollOffset = 0;
    int detachedScrollOffset = 0;
    int scrollOffset = 0;
    /**
     * Holds each item's frame keyed by adapter position, in content coordinates with no scroll
     * applied; Rect objects are reused across layouts.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();
    int rows = 0;
    int columns = 0;
    int pageCount = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    int itemsPerPage = 0;

    /**
     * itemsPerPage is fixed here, and rows and columns must both be nonzero because
     * onLayoutChildren divides by them.
     */
    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.itemsPerPage = rows * columns;
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        scrollOffset = 0;
        detachedScrollOffset = 0;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (state.isPreLayout()) {
            return;
        }

        cellWidth = getContentWidth() / columns;
        cellHeight = getContentHeight() / rows;
        widthUsed = (columns - 1) * cellWidth;
        heightUsed = (rows - 1) * cellHeight;
        // Pages are rounded up: 10 items at 2 rows by 4 columns give 10 / 8 = 1, plus 1 for the
        // remainder, so 2 pages.
        pageCount = (getItemCount() / itemsPerPage) + (getItemCount() % itemsPerPage == 0 ? 0 : 1);

        // This is the scroll range, one content width per page after the first, as pages are
        // placed. For example, 3 pages on a 1080 px view without padding allow offsets 0 to 2160.
        maxScrollOffset = (pageCount - 1) * getContentWidth();

        detachAndScrapAttachedViews(recycler);

        int itemCnt = getItemCount();

        for (int p = 0; p < pageCount; p++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    //第几个item
                    int adapterPosition = r * columns + p * itemsPerPage + c;
                    // Past the last item, r and p are forced to their limits so that all three
                    // loops end once the inner break runs.
                    if (adapterPosition == itemCnt) {
                        r = rows;
                        p = pageCount;
                        break;
                    }
                    View view = recycler.getViewForPosition(adapterPosition);
                    addView(view);

                    measureChildWithMargins(view, widthUsed, heightUsed);

                    int w = getDecoratedMeasuredWidth(view);
                    int h = getDecoratedMeasuredHeight(view);

                    Rect rect = itemRects.get(adapterPosition);

                    if (rect == null) {
                        rect = new Rect();
                    }
                    // Each page starts one content width further right: with a 1080 px content
                    // width and 4 columns (cellWidth 270), page 1, column 2 starts at 1080 + 540 =
                    // 1620.
                    int left = p * getContentWidth() + c * cellWidth;
                    int top = r * cellHeight;

                    rect.set(left, top, left + w, top + h);

                    itemRects.put(adapterPosition, rect);
                }
            }
            // Views here serve only for measuring, so they are recycled after each page, and the
            // visible ones are added again by layoutVisibleItems.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        detachAndScrapAttachedViews(recycler);

        //Propose a new scroll offset value
        int offset = scrollOffset + dx;

        //If proposed value it out of bounds, cheat by setting to
        //the distance between where we are and the edge
        if (offset > maxScrollOffset) {
            // The step is clamped to what remains: at scrollOffset 2000 with maxScrollOffset 2160,
            // a dx of 300 becomes 160.
            dx = maxScrollOffset - scrollOffset;
        } else if (offset < 0) {
            dx = 0 - scrollOffset;
        }

        scrollOffset += dx;

        offsetChildrenHorizontal(-dx);

        layoutVisibleItems(recycler, state);

        // Returning the consumed distance, which is smaller than requested at an edge, tells
        // RecyclerView the scroll has reached its end.
        return dx;
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;

        Rect displayRect = new Rect(
                getPaddingLeft() + scrollOffset,
                getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                getHeight() - getPaddingTop() - getPaddingBottom()
        );

        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);

                measureChildWithMargins(scrap, widthUsed, heightUsed);

                Rect rect = itemRects.get(i);

                // Subtracting scrollOffset turns stored content coordinates back into on-screen
                // positions.
                layoutDecorated(
                        scrap,
                        rect.left - scrollOffset,
                        rect.top,
                        rect.right - scrollOffset,
                        rect.bottom
                );
            }
        }
    }


}
