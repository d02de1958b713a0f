/*
 * Holds one theme record: identifiers, two long timestamps, a name, counts, play figures, a
 * background image, visibility and sort values, an introduce flag, remarks, and five int download
 * fields. The setters store values as given, except setBgkImg, which skips empty input and
 * converts the rest with AppUtils.toResourceUrl. All nineteen fields go into a Parcel in
 * declaration order and come back in that same order.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

public class ModelThemeItem implements Parcelable {

    private String id;
    /**
     * Kept as long values here, unlike the text dates in AppNewsItem, and parceled with writeLong.
     */
    private long createDate;
    private long updateDate;
    private String name;
    private int entryNum;
    /**
     * playTimes and playTimesZh are separate strings; nothing here derives one from the other.
     */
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
     * The five download ints are plain values with no logic here; each defaults to 0 and changes
     * only through its setter or the Parcel constructor.
     */
    private int donwloadNum;
    private int downloadSize;
    private int downloadTotalSize;
    private int downloadSpeed;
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
        // Null or empty input is ignored, so a background that is already set is kept. Other input
        // is stored in the form AppUtils.toResourceUrl returns, a different helper from the
        // toResUrl used by AppNewsListItem.
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResourceUrl(bgkImg);
        }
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

    /**
     * The parameter drops the is prefix, but it sets the isIntroduce field that isIntroduce()
     * returns.
     */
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.name);
        dest.writeInt(this.entryNum);
        dest.writeString(this.playTimes);
        dest.writeString(this.moduleId);
        dest.writeString(this.subjectId);
        dest.writeString(this.bgkImg);
        // Booleans are written as one byte each, 1 or 0, between the int fields around them; the
        // constructor reads them back at the same positions.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeByte(this.isIntroduce ? (byte) 1 : (byte) 0);
        dest.writeString(this.playTimesZh);
        dest.writeString(this.remarks);
        // The download fields are written last and in declaration order; adding a field means
        // adding it at the same position in both this method and the Parcel constructor.
        dest.writeInt(this.donwloadNum);
        dest.writeInt(this.downloadSize);
        dest.writeInt(this.downloadTotalSize);
        dest.writeInt(this.downloadSpeed);
        dest.writeInt(this.downloadStatus);
    }

    public ModelThemeItem() {
    }

    /**
     * Assigns bgkImg straight from the parcel, so a value already converted by setBgkImg is not
     * converted again.
     */
    protected ModelThemeItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.name = in.readString();
        this.entryNum = in.readInt();
        this.playTimes = in.readString();
        this.moduleId = in.readString();
        this.subjectId = in.readString();
        this.bgkImg = in.readString();
        // Any nonzero byte reads back as true.
        this.visible = in.readByte() != 0;
        this.sort = in.readInt();
        this.isIntroduce = in.readByte() != 0;
        this.playTimesZh = in.readString();
        this.remarks = in.readString();
        // These five reads must stay in the same order as the five writes that end writeToParcel.
        this.donwloadNum = in.readInt();
        this.downloadSize = in.readInt();
        this.downloadTotalSize = in.readInt();
        this.downloadSpeed = in.readInt();
        this.downloadStatus = in.readInt();
    }

    public static final Creator<ModelThemeItem> CREATOR = new Creator<ModelThemeItem>() {
        @Override
        public ModelThemeItem createFromParcel(Parcel source) {
            return new ModelThemeItem(source);
        }

        @Override
        public ModelThemeItem[] newArray(int size) {
            return new ModelThemeItem[size];
        }
    };
}
