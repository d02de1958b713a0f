/*
 * Lets a list inside another scrolling container report the height of its content. When the parent
 * leaves the height open, onMeasure measures up to 99 items through the adapter, adds one divider
 * per measured item, and caps the sum at an AT_MOST limit. Like NestedGridView, it installs itself
 * as its own scroll and touch listener and moves by one pixel under the same more-than-99-items
 * and fling condition. It never consumes touches.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {
    private int scrollState;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollState = -1;
        this.setOnScrollListener(this);
        this.setOnTouchListener(this);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (this.getAdapter() != null && this.getAdapter().getCount() > 99 && this.scrollState == SCROLL_STATE_FLING) {
            this.scrollBy(0, -1);
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public boolean onTouch(View view, MotionEvent event) {
        if (this.getAdapter() != null && this.getAdapter().getCount() > 99 && this.scrollState == SCROLL_STATE_FLING) {
            this.scrollBy(0, 1);
        }

        // Returning false lets the list handle the touch as usual.
        return false;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Run first so the width is set and the EXACTLY branch can reuse the list's own measured
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = 0;
            ListAdapter adapter = this.getAdapter();
            // A missing or empty adapter leaves the content height at 0.
            if (adapter != null && !adapter.isEmpty()) {
                int i = 0;
                for (; i < adapter.getCount() && i < 99; ++i) {
                    // Each measurement inflates a new item view, since no convertView is passed.
                    View listItem = adapter.getView(i, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }

                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    height += listItem.getMeasuredHeight();
                }

                // One divider is added per measured item: 3 items of 50 px with a 2 px divider
                // give 150 + 6 = 156.
                height += this.getDividerHeight() * i;
            }

            // With an AT_MOST spec of 120, that 156 becomes 120; an UNSPECIFIED spec keeps the
            // full sum.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && height > MeasureSpec.getSize(heightMeasureSpec) && height > MeasureSpec.getSize(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
        } else {
            height = this.getMeasuredHeight();
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), height);
    }
}
