/*
 * Wraps a ZybKfItem as one row of a public homework list and makes the whole row Parcelable. It
 * adds a row type, a checked flag, and a flag for whether the entry comes from the teacher's own
 * material. Setters return this for chaining. The Parcel constructor must read in the same order
 * that writeToParcel writes: type, checked, teacher flag, then the nested item.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;

/**
 * 公共作业列表项
 */
public class PublicHomeworkListItem implements Parcelable {

    public boolean isFromTeacherSelf() {
        return isFromTeacherSelf;
    }

    public PublicHomeworkListItem setFromTeacherSelf(boolean fromTeacherSelf) {
        isFromTeacherSelf = fromTeacherSelf;
        return this;
    }

    private boolean isFromTeacherSelf;//是否来自老师自己的

    private boolean isChecked;

    private int itemType;

    private ZybKfItem item;

    public boolean isChecked() {
        return isChecked;
    }

    public PublicHomeworkListItem setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public PublicHomeworkListItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public ZybKfItem getItem() {
        return item;
    }

    public PublicHomeworkListItem setItem(ZybKfItem item) {
        this.item = item;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PublicHomeworkListItem(){

    }

    public PublicHomeworkListItem(Parcel in) {
        itemType = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false; any other byte reads back
        // as false.
        isChecked=in.readByte()==1;
        isFromTeacherSelf=in.readByte()==1;
        // The nested item is read with ZybKfItem's class loader so its CREATOR can be found.
        // writeParcelable also stores the class name, so a null item round-trips as null.
        item = in.readParcelable(ZybKfItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeByte((byte)(isChecked?1:0));
        dest.writeByte((byte)(isFromTeacherSelf?1:0));
        dest.writeParcelable(item, flags);
    }

    public static final Creator<PublicHomeworkListItem> CREATOR = new Creator<PublicHomeworkListItem>() {
        @Override
        public PublicHomeworkListItem createFromParcel(Parcel in) {
            return new PublicHomeworkListItem(in);
        }

        @Override
        public PublicHomeworkListItem[] newArray(int size) {
            return new PublicHomeworkListItem[size];
        }
    };
}
