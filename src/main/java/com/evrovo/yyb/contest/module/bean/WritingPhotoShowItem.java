/*
 * Describes one entrant's submitted writing photo: its id, the author's user id, the image path,
 * the like count and whether the current user has already liked it.
 */
package com.evrovo.yyb.contest.module.bean;

/**
 * One entrant's submitted writing photo, with its like count; filled by fastjson.
 */
public class WritingPhotoShowItem {

    private String id;
    /**
     * 作者的用户ID
     */
    private String puserId;
    /**
     * 图片文件路径
     */
    private String imgFile;
    /**
     * 点赞次数
     */
    private int likes;
    /**
     * 当前用户是否已点赞
     */
    private boolean isLike;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    /**
     * The like count arrives as a number, not a string.
     */
    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Tells whether the current user has already liked this photo.
     */
    public boolean isLike() {
        return isLike;
    }

    /**
     * The bean property for the current user's like status is named "like", after this setter and
     * isLike.
     */
    public void setLike(boolean like) {
        isLike = like;
    }
}
