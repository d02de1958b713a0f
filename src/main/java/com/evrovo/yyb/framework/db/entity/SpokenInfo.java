package com.evrovo.yyb.framework.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the spokenInfo table: how often a sentence was listened to and spoken, and the
 * last score, result and recording.
 */
public class SpokenInfo implements Parcelable {
    /**
     * 行id，未存入时为 -1
     */
    private int id = -1;
    /**
     * 句子id
     */
    private String did;
    /**
     * 单元id
     */
    private String unitId;
    /**
     * 听的次数
     */
    private int listen;
    /**
     * 说的次数
     */
    private int speak;
    /**
     * 最后一次评分
     */
    private int score;
    /**
     * 最后一次评测结果
     */
    private String result;
    /**
     * 最后一次录音文件
     */
    private String speakFilePath;

    public SpokenInfo() {
    }

    public SpokenInfo(String did, String unitId, int listen, int speak, int score, String result) {
        this.did = did;
        this.unitId = unitId;
        this.listen = listen;
        this.speak = speak;
        this.score = score;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getListen() {
        return listen;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getSpeak() {
        return speak;
    }

    public void setSpeak(int speak) {
        this.speak = speak;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSpeakFilePath() {
        return speakFilePath;
    }

    public void setSpeakFilePath(String speakFilePath) {
        this.speakFilePath = speakFilePath;
    }

    protected SpokenInfo(Parcel in) {
        id = in.readInt();
        did = in.readString();
        unitId = in.readString();
        listen = in.readInt();
        speak = in.readInt();
        score = in.readInt();
        result = in.readString();
        speakFilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(did);
        dest.writeString(unitId);
        dest.writeInt(listen);
        dest.writeInt(speak);
        dest.writeInt(score);
        dest.writeString(result);
        dest.writeString(speakFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpokenInfo> CREATOR = new Creator<SpokenInfo>() {
        @Override
        public SpokenInfo createFromParcel(Parcel in) {
            return new SpokenInfo(in);
        }

        @Override
        public SpokenInfo[] newArray(int size) {
            return new SpokenInfo[size];
        }
    };
}
