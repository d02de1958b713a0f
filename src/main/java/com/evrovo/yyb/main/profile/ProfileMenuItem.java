/*
 * Carries one menu row of the profile screen from the code that builds it to the views, and across
 * screens as a Parcelable. The constructor fixes the id, the text and the icon. The side note is
 * the only field that can change later, through setSub. The parcel writes the four fields and
 * reads them back in the same order.
 */
package com.evrovo.yyb.main.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "我的"页里的一行菜单：id 决定点击后打开的页面，image 是左侧图标的资源id，sub 是右侧的小字说明
 */
public class ProfileMenuItem implements Parcelable {

    private int id;
    private String text;
    private int image;
    private String sub;

    public ProfileMenuItem(int id, String text, int image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public String getSub() {
        return sub;
    }

    /**
     * Returns this, so a row can be made and given its note in one expression, as in new
     * ProfileMenuItem(id, text, icon).setSub(note).
     */
    public ProfileMenuItem setSub(String sub) {
        this.sub = sub;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.text);
        dest.writeInt(this.image);
        dest.writeString(this.sub);
    }

    /**
     * Must read int, string, int, string in exactly the order writeToParcel writes them, or every
     * later field would pick up the wrong value.
     */
    protected ProfileMenuItem(Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
        this.image = in.readInt();
        this.sub = in.readString();
    }

    public static final Creator<ProfileMenuItem> CREATOR = new Creator<ProfileMenuItem>() {
        @Override
        public ProfileMenuItem createFromParcel(Parcel source) {
            return new ProfileMenuItem(source);
        }

        @Override
        public ProfileMenuItem[] newArray(int size) {
            return new ProfileMenuItem[size];
        }
    };
}
