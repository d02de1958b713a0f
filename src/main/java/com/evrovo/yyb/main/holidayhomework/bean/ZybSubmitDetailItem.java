/*
 * Carries the module id and resource id pair for one homework entry as a Parcelable so it can be
 * placed in an Intent.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZybSubmitDetailItem implements Parcelable {

    /**
     * Raw Creator that delegates to typed helpers, which build a ZybSubmitDetailItem from a Parcel
     * or allocate an array of them.
     */
    public static final Creator<ZybSubmitDetailItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }

        public ZybSubmitDetailItem parseItem(Parcel parcel) {
            return new ZybSubmitDetailItem(parcel);
        }

        public ZybSubmitDetailItem[] newItemArray(int size) {
            return new ZybSubmitDetailItem[size];
        }
    };

    private String moduleId;
    private String resourceId;


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // moduleId is written before resourceId and the Parcel constructor reads them in that same
        // order; swapping either side swaps the two values.
        dest.writeString(this.moduleId);
        dest.writeString(this.resourceId);
    }

    public ZybSubmitDetailItem() {
    }

    protected ZybSubmitDetailItem(Parcel in) {
        this.moduleId = in.readString();
        this.resourceId = in.readString();
    }
}
