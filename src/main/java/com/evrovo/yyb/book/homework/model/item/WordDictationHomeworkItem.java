package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Word dictation homework (module 23): the unit's words, how many were chosen and how often each
 * may be heard. Its fields follow the BaseHomeworkItem fields in the parcel.
 */
public class WordDictationHomeworkItem extends BaseHomeworkItem implements Parcelable {
    private int listenTimes = 0;
    private int wordCount = 0;
    private String quantity;

    public WordDictationHomeworkItem() {
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.listenTimes);
        dest.writeInt(this.wordCount);
        dest.writeString(this.quantity);
    }

    /**
     * Reads in the same order as writeToParcel: base fields, listenTimes, wordCount, quantity.
     */
    protected WordDictationHomeworkItem(Parcel in) {
        super(in);
        this.listenTimes = in.readInt();
        this.wordCount = in.readInt();
        this.quantity = in.readString();
    }

    public static final Parcelable.Creator<WordDictationHomeworkItem> CREATOR = new Parcelable.Creator<WordDictationHomeworkItem>() {
        @Override
        public WordDictationHomeworkItem createFromParcel(Parcel source) {
            return new WordDictationHomeworkItem(source);
        }

        @Override
        public WordDictationHomeworkItem[] newArray(int size) {
            return new WordDictationHomeworkItem[size];
        }
    };
}
