/*
 * Holds one sentence of a speech evaluation unit on top of the download fields inherited from
 * DownLoadPubItem. Its data covers the text and a lowercase copy, the audio URL, reader data and
 * translation, a locally saved SpokenInfo record, and playback and evaluation state. Most members
 * are plain accessors, but two setters change their input: setReadTime scales it and setMp3File
 * converts a non-empty URL. The object is Parcelable. writeToParcel writes the id, this class's
 * fields and the inherited download fields in one fixed order, and the private Parcel constructor
 * reads them back in that same order, so the two lists must be edited together.
 */
package com.evrovo.yyb.book.speechevaluation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;

public class SpeechEvaluationDetailItem extends DownLoadPubItem  {

    private String text = "";

    private String lowercaseText = "";

    private String type = "2";

    private String readPeople = "";

    private int readTime = 0;

    private String translate = "";

    private String readSex = "A";
    /**
     * These state fields are only stored here and carried through the parcel, and nothing in this
     * class changes them on its own.
     */
    private int speechProgress = 0;
    private int playProgress = 0;

    private boolean isEvaluation = false;
    private int evaluationProgress = 0;

    private boolean isPlayAudio = false;
    private boolean isPlayEvaluation = false;

    private String evaluationPath = "";

    /**
     * Stays null until setMp3File receives a non-empty value.
     */
    private String mp3File;

    private SpokenInfo spokenInfo;

    /**
     * Styled form of the sentence, set from outside and also written into the parcel.
     */
    private SpannableString contextSpannable;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLowercaseText() {
        return lowercaseText;
    }

    public void setLowercaseText(String lowercaseText) {
        this.lowercaseText = lowercaseText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        // Null or empty input is ignored and the current value is kept. Any other value is stored
        // after AppUtils.toChannelUrl converts it, so getMp3File returns the converted URL, not
        // the raw one.
        if (!TextUtils.isEmpty(mp3File))
            this.mp3File = AppUtils.toChannelUrl(mp3File);
    }

    public SpokenInfo getSpokenInfo() {
        return spokenInfo;
    }

    public void setSpokenInfo(SpokenInfo spokenInfo) {
        this.spokenInfo = spokenInfo;
    }

    public String getReadPeople() {
        return readPeople;
    }

    public void setReadPeople(String readPeople) {
        this.readPeople = readPeople;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        // Stores 1000 times the argument, e.g. setReadTime(4) makes getReadTime return 4000.
        // Passing an already scaled value scales it again. Inputs above 2147483 overflow int.
        this.readTime = readTime*1000;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getReadSex() {
        return readSex;
    }

    public void setReadSex(String readSex) {
        this.readSex = readSex;
    }

    public int getSpeechProgress() {
        return speechProgress;
    }

    public void setSpeechProgress(int speechProgress) {
        this.speechProgress = speechProgress;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    public boolean isPlayEvaluation() {
        return isPlayEvaluation;
    }

    public void setPlayEvaluation(boolean playEvaluation) {
        isPlayEvaluation = playEvaluation;
    }

    public String getEvaluationPath() {
        return evaluationPath;
    }

    public void setEvaluationPath(String evaluationPath) {
        this.evaluationPath = evaluationPath;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public int getEvaluationProgress() {
        return evaluationProgress;
    }

    public void setEvaluationProgress(int evaluationProgress) {
        this.evaluationProgress = evaluationProgress;
    }

    public SpannableString getContextSpannable() {
        return contextSpannable;
    }

    public void setContextSpannable(SpannableString contextSpannable) {
        this.contextSpannable = contextSpannable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a contract with the Parcel constructor: the id first, then this class's
        // fields, then the inherited download fields. Each read there must use the same type as
        // its write here.
        dest.writeString(getId());
        dest.writeString(this.text);
        dest.writeString(this.type);
        // mp3File is written as stored and read back by direct assignment, bypassing setMp3File,
        // so the converted URL is not converted a second time and a null value stays null.
        dest.writeString(this.mp3File);
        dest.writeString(this.readPeople);
        // readTime is written already scaled, and the Parcel constructor assigns it directly, so a
        // round trip keeps the same number instead of multiplying it again.
        dest.writeInt(this.readTime);
        dest.writeString(this.lowercaseText);
        dest.writeString(this.translate);
        dest.writeString(this.readSex);
        // writeValue tags the value with its type, null included, so readValue on the other side
        // can rebuild it.
        dest.writeValue(this.spokenInfo);
        dest.writeInt(this.speechProgress);
        dest.writeInt(this.playProgress);
        // Booleans travel as one byte, 1 or 0, and the reader turns any nonzero byte back into
        // true.
        dest.writeByte(this.isEvaluation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.evaluationProgress);
        dest.writeByte(this.isPlayAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlayEvaluation ? (byte) 1 : (byte) 0);
        dest.writeString(this.evaluationPath);
        dest.writeValue(this.contextSpannable);
        dest.writeString(this.getIcon());
        dest.writeString(this.getSuffix());
        dest.writeString(this.getSaveFilePath());
        dest.writeInt(this.getDownLoadStatus());
        dest.writeString(this.getMsg());
        dest.writeInt(this.getDownLoadId());
        dest.writeInt(this.getDownLoadProgress());
        dest.writeDouble(this.getSize());
        dest.writeString(this.getFilePath());
        dest.writeByte(this.isSendEmail() ? (byte) 1 : (byte) 0);
    }

    public SpeechEvaluationDetailItem() {
    }

    /**
     * Reached through CREATOR. It fills this class's fields straight from the parcel and uses the
     * inherited setters for the base-class part, mirroring writeToParcel step by step.
     */
    private SpeechEvaluationDetailItem(Parcel in) {
        setId(in.readString());
        this.text = in.readString();
        this.type = in.readString();
        this.mp3File = in.readString();
        this.readPeople = in.readString();
        this.readTime = in.readInt();
        this.lowercaseText = in.readString();
        this.translate = in.readString();
        this.readSex = in.readString();
        this.spokenInfo = (SpokenInfo) in.readValue(SpokenInfo.class.getClassLoader());
        this.speechProgress = in.readInt();
        this.playProgress = in.readInt();
        this.isEvaluation = in.readByte() != 0;
        this.evaluationProgress = in.readInt();
        this.isPlayAudio = in.readByte() != 0;
        this.isPlayEvaluation = in.readByte() != 0;
        this.evaluationPath = in.readString();
        this.contextSpannable = (SpannableString) in.readValue(SpannableString.class.getClassLoader());
        setIcon(in.readString());
        setSuffix(in.readString());
        setSaveFilePath(in.readString());
        setDownLoadStatus(in.readInt());
        setMsg(in.readString());
        setDownLoadId(in.readInt());
        setDownLoadProgress(in.readInt());
        setSize(in.readDouble());
        setFilePath(in.readString());
        setSendEmail(in.readByte() != 0);
    }

    /**
     * Android needs this static CREATOR field to rebuild items from a Parcel and to create typed
     * arrays of them.
     */
    public static final Parcelable.Creator<SpeechEvaluationDetailItem> CREATOR = new Parcelable.Creator<SpeechEvaluationDetailItem>() {
        @Override
        public SpeechEvaluationDetailItem createFromParcel(Parcel source) {
            return new SpeechEvaluationDetailItem(source);
        }

        @Override
        public SpeechEvaluationDetailItem[] newArray(int size) {
            return new SpeechEvaluationDetailItem[size];
        }
    };
}
