/*
 * Holds one row of the profile list: an id that selects the tap action, a view type that selects
 * the layout, a title, a value, an avatar URL, a color and an enabled flag. Setters return the
 * item so a row can be built in one chain, and Parcelable is implemented by hand.
 */
package com.evrovo.yyb.me.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoItem implements Parcelable {

    private int id;
    private String title;
    private String value;
    /**
     * Rows are enabled unless a caller turns them off.
     */
    private boolean isEnable = true;
    private String headImage;
    private int valueColor;
    private int itemViewType;

    public UserInfoItem(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected UserInfoItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        value = in.readString();
        headImage = in.readString();
        valueColor = in.readInt();
        itemViewType = in.readInt();
        isEnable = in.readByte() != 0;
    }

    public static final Creator<UserInfoItem> CREATOR = new Creator<UserInfoItem>() {
        @Override
        public UserInfoItem createFromParcel(Parcel in) {
            return new UserInfoItem(in);
        }

        @Override
        public UserInfoItem[] newArray(int size) {
            return new UserInfoItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public UserInfoItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UserInfoItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getValue() {
        return value;
    }

    public UserInfoItem setValue(String value) {
        this.value = value;
        return this;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public UserInfoItem setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }

    public String getHeadImage() {
        return headImage;
    }

    public UserInfoItem setHeadImage(String headImage) {
        this.headImage = headImage;
        return this;
    }

    public int getValueColor() {
        return valueColor;
    }

    public UserInfoItem setValueColor(int valueColor) {
        this.valueColor = valueColor;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public UserInfoItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(headImage);
        dest.writeInt(valueColor);
        dest.writeInt(itemViewType);
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte is
        // read back as true.
        dest.writeByte((byte) (isEnable ? 1 : 0));
    }
}
