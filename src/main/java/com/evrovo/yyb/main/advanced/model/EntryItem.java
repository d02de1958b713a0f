/*
 * Parcelable record for one entry under a module, holding string fields as received from the
 * server. Three setters rewrite paths into full URLs and ignore null or empty input, keeping any
 * earlier value; the other setters store what they get. writeToParcel and the Parcel constructor
 * move all sixteen fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.evrovo.yyb.main.advanced.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

public class EntryItem implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String playTimes;
    private String bgkImg;
    private String time;
    private String themeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String videoPath;
    private String videoSourcePath;
    private String videoSize;
    private String sort;

    private String resourceFrom;
    private String isHomePage;
    private String moduleId;
    private String playTimesZh;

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
        // Null or empty input is skipped, so a blank value never overwrites an existing URL; a
        // non-empty path goes through AppUtils.toResUrl.
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResUrl(bgkImg);
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        // Converted with AppUtils.toImageUrl, unlike bgkImg, which uses toResUrl; null or empty
        // input leaves the field unchanged.
        if (!TextUtils.isEmpty(videoPath)) {
            this.videoPath = AppUtils.toImageUrl(videoPath);
        }
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        if (!TextUtils.isEmpty(videoSourcePath)) {
            // A non-empty path is prefixed with a fixed media base, while null or empty input
            // leaves the field unchanged.
            this.videoSourcePath = "http://media.example/" + videoSourcePath;
        }
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getResourceFrom() {
        return resourceFrom;
    }

    public void setResourceFrom(String resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    public String getIsHomePage() {
        return isHomePage;
    }

    public void setIsHomePage(String isHomePage) {
        this.isHomePage = isHomePage;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPlayTimesZh() {
        return playTimesZh;
    }

    public void setPlayTimesZh(String playTimesZh) {
        this.playTimesZh = playTimesZh;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must match the reads in the Parcel constructor field for field. A new field
        // has to be added at the same position in both, or every later field is read into the
        // wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeString(this.time);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoSourcePath);
        dest.writeString(this.videoSize);
        dest.writeString(this.sort);
        dest.writeString(this.resourceFrom);
        dest.writeString(this.isHomePage);
        dest.writeString(this.moduleId);
        dest.writeString(this.playTimesZh);
    }

    public EntryItem() {
    }

    /**
     * Fields are assigned directly rather than through the setters, so URLs that were already
     * converted before parceling are not converted a second time.
     */
    protected EntryItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.playTimes = in.readString();
        this.bgkImg = in.readString();
        this.time = in.readString();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.videoSourcePath = in.readString();
        this.videoSize = in.readString();
        this.sort = in.readString();
        this.resourceFrom = in.readString();
        this.isHomePage = in.readString();
        this.moduleId = in.readString();
        this.playTimesZh = in.readString();
    }

    /**
     * Rebuilds entries from a Parcel, including each child inside a ModuleItem's typed entry list.
     */
    public static final Parcelable.Creator<EntryItem> CREATOR = new Parcelable.Creator<EntryItem>() {
        @Override
        public EntryItem createFromParcel(Parcel source) {
            return new EntryItem(source);
        }

        @Override
        public EntryItem[] newArray(int size) {
            return new EntryItem[size];
        }
    };
}
