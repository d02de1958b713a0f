/*
 * A pick-list entry holding an id, title, value, checked flag and icon, passed between components
 * as a Parcelable. Most setters return this, so an item can be built in one chained expression.
 * writeToParcel and the Parcel constructor must keep the same field order; otherwise unparcelled
 * items get fields swapped.
 */
package com.evrovo.yyb.framework.widget.spinner;

import android.os.Parcel;
import android.os.Parcelable;

public class SpinnerItem implements Parcelable {

    private String id;//id
    private String title;//标题
    private String value;//值
    private boolean isChecked;//是否选中
    private int icon;//icon

    public String getId() {
        return id;
    }

    public SpinnerItem setId(String id) {
        this.id = id;
        return this;
    }


    public String getTitle() {
        return title;
    }

    public SpinnerItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit inside a setter chain.
     */
    public void setValue(String value) {
        this.value = value;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public SpinnerItem setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    public SpinnerItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.value);
        // Parcel has no boolean writer used here, so the flag travels as a byte, 1 or 0, and is
        // read back as "not zero".
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.icon);
    }

    public SpinnerItem() {
    }

    protected SpinnerItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.value = in.readString();
        this.isChecked = in.readByte() != 0;
        this.icon = in.readInt();
    }

    /**
     * Used when items are read back from a Bundle, for example by getParcelableArrayList in the
     * dialogs.
     */
    public static final Creator<SpinnerItem> CREATOR = new Creator<SpinnerItem>() {
        @Override
        public SpinnerItem createFromParcel(Parcel source) {
            return new SpinnerItem(source);
        }

        @Override
        public SpinnerItem[] newArray(int size) {
            return new SpinnerItem[size];
        }
    };
}
