/*
 * Holds one finish-detail record of a homework, the kind handed to the presenter's
 * onFinishDetails, with counts, image and media fields, results and a true/false status, and moves
 * it across Android components as a Parcelable. Most setters only store their value. There are two
 * exceptions: setImg1 passes a non-empty value through AppUtils.toResUrl, and a String overload of
 * setStatus parses text through BoolParser. writeToParcel and the Parcel constructor must list the
 * fields in exactly the same order, because a Parcel is read back by position.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.framework.utils.BoolParser;

public class ZzyDetailFinishItem implements Parcelable {

    private String id;
    private String homeworkId; //作业 Id
    private String detailId; //详情表 id
    private String userId;
    private String resourceId;
    private String chapterPage;
    private String chapterNo;
    /**
     * These counts are boxed Integers, so they can be null. writeValue and readValue keep that
     * null across a parcel, which writeInt could not.
     */
    private Integer listenTimes;
    private Integer challengeTimes;
    private Integer voicetestTimes;
    private Integer readTimes;
    /**
     * Parceled as a single byte.
     */
    private boolean status;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String tf;
    private String vedios;
    private String audios;
    private String tfRate;
    private String studentResult;
    private String sysResult;
    private Integer falseCount;
    private Integer trueCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public Integer getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(Integer listenTimes) {
        this.listenTimes = listenTimes;
    }

    public Integer getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(Integer challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public Integer getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(Integer voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public Integer getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(Integer readTimes) {
        this.readTimes = readTimes;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Overload for text input; BoolParser.parse alone decides which strings become true.
     */
    public void setStatus(String status) {
        this.status = BoolParser.parse(status);
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        // Null or empty input is ignored, so any earlier value stays and this setter cannot clear
        // img1. Only img1 goes through AppUtils.toResUrl; img2 to img6 are stored as given.
        if(!TextUtils.isEmpty(img1)){
            this.img1 = AppUtils.toResUrl(img1);
        }
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public String getImg6() {
        return img6;
    }

    public void setImg6(String img6) {
        this.img6 = img6;
    }

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public String getVedios() {
        return vedios;
    }

    public void setVedios(String vedios) {
        this.vedios = vedios;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }

    public String getTfRate() {
        return tfRate;
    }

    public void setTfRate(String tfRate) {
        this.tfRate = tfRate;
    }

    public String getStudentResult() {
        return studentResult;
    }

    public void setStudentResult(String studentResult) {
        this.studentResult = studentResult;
    }

    public String getSysResult() {
        return sysResult;
    }

    public void setSysResult(String sysResult) {
        this.sysResult = sysResult;
    }

    public Integer getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(Integer falseCount) {
        this.falseCount = falseCount;
    }

    public Integer getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(Integer trueCount) {
        this.trueCount = trueCount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout: 7 strings, 4 Integers, the status byte, 12 strings,
        // then 2 Integers. Reordering or inserting a field on one side only shifts every later
        // read in the constructor.
        dest.writeString(this.id);
        dest.writeString(this.homeworkId);
        dest.writeString(this.detailId);
        dest.writeString(this.userId);
        dest.writeString(this.resourceId);
        dest.writeString(this.chapterPage);
        dest.writeString(this.chapterNo);
        // writeValue tags each value with its type, so a null Integer round-trips; the reader must
        // call readValue at the same positions.
        dest.writeValue(this.listenTimes);
        dest.writeValue(this.challengeTimes);
        dest.writeValue(this.voicetestTimes);
        dest.writeValue(this.readTimes);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.img1);
        dest.writeString(this.img2);
        dest.writeString(this.img3);
        dest.writeString(this.img4);
        dest.writeString(this.img5);
        dest.writeString(this.img6);
        dest.writeString(this.tf);
        dest.writeString(this.vedios);
        dest.writeString(this.audios);
        dest.writeString(this.tfRate);
        dest.writeString(this.studentResult);
        dest.writeString(this.sysResult);
        dest.writeValue(this.falseCount);
        dest.writeValue(this.trueCount);
    }

    public ZzyDetailFinishItem() {
    }

    /**
     * Assigns fields directly instead of through the setters. img1 is therefore restored exactly
     * as written, not passed through toResUrl a second time, and an empty img1 is kept.
     */
    protected ZzyDetailFinishItem(Parcel in) {
        this.id = in.readString();
        this.homeworkId = in.readString();
        this.detailId = in.readString();
        this.userId = in.readString();
        this.resourceId = in.readString();
        this.chapterPage = in.readString();
        this.chapterNo = in.readString();
        // The Integer class loader lets readValue rebuild the boxed value; a null written earlier
        // comes back as null.
        this.listenTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.challengeTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.voicetestTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.status = in.readByte() != 0;
        this.img1 = in.readString();
        this.img2 = in.readString();
        this.img3 = in.readString();
        this.img4 = in.readString();
        this.img5 = in.readString();
        this.img6 = in.readString();
        this.tf = in.readString();
        this.vedios = in.readString();
        this.audios = in.readString();
        this.tfRate = in.readString();
        this.studentResult = in.readString();
        this.sysResult = in.readString();
        this.falseCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.trueCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild single items and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<ZzyDetailFinishItem> CREATOR = new Parcelable.Creator<ZzyDetailFinishItem>() {
        @Override
        public ZzyDetailFinishItem createFromParcel(Parcel source) {
            return new ZzyDetailFinishItem(source);
        }

        @Override
        public ZzyDetailFinishItem[] newArray(int size) {
            return new ZzyDetailFinishItem[size];
        }
    };
}
