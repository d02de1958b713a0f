package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of every homework item on the publish screen: unit id, unit name, name and module id.
 * Subclasses write these first in the parcel by calling super.writeToParcel, and read them back with
 * super(in).
 */
public abstract class BaseHomeworkItem implements Parcelable {
    private String unitId = "";
    private String unitName = "";
    private String name = "";
    /**
     * The book module the item belongs to, e.g. 8 click-read, 20 speech, 23 word dictation, 26 listening.
     */
    private int moudleId;

    public BaseHomeworkItem() {
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeString(this.name);
        dest.writeInt(this.moudleId);
    }

    /**
     * Reads the base fields in the order writeToParcel wrote them.
     */
    protected BaseHomeworkItem(Parcel in) {
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.name = in.readString();
        this.moudleId = in.readInt();
    }
}
