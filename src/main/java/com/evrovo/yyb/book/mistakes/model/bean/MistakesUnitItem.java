package com.evrovo.yyb.book.mistakes.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A unit of the mistakes book with the number of mistakes left in it. Parcelable, because it is
 * handed to the exercise screen; units sort by name.
 */
public class MistakesUnitItem implements Parcelable, Comparable<MistakesUnitItem> {
    private String id;
    private String name;
    /**
     * The count as the server sends it, a decimal string such as "12".
     */
    private String count;

    public MistakesUnitItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public int compareTo(MistakesUnitItem other) {
        // A null name sorts first.
        if (name == null) {
            return other.getName() == null ? 0 : -1;
        }
        return other.getName() == null ? 1 : name.compareTo(other.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.count);
    }

    protected MistakesUnitItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.count = in.readString();
    }

    public static final Parcelable.Creator<MistakesUnitItem> CREATOR = new Parcelable.Creator<MistakesUnitItem>() {
        @Override
        public MistakesUnitItem createFromParcel(Parcel source) {
            return new MistakesUnitItem(source);
        }

        @Override
        public MistakesUnitItem[] newArray(int size) {
            return new MistakesUnitItem[size];
        }
    };
}
