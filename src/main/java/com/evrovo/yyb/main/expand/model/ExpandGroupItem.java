/*
 * Describes a group entry with its name, ordering, image addresses and a nested list of
 * ExpandDetailsItem entries, and lets the whole group cross an Android Parcel. Both image setters
 * convert non-empty raw values through AppUtils.toResUrl and ignore empty ones. When the group is
 * parceled, the nested list is written by each ExpandDetailsItem's own writeToParcel and rebuilt
 * through its CREATOR, so the two classes' parcel formats are chained.
 */
package com.evrovo.yyb.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.util.List;

public class ExpandGroupItem implements Parcelable {

    private String id;
    private String name;
    private String createDate;
    private boolean isFather;
    private int sort;
    private String moduleId;
    private String remarks;
    private String bgkImg;
    private String thumbImg;
    /**
     * Nested entries; each one is parceled in turn inside this group's parcel.
     */
    private List<ExpandDetailsItem> moduleIist;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setFather(boolean father) {
        isFather = father;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Empty or null input keeps the previous value instead of clearing it.
        if (!TextUtils.isEmpty(bgkImg))this.bgkImg = AppUtils.toResUrl(bgkImg);
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        // Same rule as setBgkImg: only non-empty values are converted and stored.
        if (!TextUtils.isEmpty(thumbImg))this.thumbImg = AppUtils.toResUrl(thumbImg);
    }

    public List<ExpandDetailsItem> getModuleIist() {
        return moduleIist;
    }

    public void setModuleIist(List<ExpandDetailsItem> moduleIist) {
        this.moduleIist = moduleIist;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (id, name, thumbImg, bgkImg and so on) is the contract the Parcel constructor
        // reads by position; the field declaration order plays no part.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeString(this.moduleId);
        dest.writeByte(this.isFather ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        // Written last, so the nested entries' bytes follow all of this group's own fields.
        dest.writeTypedList(this.moduleIist);
    }

    public ExpandGroupItem() {
    }

    /**
     * Reads straight into fields, skipping the setters, so image addresses converted before
     * parceling are not converted again.
     */
    protected ExpandGroupItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        this.moduleId = in.readString();
        this.isFather = in.readByte() != 0;
        this.sort = in.readInt();
        this.remarks = in.readString();
        this.createDate = in.readString();
        // Uses ExpandDetailsItem.CREATOR to rebuild each nested entry.
        this.moduleIist = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
    }

    public static final Parcelable.Creator<ExpandGroupItem> CREATOR = new Parcelable.Creator<ExpandGroupItem>() {
        @Override
        public ExpandGroupItem createFromParcel(Parcel source) {
            return new ExpandGroupItem(source);
        }

        @Override
        public ExpandGroupItem[] newArray(int size) {
            return new ExpandGroupItem[size];
        }
    };
}
