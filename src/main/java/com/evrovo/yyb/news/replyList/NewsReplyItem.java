/*
 * One class serves two kinds of comment list. Each parsed item fills only the fields of its own
 * kind and leaves the others null. The id and content are shared by both kinds.
 */
package com.evrovo.yyb.news.replyList;

import java.io.Serializable;

/**
 * 评论条目。新闻评论用 pname、photoUrl、date；
 * 作品评价用 userName、userPhoto、createDate。
 */
public class NewsReplyItem implements Serializable {

    private String id;
    private String content;
    /**
     * This date belongs to news comments. createDate further down plays the same role for work
     * reviews, so a screen must read the field of the kind it shows.
     */
    private String date;
    private String pname;
    private String photoUrl;
    private String createDate;
    private String userName;
    private String userPhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * userName and userPhoto stay null on a news comment, as pname and photoUrl do on a work
     * review.
     */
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
        this.userPhoto = userPhoto;
    }
}
