/*
 * Draws a book page bitmap stretched over the whole view and overlays read-aloud regions, scaling
 * their coordinates from track space into view pixels by width/scaleX and height/scaleY. showTrack
 * animates one highlight rectangle from its current bounds to a new segment through ObjectAnimator
 * calls to the setRect* setters. It also starts a background thread that reveals the segment's
 * word a few characters at a time, and scrolls the enclosing ScrollView so the segment can be
 * seen. onDraw layers the page, optional outlines of all segments, filled recite prompts for
 * marked segments, then the highlight and its caption. Single taps are converted back into track
 * coordinates and passed to OnPointClickListener.
 */
package com.evrovo.yyb.book.clickread;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evrovo.yyb.R;

import java.util.ArrayList;

/**
 * <p> 点读类 </>
 *
 */

public class ClickReadView extends View implements GestureDetector.OnGestureListener {

    /**
     * False until the first showTrack and again after hideRect; onDraw draws the highlight and its
     * caption only while this is true.
     */
    private boolean rectVisible;
    //坐标缩放比例
    private float scaleX = 1,scaleY = 1;

    //当前点读框颜色
    private int normalColor;
    //高亮区域颜色
    private int highlightColor;

    //屏幕高度
    private int screenHeight = 0;
    //原始图
    private Bitmap imageBitmap;
    //图片绘制区域
    private RectF bitmapRect;
    //所有路径信息
    private ArrayList<ClickRead.WordSegment> trackList;
    //当前轨迹序号
    private int currentTrackId = 0;
    //是否显示文字
    private boolean showText;
    //圆角半径
    private float cornerRadius;
    //边框宽度
    private float strokeWidth;
    //当前矩形信息
    private RectF currentRect;
    //目标文字
    private String targetText;
    //当前用于展示的文字
    private String visibleText;
    //临时对象，避免重复创建耗时
    private RectF tempRect;
    //画笔
    private Paint fillPaint;
    //框线画笔
    private Paint strokePaint;
    //是否显示所有可点读区域
    private boolean showAllReadClick;
    //背诵提示填充画笔
    private Paint dotPaint;
    //点读手势操作
    private GestureDetector gestureDetector;
    //背诵模式下，是否展示填空点读操作
    private boolean showRecitePrompts;
    //点击坐标回调
    private OnPointClickListener touchListener;
    //矩形位置信息调整动画
    private AnimatorSet animatorSet;
    //外层滚动控件
    private ScrollView scrollView;
    //逐字显示文字的线程
    private TextRevealThread revealThread;

    /**
     * Display density; onDraw multiplies it by 16 and by 14 to size the prompt and caption text in
     * pixels, e.g. 16 * 3.0 = 48 px.
     */
    private float density;
    public ClickReadView(Context context) {
        this(context,null);
    }

