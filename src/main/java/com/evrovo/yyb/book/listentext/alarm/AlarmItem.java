/*
 * Describes one listen-text alarm: its time, on/off, vibration and ring flags, repeat type and the
 * weekdays it repeats on. getWeekStr turns the weekdays into the label shown to the user. The
 * class is Parcelable, and writeToParcel and the Parcel constructor have to keep the same field
 * order.
 */
package com.evrovo.yyb.book.listentext.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 听课文闹钟: 时间, 开关, 震动, 铃声和重复的星期
 */
public class AlarmItem implements Parcelable {

    /**
     * 星期的名称, weeks 中的 1 到 7 依次对应周一到周日
     */
    public static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 数据库id
     */
    private int id = -1;
    private int hour;
    private int minutes;
    /**
     * 是否开启
     */
    private boolean enable;
    /**
     * 是否震动
     */
    private boolean vibration;
    /**
     * 是否响铃
     */
    private boolean ring;
    /**
     * 重复方式
     */
    private int repeatType;
    /**
     * 重复的星期, 1 到 7 为周一到周日; null 表示只响一次
     */
    private int[] weeks;

    /**
     * id starts at -1 and stays there until setId gives it a value.
     */
    public AlarmItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isRing() {
        return ring;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int[] getWeeks() {
        return weeks;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }

    /**
     * 重复星期的文字: 没有星期为 "只响一次", 七天都有为 "每天", 否则如 "周一 周三".
     */
    public String getWeekStr() {
        // A null or empty weeks array means the alarm rings once.
        if (weeks == null || weeks.length == 0) {
            return "只响一次";
        }
        // Only the number of entries is checked here, so any seven-entry array is labelled "每天".
        if (weeks.length == WEEK_NAMES.length) {
            return "每天";
        }
        StringBuilder builder = new StringBuilder();
        for (int week : weeks) {
            // Values outside 1 to 7 are skipped; if every value is out of range the label is an
            // empty string.
            if (week < 1 || week > WEEK_NAMES.length) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(" ");
            }
            // Week 1 maps to index 0; the days keep the array's order, so {3, 1} gives "周三 周一".
            builder.append(WEEK_NAMES[week - 1]);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.hour);
        dest.writeInt(this.minutes);
        // Parcel has no boolean writer here, so each flag is written as a byte, 1 for true and 0
        // for false.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vibration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ring ? (byte) 1 : (byte) 0);
        dest.writeInt(this.repeatType);
        // writeIntArray also accepts null, and createIntArray gives null back, so a ring-once
        // alarm keeps its null weeks across the parcel.
        dest.writeIntArray(this.weeks);
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected AlarmItem(Parcel in) {
        // Reads must follow the exact order of writeToParcel; adding a field means adding it in
        // the same place in both.
        this.id = in.readInt();
        this.hour = in.readInt();
        this.minutes = in.readInt();
        this.enable = in.readByte() != 0;
        this.vibration = in.readByte() != 0;
        this.ring = in.readByte() != 0;
        this.repeatType = in.readInt();
        this.weeks = in.createIntArray();
    }

    /**
     * Android looks for a static field named CREATOR to rebuild AlarmItem objects from a Parcel.
     */
    public static final Creator<AlarmItem> CREATOR = new Creator<AlarmItem>() {
        @Override
        public AlarmItem createFromParcel(Parcel source) {
            return new AlarmItem(source);
        }

        @Override
        public AlarmItem[] newArray(int size) {
            return new AlarmItem[size];
        }
    };
}
