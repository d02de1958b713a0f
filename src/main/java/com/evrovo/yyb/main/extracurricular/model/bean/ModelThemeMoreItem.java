/*
 * A Parcelable data holder that pairs one entry's descriptive fields (ids, timestamps, name,
 * counts, image, flags) with fields for its download progress, so it can be handed between Android
 * components through a Parcel. Getters and setters store values as given, except the
 * background-image setter, which rewrites non-empty paths through AppUtils.toResUrl. writeToParcel
 * and the Parcel constructor handle the fields in one fixed order, and CREATOR calls that
 * constructor, so both lists must change together.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

/**
 * 获取模块主题-》更多
 */
public class ModelThemeMoreItem implements Parcelable {
    private String id;
    private long createDate;
    private long updateDate;
    private String name;
    private int entryNum;
    private String playTimes;
    private String moduleId;
    private String subjectId;
    private String bgkImg;
    private boolean visible;
    private int sort;
    private boolean isIntroduce;
    private String playTimesZh;
    private String remarks;


    /**
     * 下载数
     */
    private int donwloadNum;
    /**
     * 下载后的大小
     */
    private int downloadSize;
    private int downloadTotalSize;

    /**
     * 下载速度
     */
    private int downloadSpeed;

    /**
     * 下载状态
     */
    private int downloadStatus;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Null or empty input is ignored and leaves any earlier value in place rather than
        // clearing it; other input is stored in the form AppUtils.toResUrl returns, so getBgkImg
        // gives back the converted value, not the argument.
        if(!TextUtils.isEmpty(bgkImg))
            this.bgkImg = AppUtils.toResUrl(bgkImg);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isIntroduce() {
        return isIntroduce;
    }

    public void setIntroduce(boolean introduce) {
        isIntroduce = introduce;
    }

    public String getPlayTimesZh() {
        return playTimesZh;
    }

    public void setPlayTimesZh(String playTimesZh) {
        this.playTimesZh = playTimesZh;
    }

    public int getDonwloadNum() {
        return donwloadNum;
    }

    public void setDonwloadNum(int donwloadNum) {
        this.donwloadNum = donwloadNum;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(int downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the Parcel constructor reads them back in
        // exactly this sequence; moving, adding or removing one write without the matching read
        // shifts every later field.
        dest.writeString(this.id);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.name);
        dest.writeInt(this.entryNum);
        dest.writeString(this.playTimes);
        dest.writeString(this.moduleId);
        dest.writeString(this.subjectId);
        dest.writeString(this.bgkImg);
        // Each flag is written as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeByte(this.isIntroduce ? (byte) 1 : (byte) 0);
        dest.writeString(this.playTimesZh);
        dest.writeString(this.remarks);
        dest.writeInt(this.donwloadNum);
        dest.writeInt(this.downloadSize);
        dest.writeInt(this.downloadTotalSize);
        dest.writeInt(this.downloadSpeed);
        dest.writeInt(this.downloadStatus);
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) for callers that fill it through
     * setters.
     */
    public ModelThemeMoreItem() {
    }

    protected ModelThemeMoreItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.name = in.readString();
        this.entryNum = in.readInt();
        this.playTimes = in.readString();
        this.moduleId = in.readString();
        this.subjectId = in.readString();
        // Assigned directly rather than through setBgkImg, so a value that was already converted
        // before writing is not passed through AppUtils.toResUrl again, and null is restored as
        // null.
        this.bgkImg = in.readString();
        this.visible = in.readByte() != 0;
        this.sort = in.readInt();
        this.isIntroduce = in.readByte() != 0;
        this.playTimesZh = in.readString();
        this.remarks = in.readString();
        this.donwloadNum = in.readInt();
        this.downloadSize = in.readInt();
        this.downloadTotalSize = in.readInt();
        this.downloadSpeed = in.readInt();
        this.downloadStatus = in.readInt();
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel; createFromParcel
     * delegates to the protected constructor above.
     */
    public static final Parcelable.Creator<ModelThemeMoreItem> CREATOR = new Parcelable.Creator<ModelThemeMoreItem>() {
        @Override
        public ModelThemeMoreItem createFromParcel(Parcel source) {
            return new ModelThemeMoreItem(source);
        }

        @Override
        public ModelThemeMoreItem[] newArray(int size) {
            // Returns an array whose slots are all null, for the framework to fill.
            return new ModelThemeMoreItem[size];
        }
    };
}
