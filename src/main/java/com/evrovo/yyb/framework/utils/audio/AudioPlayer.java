/*
 * Gives callers a single Playback object and forwards every call to a wrapper chosen by
 * playerType. That wrapper is either a MediaPlayerWrapper or an ExoPlayerWrapper. Only the
 * constructor taking a boolean can pick the ExoPlayer-based wrapper. The other two constructors
 * keep the default type. The wrapper is created inside initialize or load, so each constructor
 * leaves a non-null wrapper behind before any other method can run.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;

public class AudioPlayer implements Playback {

    /// 播放器类型
    public enum PlayerType {
        // 默认播放器
        eAndroidPlayer,
        // ExoPlayer
        eExoPlayer,
    }

    // 播放器实例
    private Playback playback;

    // 当前播放器类型
    private PlayerType playerType = PlayerType.eAndroidPlayer;

    /**
     * 构造方法
     */
    public AudioPlayer(Context context, PlayerCallback callback, Object... args) {
        // Uses the field's default type, so this constructor always gets the MediaPlayer-based
        // wrapper.
        initialize(context, callback, args);
    }
    /**
     * 直接加载音频文件
     */
    public AudioPlayer(Context context, String filePath, PlayerCallback callback, boolean start, Object... args) {
        // playerType still holds its default here, so load builds a MediaPlayerWrapper and hands
        // it the file path and the start flag.
        load(context, filePath, callback, start, args);
    }
    /**
     * 设置使用指定播放器
     */
    public AudioPlayer(Context context, boolean exoPlayer, PlayerCallback callback, Object... args) {
        // The type must be set before initialize, because initialize reads it to choose which
        // wrapper class to build.
        if (exoPlayer) playerType = PlayerType.eExoPlayer;
        initialize(context, callback, args);
    }
    /**
     * 取得当前播放器类型
     */
    public PlayerType getPlayerType() {
        return this.playerType;
    }

    ////////////////////////////////////////////////////////////
    /// Playback 接口实现
    ///

    @Override
    public Object[] getTags() {
        // Each method from here down returns or does whatever the current wrapper does. None of
        // them adds any checks of its own.
        return playback.getTags();
    }
    @Override
    public void setTags(Object... args) {
        playback.setTags(args);
    }
    @Override
    public int getPreparedDuration() {
        return playback.getPreparedDuration();
    }
    @Override
    public String getSource() {
        return playback.getSource();
    }
    @Override
    public void setUpdateInterval(int interval) {
        playback.setUpdateInterval(interval);
    }
    @Override
    public void initialize(Context context, PlayerCallback callback, Object... args) {
        // Each call builds a new wrapper and replaces the current one. The class is fixed by
        // playerType, and only the constructor assigns playerType.
        if (playerType == PlayerType.eExoPlayer) {
            playback = new ExoPlayerWrapper();
        }
        else {
            playback = new MediaPlayerWrapper();
        }
        playback.initialize(context, callback, args);
    }
    @Override
    public void load(Context context, String filePath, PlayerCallback callback, boolean start, Object... args) {
        // Same choice as in initialize. The new wrapper then loads the path itself and starts
        // playing only when start is true.
        if (playerType == PlayerType.eExoPlayer) {
            playback = new ExoPlayerWrapper();
        }
        else {
            playback = new MediaPlayerWrapper();
        }
        playback.load(context, filePath, callback, start, args);
    }
    @Override
    public void setSpeed(float speed) {
        playback.setSpeed(speed);
    }

    @Override
    public void setSource(String source) {
        playback.setSource(source);
    }

    @Override
    public void play() {
        playback.play();
    }

    @Override
    public void seekWithEnd(int position, int end) {
        playback.seekWithEnd(position, end);
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public void stop() {
        playback.stop();
    }

    @Override
    public void release() {
        playback.release();
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    @Override
    public long getDuration() {
        return playback.getDuration();
    }

    @Override
    public long getPosition() {
        return playback.getPosition();
    }

    @Override
    public void seekTo(int position) {
        playback.seekTo(position);
    }
}
