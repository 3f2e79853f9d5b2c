/*
 * Lets a ListView be pulled up to 200 pixels past either vertical end and reports reaching that
 * limit once. overScrollBy discards horizontal movement and caps vertical overscroll at
 * OVERSCROLL_Y_PIXEL; onOverScrolled then compares the clamped position with that cap and calls
 * the registered OverScrollMethod. The run flag, shared by both callbacks, blocks further calls
 * until the owner resets it through setOverScrollRun(false).
 */
package cz.solledor.mobile.sysdo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ESOverScrollListView extends ListView {

    private static final String TAG = ESOverScrollListView.class.getName();
    /**
     * The top callback fires at scrollY -200 and the bottom callback at +200.
     */
    private static final int OVERSCROLL_Y_PIXEL = 200;
    private boolean run = false;

    private OverScrollMethod overScrollMethod;

    public ESOverScrollListView(Context context) {
        super(context);
        init();
    }

    public ESOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Allows overscroll even when the items fit on screen, so a short list can still reach the
        // callback positions.
        this.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(0, deltaY, 0, scrollY, 0, scrollRangeY, 0, OVERSCROLL_Y_PIXEL, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scrollY == -OVERSCROLL_Y_PIXEL && overScrollMethod != null && !run) {
            run = true;
            this.overScrollMethod.setOverScrollYTop();
        }
        if (scrollY == OVERSCROLL_Y_PIXEL && overScrollMethod != null && !run) {
            run = true;
            this.overScrollMethod.setOverScrollYBottom();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setOverScrollMethod(OverScrollMethod overScrollMethod) {
        this.overScrollMethod = overScrollMethod;
    }

    public void setOverScrollRun(boolean run) {
        this.run = run;
    }

    public interface OverScrollMethod {
        void setOverScrollYTop();
        void setOverScrollYBottom();
    }
}
