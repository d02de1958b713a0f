/*
 * Collects the values sent when a homework is submitted: user, homework and class ids, resource
 * and chapter position, counts for listening and oral work, lists of image and audio files, and
 * sentence ids and scores. Callers fill it through setters and may pass it between Android
 * components as a Parcelable. Every count and score is held as a String, and the sentence ids and
 * the scores are each one String rather than a list. writeToParcel and the Parcel constructor
 * share one field order, which is not the order of declaration.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeworkSubmitItem implements Parcelable {

    /**
     * Has no description here; although declared first, it is written to the Parcel last and read
     * back last.
     */
    private String tf;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 作业ID
     */
    private String homeworkId;

    /**
     * 班级ID
     */
    private String clazzId;
    private String resourceId;
    private String chapterNo;
    private String chapterPage;

    /**
     * 听力作业提交，
     * 听的N次
     */
    private String listenTimes;

    private String status;

    /**
     * 口语作业提交，
     * 测评次数
     */
    private String voicetestTimes;

    /**
     * 口语作业提交，
     * 挑战次数
     */
    private String challengeTimes;
    private String detailId;

    /**
     * 评测提交的图片文件
     */
    private String[] imageFiles;

    /**
     * 评测提交的音频文件
     */
    private String[] mp3Files;

    private String unitId;

    /**
     * 口语作业提交，
     * 挑战全部句子详情唯一标识
     */
    private String unitDetailIds;

    /**
     * 口语作业提交，
     * 挑战全部句子分数详情
     */
    private String scores;

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public String getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(String listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(String voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public String getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(String challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * Returns the stored array itself, so element changes made by the caller show up in this
     * object.
     */
    public String[] getImageFiles() {
        return imageFiles;
    }

    /**
     * Keeps a reference to the given array rather than a copy, so later changes to that array by
     * the caller are seen here.
     */
    public void setImageFiles(String[] imageFiles) {
        this.imageFiles = imageFiles;
    }

    public String[] getMp3Files() {
        return mp3Files;
    }

    public void setMp3Files(String[] mp3Files) {
        this.mp3Files = mp3Files;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitDetailIds() {
        return unitDetailIds;
    }

    public void setUnitDetailIds(String unitDetailIds) {
        this.unitDetailIds = unitDetailIds;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userId through detailId, the two file arrays, then unitId, unitDetailIds, scores
        // and finally tf; each read in the Parcel constructor must be at the same position.
        dest.writeString(this.userId);
        dest.writeString(this.homeworkId);
        dest.writeString(this.clazzId);
        dest.writeString(this.resourceId);
        dest.writeString(this.chapterNo);
        dest.writeString(this.chapterPage);
        dest.writeString(this.listenTimes);
        dest.writeString(this.status);
        dest.writeString(this.voicetestTimes);
        dest.writeString(this.challengeTimes);
        dest.writeString(this.detailId);
        // writeStringArray records a length before the elements, and createStringArray reads that
        // length back, so a null array comes back as null; reading these with readString instead
        // would shift every later field.
        dest.writeStringArray(this.imageFiles);
        dest.writeStringArray(this.mp3Files);
        dest.writeString(this.unitId);
        dest.writeString(this.unitDetailIds);
        dest.writeString(this.scores);
        // tf is last even though it is the first field declared; moving this write without moving
        // the matching read would give each later value to the wrong field.
        dest.writeString(this.tf);
    }

    public HomeworkSubmitItem() {
    }

    /**
     * Mirrors writeToParcel step by step; one read out of step assigns a value to the wrong field
     * or breaks on the string arrays.
     */
    protected HomeworkSubmitItem(Parcel in) {
        this.userId = in.readString();
        this.homeworkId = in.readString();
        this.clazzId = in.readString();
        this.resourceId = in.readString();
        this.chapterNo = in.readString();
        this.chapterPage = in.readString();
        this.listenTimes = in.readString();
        this.status = in.readString();
        this.voicetestTimes = in.readString();
        this.challengeTimes = in.readString();
        this.detailId = in.readString();
        this.imageFiles = in.createStringArray();
        this.mp3Files = in.createStringArray();
        this.unitId = in.readString();
        this.unitDetailIds = in.readString();
        this.scores = in.readString();
        this.tf = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild objects and arrays from a Parcel, passing each Parcel to
     * the protected constructor above.
     */
    public static final Parcelable.Creator<HomeworkSubmitItem> CREATOR = new Parcelable.Creator<HomeworkSubmitItem>() {
        @Override
        public HomeworkSubmitItem createFromParcel(Parcel source) {
            return new HomeworkSubmitItem(source);
        }

        @Override
        public HomeworkSubmitItem[] newArray(int size) {
            return new HomeworkSubmitItem[size];
        }
    };
}
