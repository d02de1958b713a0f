/*
 * Describes one contest as shown in the contest list and on the find page: its id, introduction
 * text and image path. It is Parcelable, and writeToParcel and the Parcel constructor write and
 * read the three strings in the same order (id, content, image).
 */
package com.evrovo.yyb.contest.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contest as listed on the contest screen and the find page; Parcelable so it travels inside
 * FindCategoryItem.
 */
public class ContestItemBean implements Parcelable {

    /**
     * The contest id.
     */
    private String id;
    /**
     * 比赛介绍
     */
    private String content;
    /**
     * 比赛图片路径
     */
    private String image;

    public ContestItemBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContestItemBean(Parcel in) {
        // Fields are read as id, content, image; this must match the order writeToParcel writes
        // them.
        id = in.readString();
        content = in.readString();
        image = in.readString();
    }

    /**
     * Android rebuilds the bean from a Parcel through this static field named CREATOR.
     */
    public static final Creator<ContestItemBean> CREATOR = new Creator<ContestItemBean>() {
        @Override
        public ContestItemBean createFromParcel(Parcel in) {
            return new ContestItemBean(in);
        }

        @Override
        public ContestItemBean[] newArray(int size) {
            return new ContestItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
        // Parcel.writeString accepts null, so unset fields come back as null.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(image);
    }
}
