/*
 * Holds one daily sentence, both as parsed from the server's list JSON and as passed between
 * screens. The setters reshape incoming values: media paths are turned into URLs by AppUtils, and
 * the audio length is scaled by 1000. Day and week are filled in later from the publish date.
 * Parcelable support writes and reads all twenty-one fields in one fixed order and assigns them
 * directly, so values restored from a Parcel keep the form they already had.
 */
package com.evrovo.yyb.main.sentence.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

/**
 * 每日一句实体
 */
public class SentenceItem implements Parcelable {

    private String id;
    private String remarks;
    private String createDate;
    private String updateDate;//更新时间
    private String title;//标题
    private String content;//每日一句英文
    private String translate;// 短文中文翻译
    private String usage;// 短文中文讲解
    private String publishDate;//发布日期
    private String filePath;//音频mp3
    private String imagePath;//图片
    private String thumbImgpath;//缩略图
    private String scanCountZh;//阅读次数
    private String contentSec;
    private String translateSec;
    private String usageSec;
    private boolean hasNew = false;

    /**
     * Holds the value after setMp3Time has multiplied its argument by 1000.
     */
    private int mp3Time;// 播放时长
    private int scanCount;//阅读数
    /**
     * The presenter fills day and week from publishDate after a page is parsed; until then they
     * are 0 and null.
     */
    private int day;// 日期day
    private String week;//星期

    public SentenceItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // A null or empty path leaves the previous value in place and does not clear it; any other
        // value is stored as AppUtils.toResourceUrlAlt returns it.
        if(!TextUtils.isEmpty(filePath)){
            this.filePath = AppUtils.toResourceUrlAlt(filePath);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Same rule as setFilePath, but converted with toResourceUrl: empty input is ignored.
        if(!TextUtils.isEmpty(imagePath)){
            this.imagePath = AppUtils.toResourceUrl(imagePath);
        }
    }

    public String getThumbImgpath() {
        return thumbImgpath;
    }

    public void setThumbImgpath(String thumbImgpath) {
        if(!TextUtils.isEmpty(thumbImgpath)){
            this.thumbImgpath = AppUtils.toResourceUrl(thumbImgpath);
        }
    }

    public int getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(int mp3Time) {
        // A value of 12 is stored and returned as 12000. The Parcel constructor sets the field
        // directly, so a restored item is not scaled twice.
        this.mp3Time = mp3Time * 1000;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getContentSec() {
        return contentSec;
    }

    public void setContentSec(String contentSec) {
        this.contentSec = contentSec;
    }

    public String getTranslateSec() {
        return translateSec;
    }

    public void setTranslateSec(String translateSec) {
        this.translateSec = translateSec;
    }

    public String getUsageSec() {
        return usageSec;
    }

    public void setUsageSec(String usageSec) {
        this.usageSec = usageSec;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public String getScanCountZh() {
        return scanCountZh;
    }

    public void setScanCountZh(String scanCountZh) {
        this.scanCountZh = scanCountZh;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field; a
        // new field has to be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.translate);
        dest.writeString(this.usage);
        dest.writeString(this.contentSec);
        dest.writeString(this.translateSec);
        dest.writeString(this.usageSec);
        dest.writeString(this.publishDate);
        dest.writeString(this.filePath);
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbImgpath);
        dest.writeInt(this.mp3Time);
        dest.writeInt(this.scanCount);
        dest.writeString(this.scanCountZh);
        dest.writeInt(this.day);
        dest.writeString(this.week);
        // The boolean is written as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte(this.hasNew ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them and skips the setters, so path conversion
     * and mp3Time scaling are not applied a second time.
     */
    protected SentenceItem(Parcel in) {
        this.id = in.readString();
        this.remarks = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.translate = in.readString();
        this.usage = in.readString();
        this.contentSec = in.readString();
        this.translateSec = in.readString();
        this.usageSec = in.readString();
        this.publishDate = in.readString();
        this.filePath = in.readString();
        this.imagePath = in.readString();
        this.thumbImgpath = in.readString();
        this.mp3Time = in.readInt();
        this.scanCount = in.readInt();
        this.scanCountZh = in.readString();
        this.day = in.readInt();
        this.week = in.readString();
        this.hasNew = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild items from a Parcel, for example after a SentenceItem is put into an
     * Intent.
     */
    public static final Creator<SentenceItem> CREATOR = new Creator<SentenceItem>() {
        @Override
        public SentenceItem createFromParcel(Parcel source) {
            return new SentenceItem(source);
        }

        @Override
        public SentenceItem[] newArray(int size) {
            return new SentenceItem[size];
        }
    };
}
