/*
 * Holds one list title row: an id, a left icon resource, a title, right-hand text and a flag, with
 * setters that return this for chaining. It is Parcelable, and writeToParcel and the Parcel
 * constructor keep one fixed field order, storing the boolean as a single byte.
 */
package com.evrovo.yyb.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.R;

/**
 * 列表的Title数据
 */
public class ListTitleItem implements Parcelable {

    private int id; // 类型ID

    /**
     * This default applies only to the no-argument constructor; the Parcel constructor overwrites
     * it with the value read.
     */
    private int leftImage = R.drawable.icon_left_title;
    private boolean isShowFree = false;

    public int getId() {
        return id;
    }

    public ListTitleItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getLeftImage() {
        return leftImage;
    }

    public ListTitleItem setLeftImage(int leftImage) {
        this.leftImage = leftImage;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ListTitleItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getRightText() {
        return rightText;
    }

    public ListTitleItem setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public boolean isShowFree() {
        return isShowFree;
    }

    public ListTitleItem setShowFree(boolean showFree) {
        isShowFree = showFree;
        return this;
    }

    /**
     * Declared after the accessors but parceled between leftImage and rightText, so field position
     * here says nothing about parcel order.
     */
    private String title;

    private String rightText;

    public ListTitleItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.leftImage);
        dest.writeString(this.title);
        dest.writeString(this.rightText);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isShowFree ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read the same five values in the same order writeToParcel wrote them, or every later
     * field shifts.
     */
    protected ListTitleItem(Parcel in) {
        this.id = in.readInt();
        this.leftImage = in.readInt();
        this.title = in.readString();
        this.rightText = in.readString();
        this.isShowFree = in.readByte() != 0;
    }

    public static final Creator<ListTitleItem> CREATOR = new Creator<ListTitleItem>() {
        @Override
        public ListTitleItem createFromParcel(Parcel source) {
            return new ListTitleItem(source);
        }

        @Override
        public ListTitleItem[] newArray(int size) {
            return new ListTitleItem[size];
        }
    };
}
