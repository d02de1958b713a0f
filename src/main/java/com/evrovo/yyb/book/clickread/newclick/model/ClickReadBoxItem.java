/*
 * Carries one click box as a Parcelable, so a box or a list of boxes can be put in an Intent or
 * Bundle. Geometry and audio times come from the page data. Group, index, position and
 * spinnerIndex place the box in its page, in the book and in the chapter list, while playedCount
 * and bgColor hold what the screen changes as it reads. writeToParcel and the Parcel constructor
 * must list the same fields in the same order.
 */
package com.evrovo.yyb.book.clickread.newclick.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One click box of a page from rectInfo.json: its place in image pixels, its slice of the mp3 in
 * seconds and its translation, plus the state the screen keeps while reading.
 */
public class ClickReadBoxItem implements Parcelable {

    /**
     * 左边距
     */
    private float left;
    /**
     * 上边距
     */
    private float top;
    /**
     * 宽度
     */
    private float width;
    /**
     * 高度
     */
    private float height;
    /**
     * 音频开始时间, 秒
     */
    private double begin;
    /**
     * 音频结束时间, 秒
     */
    private double end;
    /**
     * 译文
     */
    private String translate;
    /**
     * 所在页的序号
     */
    private int group;
    /**
     * 在本页中的序号
     */
    private int index;
    /**
     * 在全书点读框列表中的位置
     */
    private int position;
    /**
     * 章节下拉框中对应的序号
     */
    private int spinnerIndex;
    /**
     * 已播放次数
     */
    private int playedCount;
    /**
     * 背景颜色资源, 0 表示未设
     */
    private int bgColor;

    /**
     * Empty constructor for code that builds a box and then fills it through the setters. Every
     * number starts at 0 and translate starts as null.
     */
    public ClickReadBoxItem() {
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * The box spans from left to left + width across and from top to top + height down; for
     * example, left 10 with width 100 covers pixels 10 to 110.
     */
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * begin and end bound the mp3 slice; for example, begin 2.5 and end 4.0 give a slice of 1.5
     * seconds.
     */
    public double getBegin() {
        return begin;
    }

    public void setBegin(double begin) {
        this.begin = begin;
    }

    public double getEnd() {
        return end;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSpinnerIndex() {
        return spinnerIndex;
    }

    public void setSpinnerIndex(int spinnerIndex) {
        this.spinnerIndex = spinnerIndex;
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 13 fields: four floats, two doubles, one string, then six ints. A new field must
        // be added here and at the same place in the Parcel constructor, or every later field is
        // read from the wrong bytes.
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeDouble(this.begin);
        dest.writeDouble(this.end);
        // writeString accepts null, so a box without a translation comes back with translate as
        // null.
        dest.writeString(this.translate);
        dest.writeInt(this.group);
        dest.writeInt(this.index);
        dest.writeInt(this.position);
        dest.writeInt(this.spinnerIndex);
        dest.writeInt(this.playedCount);
        dest.writeInt(this.bgColor);
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected ClickReadBoxItem(Parcel in) {
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.begin = in.readDouble();
        this.end = in.readDouble();
        this.translate = in.readString();
        this.group = in.readInt();
        this.index = in.readInt();
        this.position = in.readInt();
        this.spinnerIndex = in.readInt();
        this.playedCount = in.readInt();
        this.bgColor = in.readInt();
    }

    /**
     * Android uses this to rebuild boxes from a parcel. newArray only allocates an array of the
     * requested size with null entries.
     */
    public static final Creator<ClickReadBoxItem> CREATOR = new Creator<ClickReadBoxItem>() {
        @Override
        public ClickReadBoxItem createFromParcel(Parcel source) {
            return new ClickReadBoxItem(source);
        }

        @Override
        public ClickReadBoxItem[] newArray(int size) {
            return new ClickReadBoxItem[size];
        }
    };
}
