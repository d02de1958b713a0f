/*
 * A ViewPager transformer for a depth effect. The page moving left keeps its full size and
 * opacity. The page on the right fades, is held in place by an opposite translation, and shrinks
 * toward 80% as it leaves. Pages more than one width away are hidden.
 */
package com.velvalix.booksdk.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // The translation cancels the pager's own sliding, so the page stays put; at position
            // 0.5 the alpha is 0.5 and the scale 0.9.
            view.setTranslationX(pageWidth * -position);

            // Scale the page down (between 0.8 and 1)
            float scaleFactor = 0.8f + (1 - 0.8f) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }
    }
}
