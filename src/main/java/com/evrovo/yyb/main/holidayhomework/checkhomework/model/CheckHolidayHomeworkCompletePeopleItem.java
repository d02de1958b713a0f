package com.evrovo.yyb.main.holidayhomework.checkhomework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.utils.BoolParser;

/**
 * One student of a class in the holiday homework completion list: the student's id, name, photo
 * and whether every package is finished. Parsed with fastjson and handed to the tabs and the
 * student screen as a Parcelable.
 */
public class CheckHolidayHomeworkCompletePeopleItem implements Parcelable {

    private String id;
    private String studentName;
    private String photo;
    private boolean status;

    public CheckHolidayHomeworkCompletePeopleItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * For a status sent as text, such as "1"; BoolParser decides which strings count as finished.
     */
    public void setStatus(String status) {
        this.status = BoolParser.parse(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.studentName);
        dest.writeString(this.photo);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    protected CheckHolidayHomeworkCompletePeopleItem(Parcel in) {
        this.id = in.readString();
        this.studentName = in.readString();
        this.photo = in.readString();
        this.status = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CheckHolidayHomeworkCompletePeopleItem> CREATOR = new Parcelable.Creator<CheckHolidayHomeworkCompletePeopleItem>() {
        @Override
        public CheckHolidayHomeworkCompletePeopleItem createFromParcel(Parcel source) {
            return new CheckHolidayHomeworkCompletePeopleItem(source);
        }

        @Override
        public CheckHolidayHomeworkCompletePeopleItem[] newArray(int size) {
            return new CheckHolidayHomeworkCompletePeopleItem[size];
        }
    };
}
