// Stand-in for PatternLockView (com.andrognito.patternlockview): 3x3 dot grid turning touches into a pattern; the library is not served here.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private static final int DOT_COUNT = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawing;
    private float touchX, touchY;

    /**
     * The AttributeSet only goes to View here; the real PatternLockView also reads its own
     * attributes from it, such as dot count, colours, dot sizes and path width, which this stub
     * ignores in favour of fixed values.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public int getDotCount() {
        // Always 3 in this stub, whereas the real view returns the dot count set through its
        // attributes.
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        reset();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    private void reset() {
        pattern.clear();
        for (boolean[] row : selected) java.util.Arrays.fill(row, false);
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (240 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(w, h);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return true;
                for (int i = 0; i < event.getHistorySize(); i++) track(event.getHistoricalX(i), event.getHistoricalY(i));
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) return true;
                track(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (pattern.isEmpty()) {
                    clearPattern();
                } else {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(complete);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) clearPattern();
                return true;
            default:
                return false;
        }
    }

    /** Adds the dot under (x, y), first adding a skipped dot lying halfway on a straight line. */
    private void track(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                if (selected[r][c] || Math.hypot(x - centerX(c), y - centerY(r)) > radius) continue;
                if (!pattern.isEmpty()) {
                    Dot last = pattern.get(pattern.size() - 1);
                    int dr = r - last.row, dc = c - last.column;
                    if (dr % 2 == 0 && dc % 2 == 0 && !selected[last.row + dr / 2][last.column + dc / 2])
                        add(last.row + dr / 2, last.column + dc / 2);
                }
                add(r, c);
            }
        }
    }

    private void add(int row, int column) {
        selected[row][column] = true;
        pattern.add(new Dot(row, column));
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float unit = Math.min(cellWidth(), cellHeight());
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                dotPaint.setColor(selected[r][c] ? Color.DKGRAY : Color.GRAY);
                canvas.drawCircle(centerX(c), centerY(r), unit * (selected[r][c] ? 0.15f : 0.1f), dotPaint);
            }
        }
    }
}
