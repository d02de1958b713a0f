/*
 * Extends VideoView with a listener that is told after each start and pause call. It also replaces
 * measuring so the view fills the space its parent offers instead of fitting the video's aspect
 * ratio.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Null until setPlayPauseListener is called, and start and pause skip the callback while it is
     * null.
     */
    private PlayPauseListener playPauseListener;

    /**
     * VideoView监听暂停播放
     */
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void pause() {
        // The listener runs after the superclass call, so it sees the state pause has just set.
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    //覆盖父类的measure方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // videoWidth and videoHeight stay 0 in this class, so getDefaultSize yields the spec size
        // for AT_MOST and EXACTLY and 0 for UNSPECIFIED; an AT_MOST width of 1080 measures 1080.
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
    }
}
