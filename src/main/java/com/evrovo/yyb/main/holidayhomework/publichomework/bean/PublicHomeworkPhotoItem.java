/*
 * Carries one image path and a row type as a Parcelable, so photo entries can be passed between
 * screens.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 图片
 */

public class PublicHomeworkPhotoItem implements Parcelable {


    private int itemType;//类型
    private String imagePath;

    public int getItemType() {
        return itemType;
    }

    public PublicHomeworkPhotoItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public PublicHomeworkPhotoItem setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PublicHomeworkPhotoItem(){

    }

    /**
     * Unlike the other beans here, the path comes first and the type second. Reading must keep
     * that same order, or the string and int reads will be misaligned.
     */
    public PublicHomeworkPhotoItem(Parcel in) {
        imagePath = in.readString();
        itemType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's order exactly; swapping these two lines without swapping
        // the reads corrupts every unparcelled photo.
        dest.writeString(imagePath);
        dest.writeInt(itemType);
    }

    public static final Creator<PublicHomeworkPhotoItem> CREATOR = new Creator<PublicHomeworkPhotoItem>() {
        @Override
        public PublicHomeworkPhotoItem createFromParcel(Parcel in) {
            return new PublicHomeworkPhotoItem(in);
        }

        @Override
        public PublicHomeworkPhotoItem[] newArray(int size) {
            return new PublicHomeworkPhotoItem[size];
        }
    };
}
