/*
 * Describes one student who applied to join a class. It is parsed by fastjson from the applicant
 * list and passed between Android components as a Parcelable. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so the two must change together. The photo
 * setter rewrites non-empty values through AppUtils.toAudioUrl and ignores empty ones.
 */
package com.evrovo.yyb.me.clazz.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

public class ApplyStudentBean implements Parcelable {

    /**
     * Lets the bean be built empty and then filled through its setters, as JSON parsing does.
     */
    public ApplyStudentBean() {
    }

    private String id;
    private String loginName;
    private String name;
    private String photo;
    private int favoriteNum;
    private String nickname;
    private int availablePoint;
    private String studentName;

    /**
     * Reads the eight fields in write order; strings and ints must line up with writeToParcel, or
     * values shift into the wrong fields.
     */
    protected ApplyStudentBean(Parcel in) {
        id = in.readString();
        loginName = in.readString();
        name = in.readString();
        photo = in.readString();
        favoriteNum = in.readInt();
        nickname = in.readString();
        availablePoint = in.readInt();
        studentName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild beans, and arrays of them, from a parcel.
     */
    public static final Creator<ApplyStudentBean> CREATOR = new Creator<ApplyStudentBean>() {
        @Override
        public ApplyStudentBean createFromParcel(Parcel in) {
            return new ApplyStudentBean(in);
        }

        @Override
        public ApplyStudentBean[] newArray(int size) {
            return new ApplyStudentBean[size];
        }
    };

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        // Null or empty photos are skipped, leaving the previous value (null on a new bean); any
        // other value is stored as converted by AppUtils.toAudioUrl.
        if (!TextUtils.isEmpty(photo)) {
            this.photo = AppUtils.toAudioUrl(photo);
        }
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        this.availablePoint = availablePoint;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(loginName);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeInt(favoriteNum);
        dest.writeString(nickname);
        dest.writeInt(availablePoint);
        dest.writeString(studentName);
    }
}
