/*
 * An image view showing icon_refresh that turns itself in 30-degree steps while attached to a
 * window. A runnable advances the angle and invalidates the view, and onDraw rotates the canvas
 * about the view's centre before drawing the image. The runnable reposts itself only while the
 * spinning flag is true; attaching sets the flag and detaching clears it.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evrovo.yyb.R;

public class SpinView extends AppCompatImageView {

    private float rotation;
    private Runnable spinRunnable;
    private boolean spinning;
    private int animationDelay;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.icon_refresh);
        // Integer division gives 83 ms per step, so the twelve steps of one full turn take about a
        // second.
        animationDelay = 1000 / 12;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Wraps back into the range 0 to 330; for example, 330 + 30 = 360 becomes 0.
                rotation = rotation < 360 ? rotation : rotation - 360;

                invalidate();

                if (spinning) {
                    postDelayed(this, animationDelay);
                }
            }
        };
    }

    public void setAnimationSpeed(float scale) {
        // A larger scale means a shorter delay: a scale of 2 gives 83 / 2.0 = 41.5, which is
        // truncated to 41 ms.
        animationDelay = (int) (1000 / 12 / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        // Posted once per attach; after that the runnable keeps itself going.
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }
}
