/*
 * Plain data holder for one picture of a dubbing set. fastjson fills it from the pictureList of
 * the server reply, and it is passed on to the view. It implements Serializable, so it can go
 * through Java serialization as a whole.
 */
package com.evrovo.yyb.dubbing.model;

import java.io.Serializable;

public class KanTuPeiYinPictureItem implements Serializable {
    /**
     * 图片id
     */
    private String pictureId;

    /**
     * 图片文件
     */
    private String pictureFile;

    /**
     * 图片标题
     */
    private String pictureName;

    /**
     * 图片翻译
     */
    private String translate;

    /**
     * 系统语音
     */
    private String sysAudio;

    /**
     * 系统语音标题
     */
    private String audioName;

    /**
     * 图片排序
     */
    private int sort;

    /**
     * 语音阅读时间（毫秒）
     */
    private double readTime;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getSysAudio() {
        return sysAudio;
    }

    public void setSysAudio(String sysAudio) {
        this.sysAudio = sysAudio;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getReadTime() {
        return readTime;
    }

    /**
     * The stored value is the argument times 1000, and getReadTime returns it unchanged. For
     * example, setReadTime(2.5) keeps 2500.0. fastjson calls this setter while parsing, so server
     * values are scaled once on arrival.
     */
    public void setReadTime(double readTime) {
        this.readTime = readTime * 1000;
    }
}
