/*
 * Measures a TextView as a square sized by its height constraint: the height spec is passed for
 * both dimensions, so an exact height of 80 pixels yields an 80 by 80 view.
 */
package cz.solledor.mobile.sysdo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ESSquareTextView extends TextView {

    public ESSquareTextView(Context context) {
        super(context);
    }

    public ESSquareTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ESSquareTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
