package com.evrovo.yyb.expand.expandPlay.comments.model;

/**
 * 一条视频评论：评论人、头像、内容、点赞数、回复数和日期
 */
public class ExpandPlayCommentsItem {

    private String id;
    private String name;
    private String image;
    private String content;
    private int likes;
    private int comments;
    private String date;

    public ExpandPlayCommentsItem() {
    }

    public ExpandPlayCommentsItem(String id, String name, String image, String content, int likes, int comments, String date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
        this.likes = likes;
        this.comments = comments;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
