/*
 * Holds one answer option of a listening exercise question: its id, text or image, the letter
 * shown on it, whether it is a right answer, its answer position for multi-choice and ordering
 * questions, and whether the user picked it. Both flags are strings, "1" or "0", not booleans, and
 * both start as "0", so a newly built option is neither right nor selected.
 */
package com.evrovo.yyb.book.listenExercise;

import java.io.Serializable;

/**
 * 听力练习题的一个选项
 */
public class ListenExerciseOption implements Serializable {

    /**
     * 选项id
     */
    private String id;
    /**
     * 选项文字; 填空题中是以 ";" 分隔的各空答案
     */
    private String content;
    /**
     * 选项图片地址
     */
    private String contentImage;
    /**
     * 是否正确选项: "1" 是, "0" 否
     */
    private String isRight = "0";
    /**
     * 多选和排序题中本选项的正确答案
     */
    private String answerIndex;
    /**
     * 用户是否选中: "1" 选中, "0" 未选
     */
    private String userSelected = "0";
    /**
     * 选项上显示的字母, 如 "A"
     */
    private String abc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For a fill-in-the-blank question this string holds every blank's answer in one, split on
     * ";", e.g. "cat;dog" answers two blanks.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    /**
     * Compare with "1"; any other value, including the default "0", counts as not right.
     */
    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(String answerIndex) {
        this.answerIndex = answerIndex;
    }

    /**
     * Stays "0" until the user picks this option; the setter takes "1" for picked.
     */
    public String getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(String userSelected) {
        this.userSelected = userSelected;
    }

    public String getAbc() {
        return abc;
    }

    public void setAbc(String abc) {
        this.abc = abc;
    }
}
