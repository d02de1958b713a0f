/*
 * A subject entry made up of five strings, a has-new flag and a list of theme items, all of which
 * can be carried through a Parcel. writeToParcel and the protected constructor mirror each other
 * field by field, so both must change together. The theme items are written and rebuilt through
 * their own Parcelable code.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 说明：课外模块（科目），带入口图标、副标题和最新的视频专题
 */
public class SubjectItem implements Parcelable {

    private String id;
    private String name;
    private String subTitle;
    private String image;
    /**
     * 功能开关的名称，用来读缓存里的"有新内容"标记
     */
    private String functionModule;
    /**
     * A plain flag that the code here only stores, reads and parcels. Its default is false.
     */
    private boolean hasNew;
    private List<ModelThemeMoreItem> moduleThemeList;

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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFunctionModule() {
        return functionModule;
    }

    public void setFunctionModule(String functionModule) {
        this.functionModule = functionModule;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public List<ModelThemeMoreItem> getModuleThemeList() {
        return moduleThemeList;
    }

    public void setModuleThemeList(List<ModelThemeMoreItem> moduleThemeList) {
        this.moduleThemeList = moduleThemeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subTitle);
        dest.writeString(this.image);
        dest.writeString(this.functionModule);
        // The boolean travels as one byte, 1 for true and 0 for false. Reading treats any non-zero
        // byte as true.
        dest.writeByte(this.hasNew ? (byte) 1 : (byte) 0);
        // writeTypedList writes the list size and then each item's own writeToParcel. A null list
        // is written as -1 and read back as null.
        dest.writeTypedList(this.moduleThemeList);
    }

    public SubjectItem() {
    }

    protected SubjectItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subTitle = in.readString();
        this.image = in.readString();
        this.functionModule = in.readString();
        this.hasNew = in.readByte() != 0;
        // Rebuilds the list through ModelThemeMoreItem's CREATOR, so the receiver gets a new
        // ArrayList of new items. The list is null if the sender's list was null.
        this.moduleThemeList = in.createTypedArrayList(ModelThemeMoreItem.CREATOR);
    }

    public static final Creator<SubjectItem> CREATOR = new Creator<SubjectItem>() {
        @Override
        public SubjectItem createFromParcel(Parcel source) {
            return new SubjectItem(source);
        }

        @Override
        public SubjectItem[] newArray(int size) {
            return new SubjectItem[size];
        }
    };
}
