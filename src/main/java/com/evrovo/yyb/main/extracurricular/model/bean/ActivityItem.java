/*
 * Holds an activity's id, name and image address and lets it be passed as a Parcelable.
 * writeToParcel and the Parcel constructor handle the three strings in one fixed order.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明：一个活动（比赛），课外页只显示第一个活动的图片，点击进入比赛页
 */
public class ActivityItem implements Parcelable {

    private String id;
    private String name;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and then image. The Parcel constructor reads them in exactly this order,
        // so the two must change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
    }

    public ActivityItem() {
    }

    protected ActivityItem(Parcel in) {
        // Each readString pairs with the writeString at the same position, and null values survive
        // the round trip as null.
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
    }

    /**
     * Used by the framework to recreate single items, and arrays of them, from a parcel.
     */
    public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {
        @Override
        public ActivityItem createFromParcel(Parcel source) {
            return new ActivityItem(source);
        }

        @Override
        public ActivityItem[] newArray(int size) {
            return new ActivityItem[size];
        }
    };
}
