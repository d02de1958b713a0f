/*
 * Plain Serializable bean for one point ledger entry; PointRecordAdapter reads recordDate,
 * ruleName and changePoint from it.
 */
package com.evrovo.yyb.point.model;

import java.io.Serializable;

/**
 * 积分流水记录
 */
public class PointRecordItem implements Serializable {

    private String recordDate;
    private String ruleName;
    /**
     * Signed change: positive values display with a plus in the primary text color, while zero and
     * negatives display in red.
     */
    private int changePoint;
    private String timesDay;

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getChangePoint() {
        return changePoint;
    }

    public void setChangePoint(int changePoint) {
        this.changePoint = changePoint;
    }

    public String getTimesDay() {
        return timesDay;
    }

    public void setTimesDay(String timesDay) {
        this.timesDay = timesDay;
    }
}
