/*
 * Holds one record with ids, dates, an int score, a text and an audio file reference, and moves it
 * between Android components as a Parcelable. Values come in through the setters or through the
 * Parcel constructor, and leave through the getters or writeToParcel. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the eight fields in the same
 * order.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HomeworkSpeechShowItem implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private int score;
    private String recordId;
    private String detailText;
    private String mp3File;
    private String chlunitDetailId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getMp3File() {
        return mp3File;
    }

    /**
     * Stores a full address rather than the name passed in: the file name is appended to a fixed
     * base URL, so "a.mp3" is kept as that base followed by "a.mp3". A null or empty name leaves
     * the current value unchanged, so a value set earlier is not cleared this way.
     */
    public void setMp3File(String fileName) {

        if(!TextUtils.isEmpty(fileName)){
            this.mp3File = "http://files.example/"+fileName;
        }
    }

    public String getChlunitDetailId() {
        return chlunitDetailId;
    }

    public void setChlunitDetailId(String chlunitDetailId) {
        this.chlunitDetailId = chlunitDetailId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, createDate, updateDate, score as an int, recordId, detailText,
        // mp3File, chlunitDetailId; adding or reordering one means changing the Parcel constructor
        // in the same way.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeInt(this.score);
        dest.writeString(this.recordId);
        dest.writeString(this.detailText);
        // The stored value already carries the base URL prefix.
        dest.writeString(this.mp3File);
        dest.writeString(this.chlunitDetailId);
    }

    public HomeworkSpeechShowItem() {
    }

    protected HomeworkSpeechShowItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.score = in.readInt();
        this.recordId = in.readString();
        this.detailText = in.readString();
        // The field is assigned directly instead of through setMp3File, so the prefix is not added
        // a second time.
        this.mp3File = in.readString();
        this.chlunitDetailId = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild single objects and arrays from a Parcel; it hands each
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<HomeworkSpeechShowItem> CREATOR = new Parcelable.Creator<HomeworkSpeechShowItem>() {
        @Override
        public HomeworkSpeechShowItem createFromParcel(Parcel source) {
            return new HomeworkSpeechShowItem(source);
        }

        @Override
        public HomeworkSpeechShowItem[] newArray(int size) {
            return new HomeworkSpeechShowItem[size];
        }
    };
}
