package com.velvalix.booksdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator, 0 to 10000. updateProgress moves the shown value smoothly towards the
 * target; the callback hears when the indicator should be shown (loading starts) and hidden (the
 * end is reached).
 */
public class RoundProgressView extends View {
    private static final int MAX = 10000;
    /**
     * Largest step of the shown value per frame while catching up with the target.
     */
    private static final int STEP = 250;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int progress;
    private int targetProgress;
    private boolean stroke;
    private boolean shown;
    private Callback callback;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.parseColor("#22000000"));
        backgroundPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.parseColor("#4CAF50"));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        setStroke(false);
    }

    /**
     * A ring when true, a filled sector when false.
     */
    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        Paint.Style style = stroke ? Paint.Style.STROKE : Paint.Style.FILL;
        backgroundPaint.setStyle(style);
        progressPaint.setStyle(style);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows percent (0-100) at once, without animation.
     */
    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(MAX, percent * MAX / 100));
        targetProgress = progress;
        notifyVisibility(progress < MAX);
        invalidate();
    }

    /**
     * New target (0-10000). A target below the shown value starts over from it; at the end the
     * indicator asks to be hidden.
     */
    public void updateProgress(int target) {
        target = Math.max(0, Math.min(MAX, target));
        if (target < progress) {
            progress = target;
        }
        targetProgress = target;
        notifyVisibility(true);
        invalidate();
    }

    private void notifyVisibility(boolean visible) {
        if (shown != visible) {
            shown = visible;
            if (callback != null) {
                callback.visibilityChange(visible);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = stroke ? progressPaint.getStrokeWidth() / 2 : 0;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(oval, 0, 360, !stroke, backgroundPaint);
        canvas.drawArc(oval, -90, 360f * progress / MAX, !stroke, progressPaint);

        if (progress < targetProgress) {
            progress = Math.min(targetProgress, progress + STEP);
            postInvalidateOnAnimation();
        } else if (progress >= MAX) {
            notifyVisibility(false);
        }
    }

    public interface Callback {
        void visibilityChange(boolean visible);
    }
}
