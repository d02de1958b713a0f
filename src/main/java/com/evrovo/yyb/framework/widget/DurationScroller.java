/*
 * Stretches or shrinks every scroll started through startScroll by a multiplier, so a pager
 * holding this scroller can slow its page animations. The factor starts at 1.0, which leaves
 * durations unchanged.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 辅助ViewPager滑动处理类
 *
 */
public class DurationScroller extends Scroller {

    private double factor = 1.0;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
    public void setScrollFactor(double factor){
        this.factor = factor;
    }
	   
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to int: 250 ms with factor 3 gives 750 ms, and 333 ms with
		// factor 0.5 gives 166 ms.
		super.startScroll(startX, startY, dx, dy, (int)(duration * this.factor));
	}
	
}
