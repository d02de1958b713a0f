/*
 * Holds the string fields of a VIP application (name, phone, photo, ocertificate, icertificate,
 * job title, teaching material and school) with plain getters and setters. It is Parcelable so it
 * can be passed between Android components. A Parcel carries values by position, not by name, so
 * writeToParcel and the Parcel constructor must handle the eight fields in exactly the same order.
 * CREATOR is what Android calls to rebuild single instances and arrays.
 */
package com.evrovo.yyb.me.vip.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP申请信息
 * <p>
 */
public class ApplyVipItem implements Parcelable {



    /**
     * 姓名
     */
    private String name;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 照片
     */
    private String photo;
    private String ocertificate;
    private String icertificate;
    /**
     * 职务
     */
    private String jobTitle;
    /**
     * 使用教材
     */
    private String teachingMaterial;
    /**
     * 学校
     */
    private String school;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getOcertificate() {
        return ocertificate;
    }

    public void setOcertificate(String ocertificate) {
        this.ocertificate = ocertificate;
    }

    public String getIcertificate() {
        return icertificate;
    }

    public void setIcertificate(String icertificate) {
        this.icertificate = icertificate;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getTeachingMaterial() {
        return teachingMaterial;
    }

    public void setTeachingMaterial(String teachingMaterial) {
        this.teachingMaterial = teachingMaterial;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the content flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, phone, photo, ocertificate, icertificate, jobTitle,
        // teachingMaterial, school. A new field must be added at the same position here and in the
        // Parcel constructor. Otherwise every later field is read into the wrong member.
        // writeString accepts null, and readString returns it as null.
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.photo);
        dest.writeString(this.ocertificate);
        dest.writeString(this.icertificate);
        dest.writeString(this.jobTitle);
        dest.writeString(this.teachingMaterial);
        dest.writeString(this.school);
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument constructor. Instances built by hand start with all fields null.
     */
    public ApplyVipItem() {

    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. Any mismatch shifts every
     * following value.
     */
    protected ApplyVipItem(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.photo = in.readString();
        this.ocertificate = in.readString();
        this.icertificate = in.readString();
        this.jobTitle = in.readString();
        this.teachingMaterial = in.readString();
        this.school = in.readString();
    }

    public static final Parcelable.Creator<ApplyVipItem> CREATOR = new Parcelable.Creator<ApplyVipItem>() {
        @Override
        public ApplyVipItem createFromParcel(Parcel source) {
            return new ApplyVipItem(source);
        }

        @Override
        public ApplyVipItem[] newArray(int size) {
            // Only allocates the array; its elements stay null.
            return new ApplyVipItem[size];
        }
    };
}
