package com.evrovo.yyb.book.homework.student.model;

/**
 * A student among the first to finish a homework, from the report's "firstFinishedUser" list:
 * name, photo and the time the homework was finished.
 */
public class FirstCompleteHomeworkItem {
    private String name;
    private String photo;
    private String updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
