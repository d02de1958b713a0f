package com.evrovo.yyb.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A one-time hint laid over the whole screen: a dimmed layer with a clear hole around a target
 * view and a custom view (usually an image with the hint) placed beside the hole. A tap anywhere
 * hides it and tells the listener.
 */
public class GuideView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Where the custom view is placed against the target.
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM,
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
        /**
         * Below the target, left edges lined up.
         */
        SQUARE_BOTTOM,
        /**
         * Below the target, left edges lined up (for a rectangular hole).
         */
        RECT_BOTTOM,
        /**
         * Below the target, centred on it.
         */
        RECT_CENTER_BOTTOM
    }

    /**
     * Shape of the clear hole around the target.
     */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR, SQUARE
    }

    /**
     * Told when the user taps the guide.
     */
    public interface GuideViewListener {
        void onClickedGuideView();
    }

    private final Context context;
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int bgColor = 0xCC000000;
    private int offsetX;
    private int offsetY;
    private GuideViewListener listener;

    private final Paint clearPaint;
    private final int[] targetLocation = new int[2];
    private final int[] selfLocation = new int[2];
    private boolean shown;
    private boolean measured;

    public GuideView(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onClickedGuideView();
                }
            }
        });
    }

    /**
     * Lays the guide over the activity's window.
     */
    public void show() {
        if (shown || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (targetView != null) {
            if (targetView.getWidth() > 0) {
                measured = true;
                placeCustomView();
            } else {
                targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Takes the guide off the window.
     */
    @SuppressWarnings("deprecation")
    public void hide() {
        if (targetView != null) {
            targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        shown = false;
    }

    /**
     * Measures the target again and moves the hole and the hint view to where it is now, e.g.
     * after the list under the guide scrolled or finished its layout.
     */
    public void refresh() {
        if (!shown || targetView == null) {
            return;
        }
        if (targetView.getWidth() > 0) {
            measured = true;
            removeAllViews();
            placeCustomView();
        } else {
            measured = false;
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Forgets the measured target and stops waiting for its layout, so the guide can be shown
     * again from the start.
     */
    @SuppressWarnings("deprecation")
    public void restoreState() {
        if (targetView != null) {
            targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        measured = false;
        removeAllViews();
        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        if (measured || targetView.getWidth() == 0) {
            return;
        }
        measured = true;
        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        placeCustomView();
    }

    /**
     * The target's bounds in this view's coordinates.
     */
    private RectF getTargetRect() {
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(selfLocation);
        float left = targetLocation[0] - selfLocation[0];
        float top = targetLocation[1] - selfLocation[1];
        return new RectF(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    /**
     * Puts the custom view beside the target as the direction says, moved by the offset.
     */
    private void placeCustomView() {
        if (customGuideView == null || targetView == null) {
            invalidate();
            return;
        }
        if (customGuideView.getParent() != null) {
            ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
        }
        customGuideView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        RectF rect = getTargetRect();
        float x;
        float y;
        switch (direction) {
            case LEFT:
                x = rect.left - w;
                y = rect.top;
                break;
            case TOP:
                x = rect.left;
                y = rect.top - h;
                break;
            case RIGHT:
                x = rect.right;
                y = rect.top;
                break;
            case LEFT_TOP:
                x = rect.left - w;
                y = rect.top - h;
                break;
            case LEFT_BOTTOM:
                x = rect.left - w;
                y = rect.bottom;
                break;
            case RIGHT_TOP:
                x = rect.right;
                y = rect.top - h;
                break;
            case RIGHT_BOTTOM:
                x = rect.right;
                y = rect.bottom;
                break;
            case RECT_CENTER_BOTTOM:
                x = rect.centerX() - w / 2f;
                y = rect.bottom;
                break;
            case BOTTOM:
            case SQUARE_BOTTOM:
            case RECT_BOTTOM:
            default:
                x = rect.left;
                y = rect.bottom;
                break;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, (int) x + offsetX);
        params.topMargin = Math.max(0, (int) y + offsetY);
        addView(customGuideView, params);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layer = new Canvas(bitmap);
        layer.drawColor(bgColor);
        if (targetView != null && measured) {
            RectF rect = getTargetRect();
            switch (shape) {
                case CIRCULAR:
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    layer.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
                    break;
                case ELLIPSE:
                    layer.drawOval(rect, clearPaint);
                    break;
                case SQUARE:
                    float half = Math.max(rect.width(), rect.height()) / 2f;
                    layer.drawRect(rect.centerX() - half, rect.centerY() - half,
                            rect.centerX() + half, rect.centerY() + half, clearPaint);
                    break;
                case RECTANGULAR:
                default:
                    layer.drawRect(rect, clearPaint);
                    break;
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }

    /**
     * Builds a guide step by step.
     */
    public static class GuideViewBuilder {
        private final GuideView guideView;

        private GuideViewBuilder(Context context) {
            guideView = new GuideView(context);
        }

        public static GuideViewBuilder newInstance(Context context) {
            return new GuideViewBuilder(context);
        }

        /**
         * The view the hole is cut around.
         */
        public GuideViewBuilder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        /**
         * The hint view placed beside the hole.
         */
        public GuideViewBuilder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public GuideViewBuilder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public GuideViewBuilder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        /**
         * Colour of the dimmed layer.
         */
        public GuideViewBuilder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        /**
         * Moves the hint view by x and y pixels from its place.
         */
        public GuideViewBuilder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public GuideViewBuilder setOnClickListener(GuideViewListener listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
