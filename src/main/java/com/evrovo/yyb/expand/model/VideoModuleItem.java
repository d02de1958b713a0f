/*
 * Holds one video module parsed from server JSON and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same fourteen fields in the same
 * order. A Parcel is read by position, so the two must change together. Booleans go into the
 * Parcel as one byte each, 1 or 0, and come back as true for any nonzero byte. The thumbnail and
 * background setters convert non-empty paths with AppUtils.toResourceUrl, and the other setters
 * store values as given.
 */
package com.evrovo.yyb.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

public class VideoModuleItem implements Parcelable {

    /**
     * Android calls this to rebuild modules, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<VideoModuleItem> CREATOR =
            new Creator<VideoModuleItem>() {
                @Override
                public VideoModuleItem createFromParcel(Parcel p) {
                    return new VideoModuleItem(p);
                }

                @Override
                public VideoModuleItem[] newArray(int size) {
                    return new VideoModuleItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The dates are strings in this class, so they are written with writeString; the
        // constructor must read them the same way.
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pcVisible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeByte(this.isFather ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeByte(this.teacherShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.studentShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipShow ? (byte) 1 : (byte) 0);
    }

    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String thumbImg;
    private String bgkImg;
    private boolean visible;
    private boolean pcVisible;
    private int sort;
    private boolean isFather;
    private String type;
    private boolean teacherShow;
    private boolean studentShow;
    private boolean vipShow;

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

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        // Null or empty input is ignored and leaves the earlier value; anything else is stored in
        // its AppUtils.toResourceUrl form.
        if(!TextUtils.isEmpty(thumbImg)) {
            this.thumbImg = AppUtils.toResourceUrl(thumbImg);
        }
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Same rule as setThumbImg: empty input keeps the earlier value.
        if(!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResourceUrl(bgkImg);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPcVisible() {
        return pcVisible;
    }

    public void setPcVisible(boolean pcVisible) {
        this.pcVisible = pcVisible;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setFather(boolean father) {
        isFather = father;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTeacherShow() {
        return teacherShow;
    }

    public void setTeacherShow(boolean teacherShow) {
        this.teacherShow = teacherShow;
    }

    public boolean isStudentShow() {
        return studentShow;
    }

    public void setStudentShow(boolean studentShow) {
        this.studentShow = studentShow;
    }

    public boolean isVipShow() {
        return vipShow;
    }

    public void setVipShow(boolean vipShow) {
        this.vipShow = vipShow;
    }

    /**
     * Lets fastjson create modules for JSON.parseArray in VideoDirectoryModel, which then fills
     * them through the setters.
     */
    public VideoModuleItem() {

    }

    protected VideoModuleItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        // Image fields are assigned directly instead of through the setters, so paths converted
        // before writing are not converted again.
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        // Any nonzero byte restores true; writeToParcel only ever writes 1 or 0.
        this.visible = in.readByte() != 0;
        this.pcVisible = in.readByte() != 0;
        this.sort = in.readInt();
        this.isFather = in.readByte() != 0;
        this.type = in.readString();
        this.teacherShow = in.readByte() != 0;
        this.studentShow = in.readByte() != 0;
        this.vipShow = in.readByte() != 0;
    }

}
