/*
 * Holds an oral homework with an evaluation count and a challenge count, and overrides the name
 * accessors of BaseHomeworkItem with its own field. When parcelled, the base fields are written
 * first, then the two counts, then three strings.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechHomeworkItem extends BaseHomeworkItem implements Parcelable {
    /**
     * These are private and get a value only from their empty defaults or from a Parcel; this
     * class has no accessors for them.
     */
    private String unitId = "";
    private String unitName = "";
    private String name = "";

    private int evaluationCount;
    private int challengeCount;

    public SpeechHomeworkItem(){

    }

    /**
     * Calls to getName or setName through a BaseHomeworkItem reference reach this field, which
     * starts as an empty string.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two int counts are written before the three strings, the reverse of their
        // declaration order; the Parcel constructor follows the same sequence after super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(this.evaluationCount);
        dest.writeInt(this.challengeCount);
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeString(this.name);
    }

    protected SpeechHomeworkItem(Parcel in) {
        super(in);
        this.evaluationCount = in.readInt();
        this.challengeCount = in.readInt();
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.name = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SpeechHomeworkItem> CREATOR = new Parcelable.Creator<SpeechHomeworkItem>() {
        @Override
        public SpeechHomeworkItem createFromParcel(Parcel source) {
            return new SpeechHomeworkItem(source);
        }

        @Override
        public SpeechHomeworkItem[] newArray(int size) {
            return new SpeechHomeworkItem[size];
        }
    };

}
