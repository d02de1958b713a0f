/*
 * Parcelable data holder for a click-read homework entry, adding unit, listen count, page index,
 * path and chapter fields to BaseHomeworkItem. Parceling writes the parent's state first through
 * super, then this class's fields in a fixed order. The Parcel constructor reads them back in that
 * same order.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickReadHomeworkItem extends BaseHomeworkItem implements Parcelable {


    /**
     * These four fields start as non-null defaults, empty strings and 0, so a freshly constructed
     * item can be read without null checks until it is filled.
     */
    private String unitId="";
    private String unitName="";
    private int listenTimes=0;
    private String pageIndexs="";
    private String path="";
    private String resourceId;
    private String chapterPage;
    private String chapterTitles;
    private int count;


    public String getChapterTitles() {
        return chapterTitles;
    }

    public void setChapterTitles(String chapterTitles) {
        this.chapterTitles = chapterTitles;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public ClickReadHomeworkItem() {
    }


    /**
     * super(in) must run first because it consumes the parent's section of the parcel. The reads
     * that follow must keep the exact order of writeToParcel, or values land in the wrong fields.
     */
    protected ClickReadHomeworkItem(Parcel in) {
        super(in);
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.listenTimes = in.readInt();
        this.pageIndexs = in.readString();
        this.path = in.readString();
        this.chapterTitles = in.readString();
        this.count = in.readInt();
    }


    /**
     * Overrides the base accessors so the unit id and name are kept in this class's own fields,
     * which are the ones written to the parcel.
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

    public String getPageIndexs() {
        return pageIndexs;
    }

    public void setPageIndexs(String pageIndexs) {
        this.pageIndexs = pageIndexs;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parent's fields, then seven of its own. Any field added here has to be read at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeInt(this.listenTimes);
        dest.writeString(this.pageIndexs);
        dest.writeString(this.path);
        dest.writeString(this.chapterTitles);
        dest.writeInt(this.count);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<ClickReadHomeworkItem> CREATOR = new Creator<ClickReadHomeworkItem>() {
        @Override
        public ClickReadHomeworkItem createFromParcel(Parcel in) {
            return new ClickReadHomeworkItem(in);
        }

        @Override
        public ClickReadHomeworkItem[] newArray(int size) {
            return new ClickReadHomeworkItem[size];
        }
    };
}
