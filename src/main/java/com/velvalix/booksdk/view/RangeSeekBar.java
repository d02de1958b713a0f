/*
 * A custom view for choosing a sub-range. setValue sets the bounds, and two thumbs (each -1 when
 * hidden) are placed by code through setNormalizedMinValue and setNormalizedMaxValue, or by
 * dragging. valueToX and xToValue map values to pixels across the padded width, less one thumb
 * radius at each end. onTouchEvent picks the shown thumb within two radii of the touch and moves
 * it, keeping it minDistance from the other thumb. The listener hears the start, the value changes
 * and the stop of each drag.
 */
package com.velvalix.booksdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs that mark a range (e.g. the A and B points of a repeat) between the bounds
 * given to setValue. The thumbs keep at least the minimum distance apart; a thumb set to -1 is
 * hidden and cannot be dragged.
 */
public class RangeSeekBar extends View {
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8 dp, converted to pixels by the screen density. It also sets the margin at each end of the
     * bar and half the touch range.
     */
    private final float thumbRadius;

    private int absoluteMin;
    private int absoluteMax;
    private int minDistance;
    /**
     * -1 means hidden: the thumb is not drawn, touches do not hit it, and no range line is drawn
     * unless both thumbs are shown.
     */
    private int minValue = -1;
    private int maxValue = -1;
    /**
     * The thumb the current gesture drags. It is set on ACTION_DOWN and reset on up or cancel.
     */
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        linePaint.setColor(Color.parseColor("#33000000"));
        linePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.parseColor("#FF9800"));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.parseColor("#FF9800"));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Bounds of the bar, e.g. 0 and the track length.
     */
    public void setValue(int min, int max) {
        absoluteMin = min;
        // A max below min is raised to min, so the bounds are never reversed. Existing thumb
        // values are not re-clamped here.
        absoluteMax = Math.max(min, max);
        invalidate();
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * Places the first thumb at value (a value between the bounds, -1 hides it); the listener
     * hears the new value as after a drag.
     */
    public void setNormalizedMinValue(int value) {
        // Any negative value hides the thumb; other values are kept inside the bounds. Unlike a
        // drag, this does not apply minDistance.
        int newValue = value < 0 ? -1 : clamp(value);
        // The listener hears only actual changes.
        if (newValue != minValue) {
            minValue = newValue;
            if (listener != null) {
                listener.onMinValueChanged(newValue);
            }
        }
        invalidate();
    }

    /**
     * Places the second thumb at value (a value between the bounds, -1 hides it); the listener
     * hears the new value as after a drag.
     */
    public void setNormalizedMaxValue(int value) {
        int newValue = value < 0 ? -1 : clamp(value);
        if (newValue != maxValue) {
            maxValue = newValue;
            if (listener != null) {
                listener.onMaxValueChanged(newValue);
            }
        }
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private float valueToX(int value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Equal bounds would divide by zero, so every value is drawn at the left end.
        if (absoluteMax == absoluteMin) {
            return getPaddingLeft() + thumbRadius;
        }
        // With 300 px width, no padding and a 16 px radius, the track is 268 px. In bounds
        // 0..1000, the value 500 lands at 16 + 268 × 500 / 1000 = 150.
        return getPaddingLeft() + thumbRadius + width * (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private int xToValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout the width is zero or less, so every touch maps to the lower bound.
        if (width <= 0) {
            return absoluteMin;
        }
        float ratio = (x - getPaddingLeft() - thumbRadius) / width;
        // The inverse of valueToX, rounded and clamped: x = 150 in the example above gives 500.
        return clamp(Math.round(absoluteMin + ratio * (absoluteMax - absoluteMin)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(valueToX(absoluteMin), y, valueToX(absoluteMax), y, linePaint);
        if (minValue >= 0 && maxValue >= 0) {
            canvas.drawLine(valueToX(minValue), y, valueToX(maxValue), y, rangePaint);
        }
        if (minValue >= 0) {
            canvas.drawCircle(valueToX(minValue), y, thumbRadius, thumbPaint);
        }
        if (maxValue >= 0) {
            canvas.drawCircle(valueToX(maxValue), y, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on ACTION_DOWN hands the gesture to other views, so none of its MOVE
            // or UP events arrive here.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = findThumb(event.getX());
                if (pressedThumb == THUMB_NONE) {
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrack();
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE && listener != null) {
                    listener.onStopTrack();
                }
                pressedThumb = THUMB_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The shown thumb nearest to x, if x is within two radii of it.
     */
    private int findThumb(float x) {
        float minDist = minValue >= 0 ? Math.abs(x - valueToX(minValue)) : Float.MAX_VALUE;
        float maxDist = maxValue >= 0 ? Math.abs(x - valueToX(maxValue)) : Float.MAX_VALUE;
        float limit = thumbRadius * 2;
        if (minDist > limit && maxDist > limit) {
            return THUMB_NONE;
        }
        // When both thumbs are equally near, as when they overlap, the first thumb is taken.
        return minDist <= maxDist ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        if (pressedThumb == THUMB_MIN) {
            if (maxValue >= 0) {
                // The first thumb stops minDistance short of the second. With the second at 600
                // and minDistance 100, dragging to 650 gives 500. The lower-bound check that
                // follows takes precedence over this limit.
                value = Math.min(value, maxValue - minDistance);
            }
            value = Math.max(absoluteMin, value);
            if (value != minValue) {
                minValue = value;
                if (listener != null) {
                    listener.onMinValueChanged(value);
                }
            }
        } else if (pressedThumb == THUMB_MAX) {
            if (minValue >= 0) {
                // The mirror of the rule above: the second thumb stays at least minDistance above
                // the first, and then under the upper bound.
                value = Math.max(value, minValue + minDistance);
            }
            value = Math.min(absoluteMax, value);
            if (value != maxValue) {
                maxValue = value;
                if (listener != null) {
                    listener.onMaxValueChanged(value);
                }
            }
        }
        invalidate();
    }

    public interface OnRangeSeekBarChangeListener {
        void onStartTrack();

        void onStopTrack();

        void onMinValueChanged(int position);

        void onMaxValueChanged(int position);
    }
}
