package com.evrovo.yyb.main.holidayhomework.bean;

import java.util.List;

/**
 * One homework package as sent when a teacher publishes holiday homework: its name, book, owner
 * and the resources it holds. The list is turned into JSON with fastjson, which reads the getters.
 */
public class ZybSubmitItem {

    private String name;
    private String bookId;
    private String userId;
    private int subjectCount;
    private List<ZybSubmitDetailItem> detailList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public List<ZybSubmitDetailItem> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ZybSubmitDetailItem> detailList) {
        this.detailList = detailList;
    }
}
