/*
 * Lets a grid sit inside another scrolling container by computing its own height when the parent
 * does not fix it. onMeasure measures up to 99 items through the adapter and spreads their summed
 * height across the columns. It then adds padding and a 10 dp gap per row. The scroll and touch
 * listeners it installs on itself move the grid by one pixel only when the adapter has more than
 * 99 items and scrollState equals SCROLL_STATE_FLING. Touch events are never consumed.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evrovo.yyb.AppUtils;

public class NestedGridView extends GridView implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Kept for the dp-to-pixel conversion in onMeasure.
     */
    private Context context;
    private int   scrollState;

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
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

        // Returning false lets the grid handle the touch as usual.
        return false;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so the width is always set and the EXACTLY branch can reuse the height the
        // grid measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            ListAdapter adapter = this.getAdapter();
            int measuredHeight = 0;
            int sumHeight = 0;
            int i = 0;

            // A missing adapter measures no items when the height is not EXACTLY.
            for (; adapter != null && i < adapter.getCount() && i < 99; ++i) {
                // Each item is inflated fresh with a null convertView, so one measure pass costs
                // one getView per item, capped at 99.
                View itemView = adapter.getView(i, null, this);
                if (itemView instanceof ViewGroup) {
                    itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }

                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                // Only the last measured item's height is kept; it is reused below for the
                // odd-count case.
                measuredHeight = itemView.getMeasuredHeight();
                sumHeight += measuredHeight;
            }

            // 高度中也计入已测量的条目数
            height = sumHeight + i;
            // With two columns and an odd count, the last row holds one item, so one more item
            // height is added before halving: 5 items of 100 px give 500 + 5 + 100 = 605.
            if (adapter != null && adapter.getCount() % 2 != 0 && this.getNumColumns() == 2) {
                height += measuredHeight;
            }

            int specSize;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                specSize = MeasureSpec.getSize(heightMeasureSpec);
                // The cap is scaled by the column count because height is still a single-column
                // total here and is divided afterwards.
                if (height > specSize * this.getNumColumns()) {
                    height = specSize * this.getNumColumns();
                }
            }

            // Continuing the example, 605 / 2 = 302 by integer division.
            height /= this.getNumColumns();
            // Padding and the row gaps below are added after the AT_MOST cap.
            height += this.getPaddingTop() + this.getPaddingBottom();
            if (adapter != null && !adapter.isEmpty()) {
                int count = adapter.getCount();
                // With two columns the row count is (count + 1) / 2, otherwise count / columns.
                // For 5 items that gives 3 rows, so 3 × dpToPx(10) is added.
                height += (count + (this.getNumColumns() == 2 ? 1 : 0)) / this.getNumColumns() * AppUtils.dpToPx(this.context, 10.0F);
            }
        } else {
            height = this.getMeasuredHeight();
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), height);
    }
}
