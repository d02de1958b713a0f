/*
 * Backs one weekday checkbox on the alarm screen; only checked can change after construction, and
 * AlarmActivity reads week from the checked items to build an alarm's weeks.
 */
package com.evrovo.yyb.book.listentext.alarm;

/**
 * 闹钟设置中的一个星期选项
 */
public class AlarmWeekItem {

    /**
     * 星期值, 1 到 7 为周一到周日
     */
    private int week;
    /**
     * 显示的名称, 如 "周一"
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * week should be 1 to 7, matching the index into AlarmItem.WEEK_NAMES plus one.
     */
    public AlarmWeekItem(int week, String name, boolean checked) {
        this.week = week;
        this.name = name;
        this.checked = checked;
    }

    public int getWeek() {
        return week;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only mutable field; it carries the checkbox state back to AlarmActivity.addAlarm.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
