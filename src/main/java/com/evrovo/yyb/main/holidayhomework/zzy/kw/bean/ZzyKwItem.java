/*
 * Holds one row of the quiz list as a tagged record whose itemViewType decides which fields
 * matter: title and page numbers for TITLE rows, the question object for QUESTION and ANSWER rows,
 * and the option object for OPTION rows. Setters return this so rows can be built in a chain.
 * Implementing Parcelable lets rows travel in a Bundle or Intent; fields are written in a fixed
 * order that the Parcel constructor reads back in the same order.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.kw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionOptionItem;

/**
 * 作业条目
 */
public class ZzyKwItem implements Parcelable {

    private int id;

    /**
     * View type constants matched by the adapter; each must stay distinct because each maps to its
     * own layout.
     */
    public static final int LINE = -2; // 线
    public static final int TITLE = 0; // 标题
    public static final int QUESTION = 1; // 问题
    public static final int OPTION = 2;  // 选择
    public static final int ANSWER = 3;  // 答案

    private int itemViewType;

    private String title; // 标题

    private int totalPage;

    /**
     * Shown as the first number of "pageIndex/totalPage" on title rows.
     */
    private int pageIndex;

    private KwQuestionItem questionItem;

    private KwQuestionOptionItem optionItem;


    public int getId() {
        return id;
    }

    public ZzyKwItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ZzyKwItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ZzyKwItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public ZzyKwItem setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ZzyKwItem setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public KwQuestionItem getQuestionItem() {
        return questionItem;
    }

    public ZzyKwItem setQuestionItem(KwQuestionItem questionItem) {
        this.questionItem = questionItem;
        return this;
    }

    public KwQuestionOptionItem getOptionItem() {
        return optionItem;
    }

    public ZzyKwItem setOptionItem(KwQuestionOptionItem optionItem) {
        this.optionItem = optionItem;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a new field has to be written and
        // read at the same place in both.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeString(this.title);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.pageIndex);
        // Nested objects are written with their class name, so a null question or option is
        // carried through as null.
        dest.writeParcelable(this.questionItem, flags);
        dest.writeParcelable(this.optionItem, flags);
    }

    public ZzyKwItem() {
    }

    protected ZzyKwItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.title = in.readString();
        this.totalPage = in.readInt();
        this.pageIndex = in.readInt();
        // Each nested type's class loader is needed to recreate it from the parcel.
        this.questionItem = in.readParcelable(KwQuestionItem.class.getClassLoader());
        this.optionItem = in.readParcelable(KwQuestionOptionItem.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this CREATOR so rows can be read back from a Parcel.
     */
    public static final Creator<ZzyKwItem> CREATOR = new Creator<ZzyKwItem>() {
        @Override
        public ZzyKwItem createFromParcel(Parcel source) {
            return new ZzyKwItem(source);
        }

        @Override
        public ZzyKwItem[] newArray(int size) {
            return new ZzyKwItem[size];
        }
    };
}
