/*
 * Describes one user's dubbing work in the works list: who made it, its hit, share, like and
 * evaluation counts, its average star rating, and the like and evaluated flags. DubbingApi fills
 * it with fastjson from the dataList and self entries of the list reply, so its setters run during
 * parsing. Only setUserPhoto changes its input; every other accessor stores and returns values as
 * given.
 */
package com.evrovo.yyb.dubbing.model;

import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.io.Serializable;

/**
 * It implements Serializable without declaring a serialVersionUID, so the Java runtime derives one
 * from the shape of the class.
 */
public class KanTuPeiYinUserItem implements Serializable {
    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 用户头像
     */
    private String userPhoto;

    /**
     * 作品ID
     */
    private String resourceId;

    /**
     * 点击次数
     */
    private int hitTimes;

    /**
     * 分享次数
     */
    private int shareTimes;

    /**
     * 是否已经点赞
     */
    private boolean isLike;

    /**
     * 点赞次数
     */
    private int likesTimes;

    /**
     * 评价次数
     */
    private int evaluateTimes;

    /**
     * 是否已经评价
     */
    private boolean isEvaluate;

    /**
     * 评价平均分
     */
    private double evaluateAvgStar;

    /**
     * 最后更新时间
     */
    private String updateDate;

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

    public void setUserPhoto(String userPhoto) {
        // Null or empty input is ignored and leaves the earlier photo. Anything else is stored
        // only after passing through AppUtils.toAudioUrl, so getUserPhoto returns the converted
        // value, not the raw server string.
        if (!TextUtils.isEmpty(userPhoto)) {
            this.userPhoto = AppUtils.toAudioUrl(userPhoto);
        }
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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
