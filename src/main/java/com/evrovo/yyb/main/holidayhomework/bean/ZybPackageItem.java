/*
 * Bundles three lists of ZybDeailItem homework entries, the kn, kw and kf groups, into one
 * Parcelable so a whole package can be passed between screens. The lists are written and read back
 * in the fixed order kn, kw, kf, each through ZybDeailItem.CREATOR.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ZybPackageItem implements Parcelable {

    /**
     * Delegates to typed helpers so Parcel readers receive ZybPackageItem instances and
     * ZybPackageItem arrays.
     */
    public static final Creator<ZybPackageItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }

        public ZybPackageItem parseItem(Parcel parcel) {
            return new ZybPackageItem(parcel);
        }

        public ZybPackageItem[] newItemArray(int size) {
            return new ZybPackageItem[size];
        }
    };

    List<ZybDeailItem> knHomeworkList;
    List<ZybDeailItem> kwHomeworkList;
    List<ZybDeailItem> kfHomeworkList;

    public List<ZybDeailItem> getKnHomeworkList() {
        return knHomeworkList;
    }

    public void setKnHomeworkList(List<ZybDeailItem> knHomeworkList) {
        this.knHomeworkList = knHomeworkList;
    }

    public List<ZybDeailItem> getKwHomeworkList() {
        return kwHomeworkList;
    }

    public void setKwHomeworkList(List<ZybDeailItem> kwHomeworkList) {
        this.kwHomeworkList = kwHomeworkList;
    }

    public List<ZybDeailItem> getKfHomeworkList() {
        return kfHomeworkList;
    }

    public void setKfHomeworkList(List<ZybDeailItem> kfHomeworkList) {
        this.kfHomeworkList = kfHomeworkList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList then returns null, so
        // a null list stays null after the round trip instead of becoming empty.
        dest.writeTypedList(this.knHomeworkList);
        dest.writeTypedList(this.kwHomeworkList);
        dest.writeTypedList(this.kfHomeworkList);
    }

    public ZybPackageItem() {
    }

    /**
     * Must read the three lists in the same kn, kw, kf order as writeToParcel; otherwise entries
     * land in the wrong group.
     */
    protected ZybPackageItem(Parcel in) {
        this.knHomeworkList = in.createTypedArrayList(ZybDeailItem.CREATOR);
        this.kwHomeworkList = in.createTypedArrayList(ZybDeailItem.CREATOR);
        this.kfHomeworkList = in.createTypedArrayList(ZybDeailItem.CREATOR);
    }
}
