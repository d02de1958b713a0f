package com.evrovo.yyb.main.holidayhomework.checkhomework.model;

import com.evrovo.yyb.framework.utils.BoolParser;

/**
 * One homework package of a single student on the teacher's check screen: the package, whether
 * the student finished it, the wrong and right answer counts, and the last change time as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class CheckHolidaySingleStudentCompleteItem {

    private String homeworkId;
    private String homeworkName;
    private boolean status;
    private int falseCount;
    private int trueCount;
    private String updateDate;

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * For a status sent as text, such as "1"; BoolParser decides which strings count as finished.
     */
    public void setStatus(String status) {
        this.status = BoolParser.parse(status);
    }

    public int getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    public int getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(int trueCount) {
        this.trueCount = trueCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
