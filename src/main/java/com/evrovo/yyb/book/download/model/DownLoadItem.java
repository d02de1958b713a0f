/*
 * Download list entry that adds display data (name, file type, cover, orientation, unit,
 * correctness rate, question list and a removal id) to the shared download fields of its parent
 * class. It is Parcelable: the parent's fields are written and read first, then this class's
 * fields in one fixed order. It is Comparable, so lists of these items sort by name.
 */
package com.evrovo.yyb.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;

import java.util.List;

public class DownLoadItem extends DownLoadPubItem implements Parcelable, Comparable<DownLoadItem> {

    /**
     * 文件名称
     */
    private String name = "";
    /**
     * 文件类型
     */
    private String fileType = "";
    /**
     * 封面预览图
     */
    private String coverImage = "";
    /**
     * 是否为横屏
     */
    private boolean isHscreen = false;

    public String getRemoveId() {
        return removeId;
    }

    public void setRemoveId(String removeId) {
        this.removeId = removeId;
    }

    /**
     * Unlike the other string fields, this one has no initial value, so it stays null until set or
     * read from a parcel.
     */
    private String removeId;

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    /**
     * 正确率
     */
    private String rightRate = "";

    /**
     * 所属单元名称
     */
    private String unitName = "";

    /**
     * 题目列表
     */
    private List<SubQuestionListBean> questionList;

    public List<SubQuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<SubQuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * Null or empty input is ignored, so the previous value (initially "") is kept. Any other
     * value is stored as AppUtils.toResourceUrl's result, not the raw argument, so the getter may
     * not return what was passed in.
     */
    public void setCoverImage(String coverImage) {
        if (!TextUtils.isEmpty(coverImage)) {
            this.coverImage = AppUtils.toResourceUrl(coverImage);
        }
    }

    public boolean isHscreen() {
        return isHscreen;
    }

    public void setHscreen(boolean hscreen) {
        isHscreen = hscreen;
    }

    /**
     * Uses String's natural order, which compares UTF-16 code units and is case-sensitive. For
     * example, "B" sorts before "a".
     */
    @Override
    public int compareTo(DownLoadItem downLoadItem) {
        return this.name.compareTo(downLoadItem.getName());
    }

    public DownLoadItem() {
    }

    /**
     * The write order here must stay identical to the read order in the Parcel constructor. The
     * parent's fields come first, then these eight, with the boolean stored as a byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.fileType);
        dest.writeString(this.coverImage);
        dest.writeByte(this.isHscreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitName);
        dest.writeString(this.rightRate);
        dest.writeTypedList(this.questionList);
        dest.writeString(this.removeId);
    }

    /**
     * super(in) must run first, because it consumes the parent's fields from the front of the
     * parcel. This class's reads then follow the order used by writeToParcel.
     */
    protected DownLoadItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.fileType = in.readString();
        this.coverImage = in.readString();
        this.isHscreen = in.readByte() != 0;
        this.unitName = in.readString();
        this.rightRate = in.readString();
        // The list is rebuilt with SubQuestionListBean.CREATOR, which pairs with writeTypedList on
        // the writing side.
        this.questionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        this.removeId = in.readString();
    }

    public static final Creator<DownLoadItem> CREATOR = new Creator<DownLoadItem>() {
        @Override
        public DownLoadItem createFromParcel(Parcel source) {
            return new DownLoadItem(source);
        }

        @Override
        public DownLoadItem[] newArray(int size) {
            return new DownLoadItem[size];
        }
    };
}