    public ClickReadView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ClickReadView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        bitmapRect = new RectF();
        normalColor = ContextCompat.getColor(context, R.color.click_read_color);
        highlightColor = ContextCompat.getColor(context,R.color.click_read_color2);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.click_read_rect_radius);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.click_read_stroke_width);
        currentRect = new RectF();
        tempRect = new RectF();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Passing this as the listener routes touches from onTouchEvent back into onDown and
        // onSingleTapUp below.
        gestureDetector = new GestureDetector(context,this);
        // Replaced by a fresh set on every showTrack call.
        animatorSet = new AnimatorSet();
    }

    /**
     * 当前屏幕的高度
     *
     * @param height 当前屏幕的高度
     */
    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    /**
     * 设置实际文字展示与点读坐标的缩小比例
     */
    public void setRealSize(float scaleX,float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * 隐藏当前点读框和文字
     */
    public void hideRect(){
        // Only the flags are cleared; currentRect keeps its bounds, so the next showTrack animates
        // from where this highlight last stood.
        rectVisible = false;
        showText = false;
        invalidate();
    }

    //逐字显示时每次增加的百分比
    int percentPerTick = 33;
    //逐字显示的当前百分比
    int revealPercent = 0;
    /**
     * 设置轨迹
     *
     * @param track 单个轨迹
     * @param showText 是否直接显示文字
     */
    public void showTrack(ClickRead.WordSegment track, boolean showText) {
        // The whole word goes into targetText while visibleText is cleared, so a caption drawn
        // before the reveal begins is empty.
        this.targetText = track.word;
        //先清空展示文字
        this.visibleText = "";
        rectVisible = true;
        this.showText = showText;
        // Cancelling first stops the old set's animators from still writing rect bounds while the
        // new set runs.
        if (animatorSet.isStarted()) {
            animatorSet.cancel();
        }
        // Each animator starts from currentRect's present bounds, so a move interrupted halfway
        // resumes from the partial position; targets are track bounds times the view scale, e.g.
        // left 100 with scale 2.0 ends at 200 px. The property names map to setRectLeft,
        // setRectTop, setRectRight and setRectBottom by reflection, so renaming those setters
        // stops the animation.
        animatorSet = new AnimatorSet();
        //设置动态改变的参数变化规律
        animatorSet.play(ObjectAnimator.ofFloat(this, "rectLeft", currentRect.left, track.left * getHorizontalScale())).with(ObjectAnimator.ofFloat(this, "rectTop", currentRect.top, track.top * getVerticalScale())).with(ObjectAnimator.ofFloat(this, "rectRight", currentRect.right, track.right * getHorizontalScale())).with(ObjectAnimator.ofFloat(this, "rectBottom", currentRect.bottom, track.bottom * getVerticalScale()));
        //设置整个动画的参数
        animatorSet.setDuration(300);
        // Each call builds a new set, so only this listener runs when its move ends, and it
        // cancels the current reveal.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(revealThread != null){
                    revealThread.cancelTyping();
                }
                visibleText = targetText;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //开始动画
        animatorSet.start();
        //写字出来的动画
        if(revealThread != null){
            // A reveal still running for the previous word is stopped before a new one may start.
            revealThread.cancelTyping();
            revealThread = null;
        }
        // currentTrackId starts at 0, so a first call with order 0 also shows the word at once; a
        // repeated tap on the same segment skips the typing effect.
        if(currentTrackId == track.order){
            //获取上次单词的序号，如果是和上次相同，直接显示文字
            visibleText = targetText;
        }else {
            revealThread = new TextRevealThread();
            revealThread.start();
        }
        currentTrackId = track.order;
        //调整滚动位置
        if(scrollView == null) {
            // The ScrollView is looked for only as this view's grandparent and is cached once
            // found; in any other layout no scrolling happens.
            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof ScrollView) {
                scrollView = (ScrollView) getParent().getParent();
            }
        }
        if(scrollView != null){
            // Example: scrollY 500 and screenHeight 1000 give a visible band of 500 to 1500; a
            // segment spanning 1400 to 1600 px sticks out below, so the view scrolls to put 1400
            // at the top. screenHeight stays 0 until setScreenHeight is called, so any segment
            // below the scroll position then counts as hidden.
            int visibleBottom = scrollView.getScrollY();
            visibleBottom += screenHeight;
            //获取当前点读的y坐标
            int currentTop = (int) (track.top * getVerticalScale());
            int currentBottom = (int) (track.bottom * getVerticalScale());
            if(scrollView.getScrollY() > currentTop || currentBottom > visibleBottom){
                scrollView.setScrollY(currentTop);
            }
        }
    }
    /**
     * Reveals targetText as growing prefixes every 100 ms; it only writes visibleText, and each
     * prefix appears on the view's next onDraw.
     */
    private class TextRevealThread extends Thread{
        /**
         * volatile so that cancelTyping, called from the UI thread, is seen by the loop running on
         * this thread.
         */
        private volatile boolean finished = false;

        public void run() {
            revealPercent = 0;
            // Read once into a local, so a later showTrack that changes targetText does not change
            // the text this thread slices.
            final String text = targetText;
            int length = text.length();
            while(!finished){
                try {
                    revealPercent += percentPerTick;
                    // With percentPerTick 33 and a 10-character word the prefixes are 3, 6, 9,
                    // then 13 clamped to 10, after which revealPercent 132 ends the loop; a full
                    // reveal takes about four ticks.
                    int revealCount = ((int)(length * (revealPercent / 100.0f)));
                    if (revealCount > length)
                        revealCount = length;
                    visibleText = text.substring(0, revealCount);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!finished && revealPercent >= 100) {
                    finished = true;
                }
            }
        }

        public void cancelTyping()
        {
            // Only raises the flag; the thread exits at its next loop check, up to one 100 ms
            // sleep later.
            finished = true;
        }
    }

    /**
     * 设置是否在设置点读在书页展示所有可以点读的区域
     */
    public void setAllReadMarks(boolean showAllReadClick) {
        this.showAllReadClick = showAllReadClick;
        invalidate();
    }

    /**
     * 是否显示背诵提示区域
     */
    public void setRecitePrompts(boolean showRecitePrompts) {
        this.showRecitePrompts = showRecitePrompts;
        invalidate();
    }

    /**
     * 设置是否显示文字
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画布填充白色
        canvas.drawColor(Color.WHITE);
        //展示书页图片
        if(imageBitmap != null){
            canvas.drawBitmap(imageBitmap,null, bitmapRect,fillPaint);
        }

        //根据设置获取缩小的比例
        float horizontalScale = getHorizontalScale();
        float verticalScale = getVerticalScale();
        // Every segment is outlined at alpha 100 in the shared tempRect, which is overwritten for
        // each one.
        if(showAllReadClick && trackList != null) {
            //绘制所有可点读区域的边框
            for(ClickRead.WordSegment track : trackList){
                strokePaint.setColor(highlightColor);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAlpha(100);
                tempRect.left = track.left * horizontalScale;
                tempRect.top = track.top * verticalScale;
                tempRect.right = track.right * horizontalScale;
                tempRect.bottom = track.bottom * verticalScale;
                canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, strokePaint);
            }
        }
        if(showRecitePrompts && trackList != null){
            //填空被选中的边界
            for(ClickRead.WordSegment track : trackList){
                // Only segments flagged marked get a filled highlight box with a centred white
                // prompt label.
                if(track.marked){
                    dotPaint.setColor(highlightColor);
                    dotPaint.setAlpha(255);
                    tempRect.left = track.left * horizontalScale;
                    tempRect.top = track.top * verticalScale;
                    tempRect.right = track.right * horizontalScale;
                    tempRect.bottom = track.bottom * verticalScale;
                    canvas.drawRoundRect(tempRect,cornerRadius,cornerRadius,dotPaint);
                    dotPaint.setColor(Color.WHITE);
                    dotPaint.setTextSize(16 * density);
                    dotPaint.setTextAlign(Paint.Align.CENTER);
                    Paint.FontMetricsInt fmi = dotPaint.getFontMetricsInt();
                    // Centres the text vertically: the glyph box spans baseline+fmi.top to
                    // baseline+fmi.bottom, so subtracting both from top+bottom and halving puts
                    // its middle on the rectangle's centre line.
                    int baseline = (int) ((tempRect.bottom+tempRect.top-fmi.bottom-fmi.top)/2);
                    canvas.drawText("点击背诵",tempRect.centerX(), baseline,dotPaint);
                }
            }
        }

        //点击读画框线
        //规则：将当前矩形四个坐标更新并填入到了 currentRect 内
        if(rectVisible){
            // strokePaint is reused: a faint fill at alpha 30 first, then the same rect outlined
            // at full alpha.
            strokePaint.setColor(normalColor);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setAlpha(30);
            canvas.drawRoundRect(currentRect, cornerRadius,cornerRadius, strokePaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAlpha(255);
            canvas.drawRoundRect(currentRect,cornerRadius,cornerRadius,strokePaint);
            if(showText && !TextUtils.isEmpty(targetText)) {
                TextPaint tp = new TextPaint();
                tp.setTextSize(14 * density);
                tp.setColor(ContextCompat.getColor(getContext(),R.color.white));
                // 文字宽度与当前框宽度一致
                int w = (int) currentRect.right - (int) currentRect.left;
                // The caption wraps to the highlight's width in whole pixels and is built from
                // visibleText, so its height grows as more characters are revealed.
                StaticLayout layout = new StaticLayout(visibleText, tp, w, Layout.Alignment.ALIGN_NORMAL, 1f,0.0f, true);
                //文字背景框
                strokePaint.setColor(highlightColor);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setAlpha(200);
                RectF textRect = new RectF();
                // The background box sits just above the highlight and is widened by half the
                // stroke on each side so it covers the outline.
                textRect.left = currentRect.left - strokeWidth/2;
                textRect.top = currentRect.top - layout.getHeight();
                textRect.right = currentRect.right + strokeWidth/2;
                textRect.bottom = currentRect.top;
                //超出顶部时区域出现在下面
                if (textRect.top < 0) {
                    // Example: highlight top 20 and caption height 50 would give a top of -30, so
                    // the box starts at the highlight's bottom instead.
                    textRect.top = currentRect.bottom;
                    textRect.bottom = currentRect.bottom + layout.getHeight();
                }
                canvas.drawRoundRect(textRect, cornerRadius,cornerRadius, strokePaint);
                //更改坐标，应用translate方法，调整后所有的位子都以指定位移个像素
                canvas.save();
                // StaticLayout draws from its own origin, so translating to the caption's top-left
                // places the text inside the box.
                canvas.translate(currentRect.left, textRect.top);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //将图片的坐标更新为控件大小
        bitmapRect.left = bitmapRect.top = 0;
        // The page bitmap is stretched to the full view size, without keeping its aspect ratio.
        bitmapRect.right = w;
        bitmapRect.bottom = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through to the default View handling.
        boolean result = gestureDetector.onTouchEvent(event);
        if(!result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector receives the rest of it and can
        // report onSingleTapUp.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Converts view pixels back into track coordinates, the reverse of getHorizontalScale/getVerticalScale.
        float x = (e.getX()/getHorizontalScale());
        float y = (e.getY()/getVerticalScale());
        if(touchListener != null){
            touchListener.onPointClicked(x,y);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 更新是否展示所有高亮项的值
     */
    public void setShowAllReadClick(boolean showAllReadClick) {
        // Unlike setAllReadMarks this does not invalidate, so the change shows on the next redraw.
        this.showAllReadClick = showAllReadClick;
    }

    /**
     * 底边坐标
     * @param bottom
     */
    public void setRectBottom(float bottom) {
        // The showTrack animator calls these four setters by property name on each frame, and each
        // one triggers a redraw.
        currentRect.bottom = bottom;
        invalidate();
    }

    /**
     * 左边坐标
     * @param left
     */
    public void setRectLeft(float left) {
        currentRect.left = left;
        invalidate();
    }

    /**
     * 右边坐标
     * @param right
     */
    public void setRectRight(float right) {
        currentRect.right = right;
        invalidate();
    }

    /**
     * 上边坐标
     * @param top
     */
    public void setRectTop(float top) {
        currentRect.top = top;
        invalidate();
    }

    private float getHorizontalScale(){
        // Pixels per track unit: width 1080 with scaleX 540 gives 2.0. Before layout the width is
        // 0, so every scaled rect collapses to 0.
        return getWidth() / 1.0f / scaleX;
    }

    private float getVerticalScale(){
        return getHeight() / 1.0f / scaleY;
    }
    /**
     * 设置书页显示图片
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        invalidate();
    }

    /**
     * 根据轨迹裁剪图片
     */
    public static Bitmap cropBitmap(Bitmap resBitmap, ClickRead.WordSegment track) {
        // Track coordinates are used directly as bitmap pixels, without the view scale, and
        // fractions are truncated; createBitmap throws IllegalArgumentException if the region
        // leaves the source or has zero width or height.
        int left = (int) track.left;
        int top = (int) track.top;
        int w = (int) (track.right - track.left);
        int h = (int) (track.bottom - track.top);
        return Bitmap.createBitmap(resBitmap,left,top,w,h);
    }

    //==对外接口
    //设置点读的监听事件
    public void setTouchListener(OnPointClickListener touchListener) {
        this.touchListener = touchListener;
    }

    //设置点读列表集合
    public void setTrackInfo(ArrayList<ClickRead.WordSegment> trackInfo) {
        // The list itself is stored, not a copy, and no redraw is requested; onDraw reads it on
        // each pass.
        this.trackList = trackInfo;
    }

    //手指点击监听
    public interface OnPointClickListener{
        /**
         * Receives tap positions already divided by the view scale, in the same units as track
         * bounds.
         */
        void onPointClicked(float x, float y);
    }

}
