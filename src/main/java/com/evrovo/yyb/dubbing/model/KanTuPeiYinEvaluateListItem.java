/*
 * Holds one evaluation as plain fields, each with a getter and setter pair and no checks, so every
 * value is stored exactly as given, including null strings and any star count.
 */
package com.evrovo.yyb.dubbing.model;

/**
 * One evaluation of a picture dubbing work, filled field by field by EvaluateListModel.
 */
public class KanTuPeiYinEvaluateListItem {
    /**
     * 评价ID
     */
    private String id;

    /**
     * 星级
     */
    private int star;

    /**
     * 评价内容
     */
    private String content;

    /**
     * 评价人头像
     */
    private String userPhoto;

    /**
     * 评价人姓名
     */
    private String userName;

    /**
     * 评价时间
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * star is a primitive int, so an item whose star was never set reports 0 rather than null.
     */
    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The date is kept as text and never parsed, so its format is whatever the setter received.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
