/*
 * Carries one entry with text fields, counters and three path fields, and lets it cross an Android
 * Parcel. The image, video and source path setters turn a non-empty raw value into a full address
 * through AppUtils, each with its own helper, and ignore empty input. getVideoPath falls back to
 * the source path when no video path is set. The Parcel constructor fills fields directly,
 * bypassing the setters, so addresses travel already converted.
 */
package com.evrovo.yyb.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

public class ExpandDetailsItem implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String subName;
    private String bgkImg;
    private String videoPath;
    private String videoSourcePath;
    private String themeId;
    private int videoSize;
    private int time;
    private int sort;
    private int playTimes;
    private int resourceFrom;
    private boolean isHomePage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // An empty or null argument is ignored rather than clearing the field, so any earlier
        // value stays; a non-empty value is stored only after AppUtils.toResUrl turns it into a
        // full address.
        if (!TextUtils.isEmpty(bgkImg))this.bgkImg = AppUtils.toResUrl(bgkImg);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        // Returns videoPath when it is non-empty, otherwise whatever getVideoSourcePath holds,
        // which is null if neither setter stored a value.
        return !TextUtils.isEmpty(videoPath)?videoPath : getVideoSourcePath();
    }

    public void setVideoPath(String videoPath) {
        // Converted through AppUtils.toImageUrl, a different helper from the other two path
        // setters; empty input leaves the field unchanged.
        if (!TextUtils.isEmpty(videoPath))this.videoPath = AppUtils.toImageUrl(videoPath);
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        // Non-empty values pass through AppUtils.toPdfUrl before being stored; empty or null input
        // keeps the previous value.
        if (!TextUtils.isEmpty(videoSourcePath))this.videoSourcePath = AppUtils.toPdfUrl(videoSourcePath);
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getResourceFrom() {
        return resourceFrom;
    }

    public void setResourceFrom(int resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    /**
     * Sets the isHomePage field; the getter keeps the is-prefixed name isHomePage().
     */
    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    public ExpandDetailsItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order (playTimes comes before bgkImg,
        // for example); only agreement with the read order in the Parcel constructor matters.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeInt(this.time);
        dest.writeString(this.themeId);
        // Paths were converted when set, so they are written as they stand.
        dest.writeString(this.videoPath);
        dest.writeString(this.videoSourcePath);
        dest.writeInt(this.videoSize);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isHomePage ? (byte) 1 : (byte) 0);
    }

    protected ExpandDetailsItem(Parcel in) {
        // Assigns fields directly instead of calling setters, so AppUtils conversion is not
        // applied a second time to paths converted before parceling.
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.playTimes = in.readInt();
        this.bgkImg = in.readString();
        this.time = in.readInt();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.videoSourcePath = in.readString();
        this.videoSize = in.readInt();
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        // Any non-zero byte reads back as true.
        this.isHomePage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExpandDetailsItem> CREATOR = new Parcelable.Creator<ExpandDetailsItem>() {
        @Override
        public ExpandDetailsItem createFromParcel(Parcel source) {
            return new ExpandDetailsItem(source);
        }

        @Override
        public ExpandDetailsItem[] newArray(int size) {
            return new ExpandDetailsItem[size];
        }
    };
}
