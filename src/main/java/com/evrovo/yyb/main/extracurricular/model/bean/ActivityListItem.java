/*
 * Holds the latest-activities section of the extracurricular data: a module string, a has-new flag
 * and a list of ActivityItem entries, and can be written to and restored from an Android Parcel.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 说明：最新活动
 */
public class ActivityListItem implements Parcelable {

    private String functionModule;
    private boolean hasNew;
    private List<ActivityItem> itemList;

    public String getFunctionModule() {
        return functionModule;
    }

    public void setFunctionModule(String functionModule) {
        this.functionModule = functionModule;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public List<ActivityItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ActivityItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.functionModule);
        // The boolean is stored as one byte, 1 or 0; the constructor reads any nonzero byte back
        // as true.
        dest.writeByte(this.hasNew ? (byte) 1 : (byte) 0);
        // A null list is written as a marker and read back as null by createTypedArrayList, so a
        // missing list stays missing after the round trip.
        dest.writeTypedList(this.itemList);
    }

    public ActivityListItem() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering either side alone
     * shifts every later value.
     */
    protected ActivityListItem(Parcel in) {
        this.functionModule = in.readString();
        this.hasNew = in.readByte() != 0;
        this.itemList = in.createTypedArrayList(ActivityItem.CREATOR);
    }

    public static final Creator<ActivityListItem> CREATOR = new Creator<ActivityListItem>() {
        @Override
        public ActivityListItem createFromParcel(Parcel source) {
            return new ActivityListItem(source);
        }

        @Override
        public ActivityListItem[] newArray(int size) {
            return new ActivityListItem[size];
        }
    };
}
