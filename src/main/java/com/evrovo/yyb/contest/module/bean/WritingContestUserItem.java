/*
 * Holds one contest entry as parsed from the server's JSON. It keeps the author, the image and
 * grade, counters for hits, likes, evaluations and shares, an average star rating, and like and
 * evaluate flags. Every field is a String or a primitive, so the object serializes as a whole.
 */
package com.evrovo.yyb.contest.module.bean;

import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.io.Serializable;

public class WritingContestUserItem implements Serializable {


    /**
     * isLike : 点赞
     * isEvaluate : 评价
     */

    private String imageFile;
    private String userId;
    private String userName;
    private String userPhoto;
    private String gradeId;
    private int hitTimes;
    private int likesTimes;
    private int evaluateTimes;
    /**
     * Kept as a double so fractional averages survive parsing.
     */
    private double evaluateAvgStar;
    private int shareTimes;
    private boolean isLike;
    private boolean isEvaluate;
    /**
     * Kept as the server's text, with no date parsing.
     */
    private String updateDate;


    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Null or empty input is ignored and keeps the previous value, which is null on a new object.
     * Any other value is stored after passing through AppUtils.toAudioUrl, so getUserPhoto returns
     * the converted form rather than the raw value.
     */
    public void setUserPhoto(String userPhoto) {
        if (!TextUtils.isEmpty(userPhoto))
            this.userPhoto = AppUtils.toAudioUrl(userPhoto);
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public int getHitTimes() {
        return hitTimes;
    }

    public void setHitTimes(int hitTimes) {
        this.hitTimes = hitTimes;
    }

    public int getLikesTimes() {
        return likesTimes;
    }

    public void setLikesTimes(int likesTimes) {
        this.likesTimes = likesTimes;
    }

    public int getEvaluateTimes() {
        return evaluateTimes;
    }

    public void setEvaluateTimes(int evaluateTimes) {
        this.evaluateTimes = evaluateTimes;
    }

    public double getEvaluateAvgStar() {
        return evaluateAvgStar;
    }

    public void setEvaluateAvgStar(double evaluateAvgStar) {
        this.evaluateAvgStar = evaluateAvgStar;
    }

    /**
     * Under JavaBeans naming this isLike/setLike pair forms a property named like, while the field
     * is isLike; the isEvaluate pair works the same way.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }
}
