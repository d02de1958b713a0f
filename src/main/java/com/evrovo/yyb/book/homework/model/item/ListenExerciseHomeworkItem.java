/*
 * Holds a listening exercise on top of BaseHomeworkItem: unit id and name, a listen count, a
 * subject count, a little count and an items string. Counts start at 0 and strings at empty,
 * except items, which stays null until set. When parcelled, the base fields are written first and
 * this class's fields after them in a fixed order that the Parcel constructor repeats.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ListenExerciseHomeworkItem extends BaseHomeworkItem implements Parcelable {
    private String unitId = "";
    private String unitName = "";
    private int listenTimes = 0;
    private int subjectCount = 0;
    private int littleCount = 0;

    public int getLittleCount() {
        return littleCount;
    }

    public void setLittleCount(int littleCount) {
        this.littleCount = littleCount;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public ListenExerciseHomeworkItem(){

    }

    /**
     * These overrides of the unit id and name accessors use this class's own fields, so callers
     * holding a BaseHomeworkItem reference read and write the values stored here.
     */
    @Override
    public String getUnitId() {
        return unitId;
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getUnitName() {
        return unitName;
    }

    @Override
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    /**
     * Declared among the methods; unlike the other fields it has no default and is null until set
     * or read from a Parcel.
     */
    private String items;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is base fields, unitId, unitName, listenTimes, items, subjectCount, littleCount;
        // the string items sits between ints, so the Parcel constructor must read it at the same
        // place.
        super.writeToParcel(dest, flags);
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeInt(this.listenTimes);
        dest.writeString(this.items);
        dest.writeInt(this.subjectCount);
        dest.writeInt(this.littleCount);
    }

    protected ListenExerciseHomeworkItem(Parcel in) {
        super(in);
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.listenTimes = in.readInt();
        this.items = in.readString();
        this.subjectCount = in.readInt();
        this.littleCount = in.readInt();
    }

    /**
     * Android calls CREATOR to rebuild objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ListenExerciseHomeworkItem> CREATOR = new Parcelable.Creator<ListenExerciseHomeworkItem>() {
        @Override
        public ListenExerciseHomeworkItem createFromParcel(Parcel source) {
            return new ListenExerciseHomeworkItem(source);
        }

        @Override
        public ListenExerciseHomeworkItem[] newArray(int size) {
            return new ListenExerciseHomeworkItem[size];
        }
    };
}
