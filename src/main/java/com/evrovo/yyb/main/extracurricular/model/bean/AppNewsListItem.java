/*
 * Holds the latest-news section: a name, a subtitle, a module string, an image address, a has-new
 * flag and the list of AppNewsItem entries. The image setter converts its input before storing it,
 * and the whole section can be written to and restored from an Android Parcel.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.util.List;

/**
 * 说明：APP最新资讯
 */
public class AppNewsListItem implements Parcelable {

    private String subTitle;
    private String functionModule;
    private String image;
    private String name;
    private boolean hasNew;
    private List<AppNewsItem> itemList;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFunctionModule() {
        return functionModule;
    }

    public void setFunctionModule(String functionModule) {
        this.functionModule = functionModule;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // Empty or null input is skipped, so an earlier image is kept; any other value is stored
        // only after AppUtils.toResUrl converts it.
        if (!TextUtils.isEmpty(image)) {
            this.image = AppUtils.toResUrl(image);
        }
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public List<AppNewsItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<AppNewsItem> itemList) {
        this.itemList = itemList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subTitle);
        dest.writeString(this.functionModule);
        // The image is written already converted, and the Parcel constructor assigns it directly,
        // so it never passes through toResUrl a second time.
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeByte(this.hasNew ? (byte) 1 : (byte) 0);
        // Each entry is written with AppNewsItem's own writeToParcel; a null list is written as a
        // marker that reads back as null.
        dest.writeTypedList(this.itemList);
    }

    public AppNewsListItem() {
    }

    /**
     * Field order here must match writeToParcel exactly, including the has-new byte between the
     * name and the list.
     */
    protected AppNewsListItem(Parcel in) {
        this.subTitle = in.readString();
        this.functionModule = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.hasNew = in.readByte() != 0;
        this.itemList = in.createTypedArrayList(AppNewsItem.CREATOR);
    }

    public static final Creator<AppNewsListItem> CREATOR = new Creator<AppNewsListItem>() {
        @Override
        public AppNewsListItem createFromParcel(Parcel source) {
            return new AppNewsListItem(source);
        }

        @Override
        public AppNewsListItem[] newArray(int size) {
            return new AppNewsListItem[size];
        }
    };

}
