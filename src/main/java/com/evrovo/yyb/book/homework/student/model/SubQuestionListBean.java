/*
 * Holds the result of one sub-question inside a report question: an index, whether it was answered
 * right and the class right rate, both kept as strings. It is parceled as part of QuestionListBean
 * through its CREATOR.
 */
package com.evrovo.yyb.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小题目
 */
public class SubQuestionListBean implements Parcelable{

    private int indexTag;
    private String isRight;
    private String clazzRightRate;

    public SubQuestionListBean() {
    }

    /**
     * Reads indexTag as an int and then the two strings, the same sequence writeToParcel writes;
     * changing one side without the other misreads every later field in the enclosing parcel.
     */
    protected SubQuestionListBean(Parcel in) {
        this.indexTag = in.readInt();
        this.isRight = in.readString();
        this.clazzRightRate = in.readString();
    }

    public int getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(int indexTag) {
        this.indexTag = indexTag;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getClazzRightRate() {
        return clazzRightRate;
    }

    public void setClazzRightRate(String clazzRightRate) {
        this.clazzRightRate = clazzRightRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.indexTag);
        dest.writeString(this.isRight);
        dest.writeString(this.clazzRightRate);
    }

    public static final Creator<SubQuestionListBean> CREATOR = new Creator<SubQuestionListBean>() {
        @Override
        public SubQuestionListBean createFromParcel(Parcel source) {
            return new SubQuestionListBean(source);
        }

        @Override
        public SubQuestionListBean[] newArray(int size) {
            return new SubQuestionListBean[size];
        }
    };
}
