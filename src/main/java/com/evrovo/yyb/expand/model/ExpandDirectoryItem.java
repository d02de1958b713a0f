/*
 * Holds one directory entry parsed from server JSON and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same eleven fields in the same
 * order. The two must stay in step, since a Parcel is read back by position, not by name. Only the
 * background image setter transforms its input; the others store values as given.
 */
package com.evrovo.yyb.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

/**
 * 栏目条目
 */

public class ExpandDirectoryItem implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ExpandDirectoryItem> CREATOR =
            new Creator<ExpandDirectoryItem>() {
                @Override
                public ExpandDirectoryItem createFromParcel(Parcel p) {
                    return new ExpandDirectoryItem(p);
                }

                @Override
                public ExpandDirectoryItem[] newArray(int size) {
                    return new ExpandDirectoryItem[size];
                }
            };

    @Override
    public int describeContents() {
        // Zero means none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // later field is read with the wrong value or type.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.size);
        dest.writeString(this.playTimes);
        dest.writeInt(this.entryNum);
        dest.writeString(this.bgkImg);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.moduleId);
        dest.writeString(this.playTimesZh);
    }

    private String id;
    private String name; // 名称
    private String subName; // 副名称
    private int size; // 项数
    private String playTimes; // 播放次数
    private int entryNum; // 录入项目
    private String bgkImg; // 背景图像
    private long createDate;
    private long updateDate;
    private String moduleId;
    private String playTimesZh;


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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Null or empty input is ignored, keeping the previous value rather than clearing it; any
        // other input is stored as the result of AppUtils.toResUrl.
        if(!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResUrl(bgkImg);
        }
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

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    public String getPlayTimesZh() {
        return playTimesZh;
    }

    public void setPlayTimesZh(String playTimesZh) {
        this.playTimesZh = playTimesZh;
    }

    /**
     * Lets fastjson create items for JSON.parseArray, which then fills them through the setters.
     */
    public ExpandDirectoryItem() {

    }

    protected ExpandDirectoryItem(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.subName = parcel.readString();
        this.size = parcel.readInt();
        this.playTimes = parcel.readString();
        this.entryNum = parcel.readInt();
        // Assigns the field directly instead of calling setBgkImg, so a value already converted
        // before writing is not converted a second time.
        this.bgkImg = parcel.readString();
        this.createDate = parcel.readLong();
        this.updateDate = parcel.readLong();
        this.moduleId = parcel.readString();
        this.playTimesZh = parcel.readString();
    }

}
