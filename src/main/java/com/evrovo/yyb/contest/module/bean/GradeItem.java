package com.evrovo.yyb.contest.module.bean;

/**
 * One grade group of a contest, shown as a picture tile on the grade picker.
 */
public class GradeItem {

    private String id;
    /**
     * 年级名称
     */
    private String title;
    /**
     * 年级图片路径
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
