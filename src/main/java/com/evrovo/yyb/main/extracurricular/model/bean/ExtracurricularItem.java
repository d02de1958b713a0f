/*
 * Wraps one entry for a mixed list: an int view type and an int span size, both stored as given,
 * plus payload fields for an activity, a news entry, a news section, a subject or a theme, and an
 * optional title. Any of the payload fields may be set. Setters return this, so an entry can be
 * built in one chained expression. The whole entry, payloads included, can be written to and
 * restored from a Parcel.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtracurricularItem implements Parcelable {
    /**
     * Both ints default to 0 until set, and nothing here checks their range.
     */
    private int itemViewType;
    private int spanSize;
    private ActivityItem activityItem;
    private AppNewsItem appNewsItem;
    private AppNewsListItem appNewsListItem;
    private SubjectItem subjectItem;
    private ModelThemeMoreItem modelThemeItem;
    private String title;
    // 是否显示推荐
    private boolean isShowRecommend = true;

    public int getItemViewType() {
        return itemViewType;
    }

    /**
     * Returns this so that calls chain, as in new
     * ExtracurricularItem().setItemViewType(type).setSpanSize(2).setTitle(text); every other
     * setter here does the same.
     */
    public ExtracurricularItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public ExtracurricularItem setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    public ActivityItem getActivityItem() {
        return activityItem;
    }

    public ExtracurricularItem setActivityItem(ActivityItem activityItem) {
        this.activityItem = activityItem;
        return this;
    }

    public AppNewsItem getAppNewsItem() {
        return appNewsItem;
    }

    public ExtracurricularItem setAppNewsItem(AppNewsItem appNewsItem) {
        this.appNewsItem = appNewsItem;
        return this;
    }

    public AppNewsListItem getAppNewsListItem() {
        return appNewsListItem;
    }

    public ExtracurricularItem setAppNewsListItem(AppNewsListItem appNewsListItem) {
        this.appNewsListItem = appNewsListItem;
        return this;
    }

    public SubjectItem getSubjectItem() {
        return subjectItem;
    }

    public ExtracurricularItem setSubjectItem(SubjectItem subjectItem) {
        this.subjectItem = subjectItem;
        return this;
    }

    public ModelThemeMoreItem getModelThemeItem() {
        return modelThemeItem;
    }

    public ExtracurricularItem setModelThemeItem(ModelThemeMoreItem modelThemeItem) {
        this.modelThemeItem = modelThemeItem;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ExtracurricularItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isShowRecommend() {
        return isShowRecommend;
    }

    /**
     * Only a call here turns the recommendation off; a new entry starts with it on, because the
     * field initializer sets true.
     */
    public ExtracurricularItem setShowRecommend(boolean showRecommend) {
        isShowRecommend = showRecommend;
        return this;
    }

    public ExtracurricularItem() {
    }

    /**
     * Restores fields in the order writeToParcel wrote them: two ints, five payloads, the title,
     * and the recommend flag as one byte.
     */
    protected ExtracurricularItem(Parcel in) {
        this.itemViewType = in.readInt();
        this.spanSize = in.readInt();
        // Each payload reads back as null when it was null on write, so unset payloads stay unset
        // after the round trip.
        this.activityItem = in.readParcelable(ActivityItem.class.getClassLoader());
        this.appNewsItem = in.readParcelable(AppNewsItem.class.getClassLoader());
        this.appNewsListItem = in.readParcelable(AppNewsListItem.class.getClassLoader());
        this.subjectItem = in.readParcelable(SubjectItem.class.getClassLoader());
        this.modelThemeItem = in.readParcelable(ModelThemeItem.class.getClassLoader());
        this.title = in.readString();
        this.isShowRecommend = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemViewType);
        dest.writeInt(this.spanSize);
        // writeParcelable stores each payload's class name with its data so that readParcelable
        // can rebuild it; a null payload costs only a null marker.
        dest.writeParcelable(this.activityItem, flags);
        dest.writeParcelable(this.appNewsItem, flags);
        dest.writeParcelable(this.appNewsListItem, flags);
        dest.writeParcelable(this.subjectItem, flags);
        dest.writeParcelable(this.modelThemeItem, flags);
        dest.writeString(this.title);
        // Written last, matching the constructor's final read; a byte of 1 or 0 stands for true or
        // false.
        dest.writeByte(this.isShowRecommend ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ExtracurricularItem> CREATOR = new Creator<ExtracurricularItem>() {
        @Override
        public ExtracurricularItem createFromParcel(Parcel source) {
            return new ExtracurricularItem(source);
        }

        @Override
        public ExtracurricularItem[] newArray(int size) {
            return new ExtracurricularItem[size];
        }
    };
}
