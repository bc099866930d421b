/*
 * Collects a pattern from touches on nine cell views laid out in a square grid. onMeasure sizes
 * the square and each cell, and onLayout centres the cells in their slots. onTouchEvent feeds
 * finger positions to hitCell, which grows the shared pattern list and selects cells; onDraw joins
 * the selected cells in pattern order and adds a trailing segment to the finger. After the finger
 * lifts, a delayed ResetTask clears pattern and selection; a new touch or detaching cancels it
 * first.
 */
package com.ixvifen.eaccount.ui.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. Cells are numbered 1 to 9, row by row, so every id is one digit. A finger
 * that touches a cell adds it to the pattern (each cell once) and reports onPatternStep; lifting
 * the finger reports onPatternComplete with the ids in order. The drawn pattern stays visible for a
 * moment and is then cleared by the view itself.
 */
public class GestureLockViewGroup extends ViewGroup {

    private static final int COUNT = 3;
    /**
     * Milliseconds, as passed to postDelayed.
     */
    private static final long RESET_DELAY = 600;
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#2D7BE5");

    public interface OnGestureLockListener {
        void onPatternStep(int step);

        void onPatternComplete(List<Integer> pattern);
    }

    private final CellView[] cells = new CellView[COUNT * COUNT];
    private final List<Integer> pattern = new ArrayList<>();
    /**
     * Used in this view's own onDraw, which runs before the children are drawn.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable resetTask = new ResetTask();
    private OnGestureLockListener listener;
    private float touchX;
    private float touchY;
    private boolean touching;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the connecting lines would never
        // be drawn.
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(COLOR_SELECTED);
        // A 4 dp stroke, converted to pixels by the screen density.
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new CellView(context);
            addView(cells[i]);
        }
    }

    public void setOnGestureLockViewListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        // With no height limit, min() would take a meaningless height size, so the width alone
        // sets the square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = width;
        }
        int cellSize = side / COUNT;
        // Each cell takes two thirds of its slot; a 300-pixel side gives 100-pixel slots and
        // 66-pixel cells.
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize * 2 / 3, MeasureSpec.EXACTLY);
        for (CellView cell : cells) {
            cell.measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = Math.min(r - l, b - t) / COUNT;
        for (int i = 0; i < cells.length; i++) {
            CellView cell = cells[i];
            // The column comes from i % 3 and the row from i / 3, so index 4 (id 5) in 100-pixel
            // slots is centred at (150, 150) and, at 66 pixels wide, laid out from 117 to 183.
            int centerX = (i % COUNT) * cellSize + cellSize / 2;
            int centerY = (i / COUNT) * cellSize + cellSize / 2;
            int half = cell.getMeasuredWidth() / 2;
            cell.layout(centerX - half, centerY - half, centerX + half, centerY + half);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a reset still pending from the last pattern so it cannot wipe the one now
                // starting.
                removeCallbacks(resetTask);
                reset();
                touching = true;
                hitCell();
                break;
            case MotionEvent.ACTION_MOVE:
                hitCell();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without reporting onPatternComplete.
                touching = false;
                reset();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (!pattern.isEmpty()) {
                    // Copied so that the listener keeps its ids after reset clears the shared
                    // list.
                    List<Integer> result = new ArrayList<>(pattern);
                    if (listener != null) {
                        listener.onPatternComplete(result);
                    }
                    postDelayed(resetTask, RESET_DELAY);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Adds the cell under the finger, if any and not yet in the pattern.
     */
    private void hitCell() {
        for (int i = 0; i < cells.length; i++) {
            CellView cell = cells[i];
            // The hit area is the cell's drawn circle: a touch counts when its distance from the
            // cell centre is at most half the cell width.
            float radius = cell.getWidth() / 2f;
            float dx = touchX - (cell.getLeft() + radius);
            float dy = touchY - (cell.getTop() + radius);
            // The 1-based id is the index plus one, matching the lookup in onDraw.
            int id = i + 1;
            if (dx * dx + dy * dy <= radius * radius && !pattern.contains(id)) {
                pattern.add(id);
                cell.setSelected(true);
                if (listener != null) {
                    listener.onPatternStep(id);
                }
                // At most one cell is added per touch event.
                return;
            }
        }
    }

    private void reset() {
        pattern.clear();
        for (CellView cell : cells) {
            cell.setSelected(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < pattern.size(); i++) {
            // Pattern ids run from 1 to 9, so subtracting one gives the index into cells.
            CellView cell = cells[pattern.get(i) - 1];
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            lastX = x;
            lastY = y;
        }
        // While the finger is down, a loose segment follows it from the last selected cell.
        if (touching && !pattern.isEmpty()) {
            canvas.drawLine(lastX, lastY, touchX, touchY, linePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(resetTask);
        super.onDetachedFromWindow();
    }

    private class ResetTask implements Runnable {
        @Override
        public void run() {
            reset();
        }
    }

    /**
     * One round cell: a ring, filled in the middle once selected.
     */
    private static class CellView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CellView(Context context) {
            super(context);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = getWidth() / 2f;
            float stroke = paint.getStrokeWidth();
            paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
            paint.setStyle(Paint.Style.STROKE);
            // Shrinking the radius by the stroke width keeps the ring, which is stroked on both
            // sides of its path, inside the view's bounds.
            canvas.drawCircle(radius, radius, radius - stroke, paint);
            if (isSelected()) {
                paint.setStyle(Paint.Style.FILL);
                // Selected cells also get a solid dot one third of the radius.
                canvas.drawCircle(radius, radius, radius / 3f, paint);
            }
        }
    }
}
