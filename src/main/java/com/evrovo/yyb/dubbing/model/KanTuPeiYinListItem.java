/*
 * Holds one dubbing work as listed, on top of the download fields of DownLoadPubItem, and can be
 * passed between Android components as a Parcelable. Two setters normalise their input.
 * setFilePath turns a relative path into a full http URL and sets the inherited suffix.
 * setCoverImage passes the value through AppUtils.toResUrl. Both setters ignore empty input.
 * Parcelling writes the parent's fields first, and the Parcel constructor reads them back in the
 * same order, storing values directly without going through these setters.
 */
package com.evrovo.yyb.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;

/**
 * 看图配音
 */
public class KanTuPeiYinListItem extends DownLoadPubItem {
    /**
     * 看图配音ID
     */
    private String dubbingId;

    /**
     * 看图配音名称
     */
    private String name;

    /**
     * 参与看图配音的人数
     */
    private int userCount;

    /**
     * 文件ID
     */
    private String fileId;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 封面图片
     */
    private String coverImage;

    /**
     * 备注
     */
    private String remarks;

    /**
     * 金额
     */
    private double payMoney;

    /**
     * 是否已经购买
     */
    private boolean isBuy = false;

    /**
     * 是否免费
     */
    private boolean isFree = false;

    /**
     * 是否展示系统语音
     */
    private boolean isShowSysAudio = false;

    /**
     * 是否为比赛
     */
    private boolean isCompetition = false;

    /**
     * This overrides the parent's getter, as the setter below overrides its setter, so calls made
     * through a DownLoadPubItem reference use this class's filePath field.
     */
    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        // Null or empty input leaves both filePath and the suffix unchanged, so a value set
        // earlier survives.
        if(!TextUtils.isEmpty(filePath)){
            // Values starting with http: or https: are kept as given. Anything else is treated as
            // a path on the fixed file host and gets that host prepended.
            if(filePath.startsWith("http:") || filePath.startsWith("https:")){
                this.filePath = filePath;
            }else{
                this.filePath = "http://files.example/"+filePath;
            }
            // The suffix is cut from the raw argument at its last dot, so "a/b.mp3" gives ".mp3";
            // a value whose last path segment has no dot gives an empty suffix.
            int dotIndex = filePath.lastIndexOf(".");
            setSuffix(dotIndex > filePath.lastIndexOf("/") ? filePath.substring(dotIndex) : "");
        }
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        // Empty input is ignored and the earlier cover stays. Otherwise only the converted value
        // is stored.
        if (!TextUtils.isEmpty(coverImage)) {
            this.coverImage = AppUtils.toResUrl(coverImage);
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isShowSysAudio() {
        return isShowSysAudio;
    }

    public void setShowSysAudio(boolean showSysAudio) {
        isShowSysAudio = showSysAudio;
    }

    public boolean isCompetition() {
        return isCompetition;
    }

    public void setCompetition(boolean competition) {
        isCompetition = competition;
    }

    public KanTuPeiYinListItem() {
        // filePath starts as an empty string, so getFilePath does not return null before a value
        // is set.
        filePath = "";
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, after the parent's own fields;
     * filePath is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dubbingId);
        dest.writeString(this.name);
        dest.writeInt(this.userCount);
        dest.writeString(this.fileId);
        dest.writeString(this.coverImage);
        dest.writeString(this.remarks);
        dest.writeDouble(this.payMoney);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowSysAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCompetition ? (byte) 1 : (byte) 0);
        dest.writeString(this.filePath);
    }

    /**
     * filePath is read back last, as stored, without passing through setFilePath again.
     */
    protected KanTuPeiYinListItem(Parcel in) {
        super(in);
        this.dubbingId = in.readString();
        this.name = in.readString();
        this.userCount = in.readInt();
        this.fileId = in.readString();
        this.coverImage = in.readString();
        this.remarks = in.readString();
        this.payMoney = in.readDouble();
        this.isBuy = in.readByte() != 0;
        this.isFree = in.readByte() != 0;
        this.isShowSysAudio = in.readByte() != 0;
        this.isCompetition = in.readByte() != 0;
        this.filePath = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this public static CREATOR field. newArray
     * only allocates the typed array.
     */
    public static final Parcelable.Creator<KanTuPeiYinListItem> CREATOR = new Parcelable.Creator<KanTuPeiYinListItem>() {
        @Override
        public KanTuPeiYinListItem createFromParcel(Parcel source) {
            return new KanTuPeiYinListItem(source);
        }

        @Override
        public KanTuPeiYinListItem[] newArray(int size) {
            return new KanTuPeiYinListItem[size];
        }
    };
}
