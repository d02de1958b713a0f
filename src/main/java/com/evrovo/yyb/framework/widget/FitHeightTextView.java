/*
 * Sizes single-line text to the view's height. Each time the height changes, the size is set to
 * 0.6 of the height left after vertical padding. The size is then shrunk if the font's
 * ascent-to-descent span would still be taller than that space.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A one-line TextView whose text size follows its height, so the text fills buttons and bars
 * that are sized by the layout.
 */
public class FitHeightTextView extends AppCompatTextView {
    /**
     * Part of the inner height the text takes.
     */
    private static final float FILL_RATIO = 0.6f;

    public FitHeightTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public FitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public FitHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change triggers a refit, so a change in width alone keeps the current text
        // size.
        if (h != oldh) {
            fitText(h);
        }
    }

    private void fitText(int height) {
        int inner = height - getPaddingTop() - getPaddingBottom();
        // When the padding takes up the whole height there is no room left to fit, and the text
        // size is left as it was.
        if (inner <= 0) {
            return;
        }
        // Trial sizes are measured on a copy, so the view's own paint is not changed before the
        // final size is chosen.
        Paint paint = new Paint(getPaint());
        float size = inner * FILL_RATIO;
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        if (textHeight > inner) {
            // Scales the size by inner / textHeight so the span just fits. For example, with 100
            // px of room, a trial size of 60 whose span measures 120 becomes 50.
            size = size * inner / textHeight;
        }
        // Uses the pixel unit because the size is already in pixels and must not be scaled by
        // density a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
