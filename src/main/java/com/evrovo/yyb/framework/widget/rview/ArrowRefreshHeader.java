/*
 * A pull-to-refresh header whose layout height is its visible height, starting at 0. onMove grows
 * or shrinks it by half the finger distance and switches between the normal and release states
 * around fullHeight. releaseAction either starts refreshing and animates to at most fullHeight, or
 * animates the header closed. refreshComplete shows the done state, closes the header after 200 ms
 * and returns to normal 300 ms after that. setState swaps the arrow, the spinner and the status
 * text, and ignores a repeat of the current state.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header of MRecyclerView. It grows with the pull; pulled past its full
 * height it turns to "release", and let go there it stays open while refreshing until
 * refreshComplete.
 */
public class ArrowRefreshHeader extends LinearLayout {
    /**
     * The state values are ordered, and onMove and releaseAction compare them with <= and <.
     * NORMAL and RELEASE_TO_REFRESH must therefore stay below REFRESHING, which must stay below
     * DONE.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    /**
     * A pull moves the header by this part of the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds the arrow takes to turn half a circle, in either direction.
     */
    private static final long ROTATE_DURATION = 180;

    private final LinearLayout content;
    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final RotateAnimation rotateUp;
    private final RotateAnimation rotateDown;
    /**
     * The height of the content row and the refresh threshold: the header must be pulled strictly
     * past it to arm a refresh. It is 56 dp, for example 168 px at density 3.
     */
    private final int fullHeight;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Bottom gravity aligns the content row with the header's bottom edge, so a partly opened
        // header shows the lower part of the row first.
        setGravity(Gravity.BOTTOM);
        fullHeight = dp(56);

        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        content.addView(arrowView, new LayoutParams(dp(24), dp(24)));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        content.addView(progressBar, new LayoutParams(dp(24), dp(24)));
        statusText = new TextView(context);
        statusText.setTextColor(Color.GRAY);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setPadding(dp(10), 0, 0, 0);
        statusText.setText("下拉刷新");
        content.addView(statusText);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullHeight));

        // Starts at height 0, so the header stays hidden until it is pulled. getVisibleHeight
        // reads back this same height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        rotateUp = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(ROTATE_DURATION);
        // Fill-after keeps the arrow turned up once the animation ends, until rotateDown runs or
        // clearAnimation is called.
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(ROTATE_DURATION);
        rotateDown.setFillAfter(true);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 3, 56 dp gives 168 px
        // and 24 dp gives 72 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses another image for the arrow.
     */
    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public int getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Reports 0 while the header has no layout params.
        return params == null ? 0 : params.height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Clamped at 0, so a long upward drag cannot give a negative height.
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    private void setState(int newState) {
        // A repeated state returns early, so frequent moves do not restart the arrow animation
        // each time.
        if (newState == state) {
            return;
        }
        switch (newState) {
            case STATE_NORMAL:
                // Only turning back from the release state animates the arrow down. Coming from
                // any other state, its rotation is simply cleared.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    arrowView.startAnimation(rotateDown);
                } else {
                    arrowView.clearAnimation();
                }
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                statusText.setText("下拉刷新");
                break;
            case STATE_RELEASE_TO_REFRESH:
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                arrowView.startAnimation(rotateUp);
                statusText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                arrowView.clearAnimation();
                arrowView.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                statusText.setText("正在刷新...");
                break;
            case STATE_DONE:
                arrowView.clearAnimation();
                arrowView.setVisibility(INVISIBLE);
                progressBar.setVisibility(GONE);
                statusText.setText("刷新完成");
                break;
            default:
                break;
        }
        state = newState;
    }

    /**
     * Follows a finger move of deltaY pixels (down is positive) while the list is at its top.
     */
    public void onMove(float deltaY) {
        // Acts only when the header is already open or the finger moves down, so an upward move on
        // a closed header is left alone. For example, a height of 100 with deltaY 40 becomes 120.
        if (getVisibleHeight() > 0 || deltaY > 0) {
            setVisibleHeight(getVisibleHeight() + (int) (deltaY * DRAG_RATE));
            // Once the header is refreshing or done, moving only changes its height and leaves the
            // state as it is.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > fullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * The finger was lifted: returns true when that starts a refresh. The header then rests at
     * its full height while refreshing, else closes.
     */
    public boolean releaseAction() {
        boolean startRefresh = false;
        int height = getVisibleHeight();
        // The test is strict, so a release at exactly fullHeight does not refresh. The state check
        // keeps a release during a running refresh from starting a second one.
        if (height > fullHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startRefresh = true;
        }
        // While refreshing, the header rests at min(height, fullHeight). For example, released at
        // 200 px with a full height of 168, it settles at 168; released at 100 during an ongoing
        // refresh, it stays at 100. In every other state it closes to 0.
        smoothScrollTo(state == STATE_REFRESHING ? Math.min(height, fullHeight) : 0);
        return startRefresh;
    }

    /**
     * Shows "done" for a moment, then closes the header.
     */
    public void refreshComplete() {
        setState(STATE_DONE);
        // The 200 ms delay keeps the done text on screen. The normal state, with its pull text,
        // only returns after the 300 ms close animation has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_NORMAL);
                    }
                }, 300);
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        // Animates from the current height to the target. Each frame sets the height through
        // setLayoutParams, which requests a new layout.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
