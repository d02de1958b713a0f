/*
 * Pairs an id with a long completion time and carries the pair between Android components as a
 * Parcelable.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZybCache implements Parcelable {
    private String id;
    private long completeTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first, then completeTime. The Parcel constructor reads in this same order,
        // so a new field must be added at the same position on both sides.
        dest.writeString(this.id);
        dest.writeLong(this.completeTime);
    }

    public ZybCache() {
    }

    protected ZybCache(Parcel in) {
        this.id = in.readString();
        this.completeTime = in.readLong();
    }

    public static final Parcelable.Creator<ZybCache> CREATOR = new Parcelable.Creator<ZybCache>() {
        @Override
        public ZybCache createFromParcel(Parcel source) {
            return new ZybCache(source);
        }

        @Override
        public ZybCache[] newArray(int size) {
            return new ZybCache[size];
        }
    };
}
