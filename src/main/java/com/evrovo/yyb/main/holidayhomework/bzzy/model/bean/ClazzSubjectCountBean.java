/*
 * Pairs a class id with a count and makes the pair Parcelable so it can travel in a Bundle or
 * Intent. The parcel constructor reads the string and then the int, which is the same order
 * writeToParcel writes them.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClazzSubjectCountBean implements Parcelable{

    private String clazzId;
    private int num;

    public ClazzSubjectCountBean() {
    }
    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    /**
     * Must stay in step with writeToParcel: the string first, then the int.
     */
    protected ClazzSubjectCountBean(Parcel in) {
        clazzId = in.readString();
        num = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clazzId);
        dest.writeInt(num);
    }

    public static final Creator<ClazzSubjectCountBean> CREATOR = new Creator<ClazzSubjectCountBean>() {
        @Override
        public ClazzSubjectCountBean createFromParcel(Parcel in) {
            return new ClazzSubjectCountBean(in);
        }

        @Override
        public ClazzSubjectCountBean[] newArray(int size) {
            return new ClazzSubjectCountBean[size];
        }
    };
}
