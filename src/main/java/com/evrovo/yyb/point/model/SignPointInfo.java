/*
 * Carries a sign-in result as one flag and four counters, and passes it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor use the same order: a byte for
 * todaySign, then userSignCount, todaySignCount, userPoint and continuous as ints.
 */
package com.evrovo.yyb.point.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到获取积分
 */
public class SignPointInfo implements Parcelable {

    private boolean todaySign;
    private int userSignCount;
    private int todaySignCount;
    private int userPoint;
    private int continuous;

    public boolean isTodaySign() {
        return todaySign;
    }

    public void setTodaySign(boolean todaySign) {
        this.todaySign = todaySign;
    }

    public int getUserSignCount() {
        return userSignCount;
    }

    public void setUserSignCount(int userSignCount) {
        this.userSignCount = userSignCount;
    }

    public int getTodaySignCount() {
        return todaySignCount;
    }

    public void setTodaySignCount(int todaySignCount) {
        this.todaySignCount = todaySignCount;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte becomes true.
        dest.writeByte(this.todaySign ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userSignCount);
        dest.writeInt(this.todaySignCount);
        dest.writeInt(this.userPoint);
        dest.writeInt(this.continuous);
    }

    public SignPointInfo() {
    }

    /**
     * Reads in exactly the write order; a new field must go at the same place in both methods, or
     * later ints land in the wrong fields.
     */
    protected SignPointInfo(Parcel in) {
        this.todaySign = in.readByte() != 0;
        this.userSignCount = in.readInt();
        this.todaySignCount = in.readInt();
        this.userPoint = in.readInt();
        this.continuous = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel, so the name must not change.
     */
    public static final Parcelable.Creator<SignPointInfo> CREATOR = new Parcelable.Creator<SignPointInfo>() {
        @Override
        public SignPointInfo createFromParcel(Parcel source) {
            return new SignPointInfo(source);
        }

        @Override
        public SignPointInfo[] newArray(int size) {
            return new SignPointInfo[size];
        }
    };
}
