/*
 * Tinted overlay view that takes a rectangle as {left, top, right, bottom}. It draws a dashed
 * white outline of that rectangle, a gesture icon scaled to fit in its upper part, and a one-line
 * hint centered under the icon. setCircleLocation stores the array and asks for a redraw; until
 * one is set, only the background is drawn.
 */
package com.evrovo.yyb.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class TipsView extends FrameLayout{
    private final Context context;
    private int[] circleLocation;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBackground();
    }

    private void initBackground() {
        // Besides giving the tint, a non-null background makes this FrameLayout run onDraw, which
        // a ViewGroup without a background skips.
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorTranslucent_black));
    }

    public void setCircleLocation(int[] circleLoc) {
        this.circleLocation = circleLoc;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleLocation != null) {
            // Example: {100, 400, 400, 600} gives a width of 300 and a height of 200.
            int width = circleLocation[2] - circleLocation[0];
            int height = circleLocation[3] - circleLocation[1];

            //画出课本轮廓
            Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStrokeWidth(2);
            circlePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            canvas.drawRect(circleLocation[0], circleLocation[1], circleLocation[2], circleLocation[3], circlePaint);

            //画向左手势
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_tips_slide);
            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();

            // This 20 sp value, in pixels, is used both as the text size and as the gap between
            // the icon's bottom and the text baseline.
            int padding = CommonUtils.spToPx(context, 20);
            //画文字
            Paint tipPaint = new Paint();
            tipPaint.setAntiAlias(true);// 抗锯齿
            tipPaint.setFilterBitmap(true);// 对位图进行滤波处理
            tipPaint.setColor(Color.WHITE);
            tipPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            tipPaint.setTextSize(padding);

            String text = "左右滑动选择课本";

            Rect textBound = new Rect();
            tipPaint.getTextBounds(text, 0, text.length(), textBound);

            int textWidth = textBound.width();
            int textHeight = textBound.height();

            int paddingLeft = 0;
            // Text narrower than the rectangle is centered: width 300 and textWidth 160 give 70.
            // Wider text starts at the rectangle's left edge.
            if (width > textWidth) {
                paddingLeft = (width - textWidth) / 2;
            }

            // The space left for the icon is the rectangle height minus the text line and the gap.
            // It can be zero or negative for short rectangles, in which case no icon is drawn.
            int paddingHeight = height - textHeight - padding;
            // Example: height 200, textHeight 30 and padding 40 leave 200 - 30 - 40 = 130 for the
            // icon.
            if (paddingHeight <= 0) {
                iconWidth = 0;
                iconHeight = 0;
            } else if (iconWidth > width || iconHeight > paddingHeight) {
                float scale = 1;
                // Floating-point division, so the icon is shrunk by the exact factor needed to fit.
                if ((float) iconWidth / width > (float) iconHeight / paddingHeight) {
                    scale = (float) iconWidth / width;
                } else {
                    scale = (float) iconHeight / paddingHeight;
                }
                iconWidth = (int) (iconWidth / scale);
                iconHeight = (int) (iconHeight / scale);
            }

            int left = circleLocation[0] +  (width - iconWidth) / 2;
            // The icon is centered in the space above the text: with the 300x75 icon, left = 100 +
            // 0 and top = 400 + (130 - 75) / 2 = 427.
            int top = circleLocation[1] +  (paddingHeight - iconHeight) / 2;
            // The text baseline below is the icon's bottom plus padding, 427 + 75 + 40 = 542 with
            // these numbers. When the icon was zeroed, this rect is empty and no bitmap shows.
            Rect dstRect = new Rect(left, top, left + iconWidth, top + iconHeight);

            //draw icon
            canvas.drawBitmap(icon, null, dstRect, imagePaint);
            //draw text

            canvas.drawText(text, circleLocation[0] + paddingLeft, top + iconHeight + padding, tipPaint);
        }


    }

}
