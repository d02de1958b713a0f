/*
 * Parcelable data holder for a game homework entry, adding unit, subject count, save path, listen
 * count, item and chapter fields to BaseHomeworkItem. writeToParcel writes the parent's state
 * first and then this class's fields. The Parcel constructor mirrors that order exactly.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class GameHomeworkItem extends BaseHomeworkItem implements Parcelable{

    private String unitId="";
    private String unitName="";
    private int subjectCount=0;
    private String saveFilePath="";
    /**
     * Stored with an m prefix but exposed as getListenTimes and setListenTimes.
     */
    private int mListenTimes=0;
    private String items;
    private String subName;
    private String chapterTitles;

    public GameHomeworkItem() {
    }

    /**
     * The order here follows writeToParcel, not the declaration order: items is read before
     * mListenTimes. Reordering only one side would shift every later value.
     */
    protected GameHomeworkItem(Parcel in) {
        super(in);
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.subjectCount = in.readInt();
        this.saveFilePath = in.readString();
        this.items = in.readString();
        this.mListenTimes = in.readInt();
        this.subName = in.readString();
        this.chapterTitles = in.readString();
    }


    public String getChapterTitles() {
        return chapterTitles;
    }

    public void setChapterTitles(String chapterTitles) {
        this.chapterTitles = chapterTitles;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getListenTimes() {
        return mListenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.mListenTimes = listenTimes;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * The unit id and name live in this subclass's fields, and these overrides return those fields
     * instead of the base class's.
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

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight own fields follow the parent's section. Keep this sequence in step with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeInt(this.subjectCount);
        dest.writeString(this.saveFilePath);
        dest.writeString(this.items);
        dest.writeInt(this.mListenTimes);
        dest.writeString(this.subName);
        dest.writeString(this.chapterTitles);
    }

    /**
     * Required static factory that Android uses to unparcel instances and to create arrays of
     * them.
     */
    public static final Creator<GameHomeworkItem> CREATOR = new Creator<GameHomeworkItem>() {
        @Override
        public GameHomeworkItem createFromParcel(Parcel in) {
            return new GameHomeworkItem(in);
        }

        @Override
        public GameHomeworkItem[] newArray(int size) {
            return new GameHomeworkItem[size];
        }
    };


}
