/*
 * Holds four strings. writeToParcel and the Parcel constructor carry them in the fixed order
 * userId, studentName, photo, status, and any new field must be added at the same place in both.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's completion entry for a homework: who it is, the photo, and status "1" when the
 * homework is finished. Parsed with fastjson and passed to the status tabs as a Parcelable.
 */
public class HomeworkCompleteItem implements Parcelable {
    private String userId;
    private String studentName;
    private String photo;
    private String status;

    /**
     * Empty constructor for a parser that fills the fields through the setters. It must be
     * declared because the Parcel constructor removes the implicit one.
     */
    public HomeworkCompleteItem() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing photo or status comes back as null after the
        // round trip.
        dest.writeString(this.userId);
        dest.writeString(this.studentName);
        dest.writeString(this.photo);
        dest.writeString(this.status);
    }

    protected HomeworkCompleteItem(Parcel in) {
        this.userId = in.readString();
        this.studentName = in.readString();
        this.photo = in.readString();
        this.status = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild each entry. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<HomeworkCompleteItem> CREATOR = new Parcelable.Creator<HomeworkCompleteItem>() {
        @Override
        public HomeworkCompleteItem createFromParcel(Parcel source) {
            return new HomeworkCompleteItem(source);
        }

        @Override
        public HomeworkCompleteItem[] newArray(int size) {
            return new HomeworkCompleteItem[size];
        }
    };
}
