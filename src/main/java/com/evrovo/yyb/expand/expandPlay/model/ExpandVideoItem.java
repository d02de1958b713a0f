/*
 * Describes one extended-learning video as a download item that can pass through a Parcel. The
 * setters for the background image, the video path and the source path skip null or empty input
 * and store other values converted through AppUtils. getVideoPath falls back to the source path
 * when no video path is set. After the superclass part, writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.evrovo.yyb.expand.expandPlay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.download.model.DownLoadItem;

public class ExpandVideoItem extends DownLoadItem {
    /**
     * Parcelable entry point. createFromParcel goes through createItem to the protected Parcel
     * constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Creator<ExpandVideoItem> CREATOR = new Creator<ExpandVideoItem>() {
        @Override
        public ExpandVideoItem createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public ExpandVideoItem[] newArray(int size) {
            return createArray(size);
        }

        public ExpandVideoItem createItem(Parcel parcel) {
            return new ExpandVideoItem(parcel);
        }

        public ExpandVideoItem[] createArray(int size) {
            return new ExpandVideoItem[size];
        }
    };

    private long createDate;                                                              //创建时间
    private long updateDate;                                                              //更新时间
    private boolean collectStatus;                                                        //是否已经收藏

    private String subName;                                                               //资源副标题
    private String bgkImg;                                                                //背景图
    private String playTimes;                                                             //播放时长
    /**
     * Also used as a path segment when the presenter looks for an already downloaded file of this
     * video.
     */
    private String themeId;
    private String videoPath;                                                             //视频路径Url
    private int sort;                                                                     //视频位置排序
    private int resourceFrom;                                                             //资源来源
    private String videoSourcePath;                                                       //原始视频路径
    private String playTimesZh;                                                           //播放时长
    private String remarks;                                                               //说明

    private int time;
    private int videoSize;

    /**
     * 播放地址是否本地地址,远程路径有限级大于本地路径
     */
    public boolean isLocalPath() {
        // True exactly when videoPath is null or empty, which is also the case where getVideoPath
        // returns videoSourcePath instead.
        return TextUtils.isEmpty(videoPath);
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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Null or empty input is ignored, so any earlier value stays in place. Anything else is
        // stored as AppUtils.toResUrl returns it.
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResUrl(bgkImg);
        }
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        // Example: with videoPath empty and videoSourcePath set, the source path is returned. If
        // neither was ever set, the result is null.
        return TextUtils.isEmpty(videoPath) ? getVideoSourcePath() : videoPath;
    }

    public void setVideoPath(String videoPath) {
        // As with the image setter, empty input leaves the field unchanged, and non-empty paths go
        // through AppUtils.toImageUrl.
        if (!TextUtils.isEmpty(videoPath)) {
            this.videoPath = AppUtils.toImageUrl(videoPath);
        }
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        // Empty input is ignored, and other values are stored after AppUtils.toPdfUrl.
        if (!TextUtils.isEmpty(videoSourcePath)) {
            this.videoSourcePath = AppUtils.toPdfUrl(videoSourcePath);
        }
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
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

    public String getPlayTimesZh() {
        return playTimesZh;
    }

    public void setPlayTimesZh(String playTimesZh) {
        this.playTimesZh = playTimesZh;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor reads them first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.subName);
        dest.writeString(this.bgkImg);
        dest.writeString(this.playTimes);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        // The boolean is written as a single byte, 1 or 0, and read back with any non-zero value
        // meaning true.
        dest.writeByte(this.collectStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        dest.writeString(this.videoSourcePath);
        dest.writeString(this.playTimesZh);
        dest.writeString(this.remarks);
        dest.writeInt(this.time);
        dest.writeInt(this.videoSize);
    }

    /**
     * ExpandVideoModel builds items with fastjson's JSON.parseArray, which creates them through
     * this no-argument constructor and fills them through the setters. Server values therefore get
     * the AppUtils conversions.
     */
    public ExpandVideoItem() {
    }

    protected ExpandVideoItem(Parcel in) {
        super(in);
        // Fields are read in writeToParcel order and assigned directly rather than through the
        // setters, so paths that were already converted are not converted again.
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.subName = in.readString();
        this.bgkImg = in.readString();
        this.playTimes = in.readString();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.collectStatus = in.readByte() != 0;
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        this.videoSourcePath = in.readString();
        this.playTimesZh = in.readString();
        this.remarks = in.readString();
        this.time = in.readInt();
        this.videoSize = in.readInt();
    }

}
