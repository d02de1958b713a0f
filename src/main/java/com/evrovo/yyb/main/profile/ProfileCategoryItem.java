/*
 * Holds one row of the profile list: itemViewType picks how the row is drawn, and ProfileFragment
 * fills only the fields that kind uses, user and point for the header and profileMenuItem for a
 * menu row. Setters return this, so rows are built in one chained expression and the header can be
 * changed in place through setPoint or setUser before being passed back to the adapter.
 * writeToParcel and the Parcel constructor keep the same six-field order; user and profileMenuItem
 * go through writeParcelable, which also accepts null.
 */
package com.evrovo.yyb.main.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.model.User;

public class ProfileCategoryItem implements Parcelable {

    private int id;
    /**
     * Compared against the values ProfileFragment assigns; stays 0 if never set.
     */
    private int itemViewType;
    private String title;
    private User user;
    /**
     * Shown in the header row; 0 until points are known.
     */
    private int point;
    private ProfileMenuItem profileMenuItem;

    public int getId() {
        return id;
    }

    public ProfileCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ProfileCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProfileCategoryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public User getUser() {
        return user;
    }

    public ProfileCategoryItem setUser(User user) {
        this.user = user;
        return this;
    }

    public int getPoint() {
        return point;
    }

    public ProfileCategoryItem setPoint(int point) {
        this.point = point;
        return this;
    }

    public ProfileMenuItem getProfileMenuItem() {
        return profileMenuItem;
    }

    public ProfileCategoryItem setProfileMenuItem(ProfileMenuItem profileMenuItem) {
        this.profileMenuItem = profileMenuItem;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeString(this.title);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.point);
        dest.writeParcelable(this.profileMenuItem, flags);
    }

    public ProfileCategoryItem() {
    }

    /**
     * readParcelable needs each field class's loader to find its CREATOR, and the order must match
     * writeToParcel exactly.
     */
    protected ProfileCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.title = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.point = in.readInt();
        this.profileMenuItem = in.readParcelable(ProfileMenuItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProfileCategoryItem> CREATOR = new Parcelable.Creator<ProfileCategoryItem>() {
        @Override
        public ProfileCategoryItem createFromParcel(Parcel source) {
            return new ProfileCategoryItem(source);
        }

        @Override
        public ProfileCategoryItem[] newArray(int size) {
            return new ProfileCategoryItem[size];
        }
    };
}
