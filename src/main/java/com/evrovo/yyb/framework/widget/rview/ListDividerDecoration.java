/*
 * Reserves space for dividers between RecyclerView rows or columns and paints them, using a
 * drawable (the theme's listDivider or a given resource), a solid colour Paint, or both.
 * getItemOffsets leaves a gap after each child. onDraw paints in that gap: horizontal strips for
 * HORIZONTAL orientation and vertical bars for VERTICAL. Every constructor passes through the
 * two-argument one, which checks the orientation and loads the theme drawable. The other
 * constructors then change the drawable, thickness, paint or inset.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single attribute, so the drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Divider thickness in pixels along the list's direction. It stays 1 unless a constructor sets
     * it.
     */
    private int dividerHeight = 1;
    /**
     * Pixels trimmed from both ends of every divider.
     */
    private int inset = 0;

    private Paint dividerPaint;
    private Drawable divider;

    private boolean drawAsLines = false;

    private int orientation;

    public ListDividerDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws before a
        // field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // A TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public ListDividerDecoration(Context context, int orientation, int resId, int inset, int height) {
        // resId replaces the theme divider. A height of 0 falls back to its intrinsic height,
        // or keeps the default height when the drawable has none.
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, resId);
        if (height != 0) {
            dividerHeight = height;
        } else if (divider.getIntrinsicHeight() > 0) {
            dividerHeight = divider.getIntrinsicHeight();
        }
        this.inset = inset;
    }

    public ListDividerDecoration(Context context, int orientation, int height, int color) {
        // The theme drawable loaded by the delegated constructor stays set, so onDraw paints it as
        // well as this colour.
        this(context, orientation);
        dividerHeight = height;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public ListDividerDecoration(Context context, int orientation, int height, int color, double inset) {
        this(context, orientation);
        dividerHeight = height;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        // The cast truncates toward zero, so an inset of 2.9 becomes 2 pixels.
        this.inset = (int) inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // On an MRecyclerView only content rows get the full dividerHeight below them, and other
        // rows get a 1 px gap. The offset sits at the bottom, or at the right for VERTICAL.
        if (parent instanceof MRecyclerView) {
            if (((MRecyclerView) parent).isContentPosition(parent.getChildAdapterPosition(view))) {
                outRect.set(0, 0, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, 1);
            }
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, outRect.bottom, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        // Example: a measured width of 1080, no padding and an inset of 16 give a strip from 16 to
        // 1064.
        final int left = parent.getPaddingLeft() + inset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - inset;


        final int childCount = parent.getChildCount();
        // Every attached child gets a strip below it, the last one included.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The strip starts below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            // The drawable and the paint are handled separately; when both are set, both are drawn
            // over the same area.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                if (drawAsLines) {
                    Path path = new Path();
                    path.moveTo(left, top);
                    path.lineTo(left, right);

                    c.drawPath(path, dividerPaint);
                } else {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }

    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {

        // Example: a measured height of 800, 10 pixels of top and bottom padding and an inset of 0
        // give a bar from 10 to 790.
        final int top = parent.getPaddingTop() + inset;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - inset;

        final int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so no bar follows the last column.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The bar starts right of the child's right margin and is dividerHeight pixels wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            //左，上，右，下
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }

    }

}
