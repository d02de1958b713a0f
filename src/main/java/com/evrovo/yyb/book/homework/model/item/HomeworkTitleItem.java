/*
 * Adds a book id and a book name to the fields of BaseHomeworkItem, filled in one step by the
 * public constructor, and writes the two book fields after the base fields when parcelled.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeworkTitleItem extends BaseHomeworkItem implements Parcelable {
    private String bookId = "";
    private String bookName = "";

    /**
     * Sets the two book fields here and passes unitId, unitName and name to setters inherited from
     * BaseHomeworkItem; the argument order interleaves book and unit values, so callers must keep
     * bookId, unitId, bookName, unitName, name.
     */
    public HomeworkTitleItem(String bookId,
                             String unitId,
                             String bookName,
                             String unitName,
                             String name){

        setBookId(bookId);
        setBookName(bookName);
        setUnitId(unitId);
        setUnitName(unitName);
        setName(name);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the book fields after; the Parcel constructor calls super(in)
        // before its own reads, which keeps both sides aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
    }

    protected HomeworkTitleItem(Parcel in) {
        super(in);

        this.bookId = in.readString();
        this.bookName = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<HomeworkTitleItem> CREATOR = new Parcelable.Creator<HomeworkTitleItem>() {
        @Override
        public HomeworkTitleItem createFromParcel(Parcel source) {
            return new HomeworkTitleItem(source);
        }

        @Override
        public HomeworkTitleItem[] newArray(int size) {
            return new HomeworkTitleItem[size];
        }
    };
}
