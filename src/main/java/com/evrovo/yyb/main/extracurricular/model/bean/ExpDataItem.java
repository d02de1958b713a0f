/*
 * Carries the whole extracurricular payload that ExtracurricularModel parses from the response
 * attributes: an activity section, a news section and a list of SubjectItem entries. Each part may
 * be null when the JSON lacks it, and the parcel form keeps those nulls.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpDataItem implements Parcelable {

    private ActivityListItem activityList;
    private AppNewsListItem appNewsList;
    private List<SubjectItem> subjectList;

    public ActivityListItem getActivityList() {
        return activityList;
    }

    public void setActivityList(ActivityListItem activityList) {
        this.activityList = activityList;
    }

    public AppNewsListItem getAppNewsList() {
        return appNewsList;
    }

    public void setAppNewsList(AppNewsListItem appNewsList) {
        this.appNewsList = appNewsList;
    }

    public List<SubjectItem> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectItem> subjectList) {
        this.subjectList = subjectList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each section's class name before its data, and writes only a
        // null marker for a missing section.
        dest.writeParcelable(this.activityList, flags);
        dest.writeParcelable(this.appNewsList, flags);
        dest.writeTypedList(this.subjectList);
    }

    public ExpDataItem() {
    }

    protected ExpDataItem(Parcel in) {
        // Each class loader is used to find the class named in the parcel; readParcelable returns
        // null where a null section was written.
        this.activityList = in.readParcelable(ActivityListItem.class.getClassLoader());
        this.appNewsList = in.readParcelable(AppNewsListItem.class.getClassLoader());
        this.subjectList = in.createTypedArrayList(SubjectItem.CREATOR);
    }

    public static final Creator<ExpDataItem> CREATOR = new Creator<ExpDataItem>() {
        @Override
        public ExpDataItem createFromParcel(Parcel source) {
            return new ExpDataItem(source);
        }

        @Override
        public ExpDataItem[] newArray(int size) {
            return new ExpDataItem[size];
        }
    };

}
