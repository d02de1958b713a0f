/*
 * Describes one dictation word, with its phonetic spelling, meaning and cloud audio address, plus
 * the local state the dictation screen tracks: file suffix, saved path, download status and id,
 * error message, whether it is playing, and a tip. setAudioFile also fills in the suffix when none
 * is set, so the order of setSuffix and setAudioFile calls decides which suffix is kept.
 */
package com.evrovo.yyb.book.word.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 听写单词: 单词, 音标, 释义和读音文件, 加上它在本地的下载和播放状态
 */
public class WordDictationItem implements Serializable {

    /**
     * 单词id
     */
    private String id;
    /**
     * 单词
     */
    private String name;
    /**
     * 音标
     */
    private String audio;
    /**
     * 释义
     */
    private String paraphrase;
    /**
     * 云端读音文件地址
     */
    private String audioFile;
    /**
     * 读音文件后缀, 带点, 如 ".mp3"
     */
    private String suffix = "";
    /**
     * 本地读音文件地址, 未下载时为空
     */
    private String saveFilePath;
    /**
     * 下载状态: 0 未下载, 1 下载中, -1 失败, -2 暂停, -3 完成
     */
    private int downLoadStatus = 0;
    /**
     * 下载id
     */
    private int downLoadId = -1;
    /**
     * 下载失败提示消息
     */
    private String msg = "";
    /**
     * 是否正在播放
     */
    private boolean playing;
    /**
     * 听写页上的提示文字
     */
    private String tip = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    /**
     * The cloud address of the pronunciation; the local copy is in saveFilePath.
     */
    public String getAudioFile() {
        return audioFile;
    }

    /**
     * When no suffix was given, it is taken from the file address, e.g. "a/b.mp3" gives ".mp3".
     */
    public void setAudioFile(String audioFile) {
        // The suffix is only derived while it is still empty, e.g. "audio/apple.mp3" gives ".mp3".
        // A suffix set earlier through setSuffix is kept, and once derived the suffix does not
        // change when the address is set again. An address without "." leaves the suffix empty.
        this.audioFile = audioFile;
        if (TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(audioFile) && audioFile.lastIndexOf(".") >= 0) {
            this.suffix = audioFile.substring(audioFile.lastIndexOf("."));
        }
    }

    /**
     * Includes the leading dot, e.g. ".mp3".
     */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Empty until the audio has been downloaded.
     */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    /**
     * 0 not downloaded, 1 downloading, -1 failed, -2 paused, -3 finished.
     */
    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    /**
     * -1 means no download has been started.
     */
    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The message shown when a download fails; "" otherwise.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Set while this word's audio is playing.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
