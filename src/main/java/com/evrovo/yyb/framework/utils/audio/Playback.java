/*
 * Defines the operations both wrappers implement and AudioPlayer forwards: set or load a source,
 * play, pause, stop, seek, play up to an end position, change speed, and read state. Positions and
 * durations are in milliseconds. The tags given to setTags, initialize or load come back in
 * PlayerCallback calls.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;

public interface Playback {
    /***
     * 设置更新间隔
     */
    void setUpdateInterval(int interval);
    /**
     * 自定义倍速
     */
    void setSpeed(float speed);
    /**
     * 指定播放单句
     */
    void seekWithEnd(int position, int end);
    /**
     * 初始化
     */
    void initialize(Context context, PlayerCallback callback, Object... args);
    /**
     * 加载播放资源
     */
    void load(Context context, String filePath, PlayerCallback callback, boolean start, Object... args);
    /**
     * 设置播放源
     */
    void setSource(String source);
    /**
     * 设置回调标签
     */
    void setTags(Object... args);
    /**
     * 回调标签
     */
    Object[] getTags();
    /**
     * 准备后的时间长度
     */
    int getPreparedDuration();
    /**
     * 跳转到指定位置
     */
    void seekTo(int position);
    /**
     * 播放
     */
    void play();
    /**
     * 播放源
     */
    String getSource();
    /**
     * 暂停
     */
    void pause();
    /**
     * 停止
     */
    void stop();
    /**
     * 释放播放器
     */
    void release();
    /**
     * 是否正在播放
     */
    boolean isPlaying();
    /**
     * 音频时长
     */
    long getDuration();
    /**
     * 当前播放位置
     */
    long getPosition();
}
