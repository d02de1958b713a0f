/*
 * A pager whose swiping can be switched off through canScroll, which gates both touch handling and
 * touch interception. At construction it uses reflection to swap the pager's private scroller for
 * a DurationScroller built with the pager's own interpolator. setCurrentItem with smoothScroll
 * then runs at three times the usual duration, while the one-argument setCurrentItem jumps without
 * animation.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class NoScrollViewPager extends ViewPager {

    private DurationScroller scroller = null;

    /**
     * 是否可以滑动
     */
    private boolean canScroll = true;

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public NoScrollViewPager(Context context) {
        super(context);
        initScroller();
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (canScroll) {
            return super.onTouchEvent(arg0);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (canScroll) {
            return super.onInterceptTouchEvent(arg0);
        }
        return false;
    }

    /**
     * The duration factor is tripled only for this call and then set back. If initScroller failed,
     * scroller is null and the default duration is used.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        setScrollDurationFactor(3);
        super.setCurrentItem(item, smoothScroll);
        setScrollDurationFactor(1);
    }

    public void setCurrentItem(int item) {
        // Calls the superclass directly with smoothScroll false, so the tripled duration in the
        // two-argument override never applies here.
        super.setCurrentItem(item, false);
    }

    private void initScroller() {
        try {
            // getDeclaredField throws when no field of that name exists. The catch below then
            // leaves scroller null and the stock scroller in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // sInterpolator is static, which is why it is read with get(null).
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Does nothing if initScroller failed and left scroller null.
        if (scroller != null) {
            scroller.setScrollFactor(scrollFactor);
        }
    }
}
