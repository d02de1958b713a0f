/*
 * Parcelable summary row for a homework list entry. It holds identifiers, names, dates, publish
 * and end times as long values, completion counts, and int flags for closed and published state.
 * writeToParcel and the Parcel constructor exchange fourteen fields in one fixed order.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.server.BaseCallModel;

public class HomeworkListItem extends BaseCallModel implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String clazzName;
    /**
     * Both times are 64-bit values, written and read with writeLong and readLong.
     */
    private long publishTime;
    private long endTime;
    private int finishedCount;
    private int studentCount;
    private int subjectCount;
    private String clazzId;
    /**
     * Closed and published states are kept as ints rather than booleans and pass through the
     * parcel unchanged.
     */
    private int isClosed;
    private int isPublish;
    private String status;
    private String timeTitle;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    /**
     * Leaves every field at its Java default: null for strings and 0 for numbers.
     */
    public HomeworkListItem() {
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * The read order differs from the declaration order. status is read right after endTime and
     * before the counts, matching the writes.
     */
    protected HomeworkListItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.clazzName = in.readString();
        this.publishTime = in.readLong();
        this.endTime = in.readLong();
        // status sits at this position in both the read and write sequences. Moving it on only one
        // side would shift every later field.
        this.status = in.readString();
        this.finishedCount = in.readInt();
        this.studentCount = in.readInt();
        this.subjectCount = in.readInt();
        this.clazzId = in.readString();
        this.isClosed = in.readInt();
        this.isPublish = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fourteen values are written in the same order the Parcel constructor reads them, so both
     * methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.clazzName);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.status);
        dest.writeInt(this.finishedCount);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.subjectCount);
        dest.writeString(this.clazzId);
        dest.writeInt(this.isClosed);
        dest.writeInt(this.isPublish);
    }

    /**
     * Android calls this static factory to rebuild list items from a parcel and to allocate arrays
     * of them.
     */
    public static final Creator<HomeworkListItem> CREATOR = new Creator<HomeworkListItem>() {
        @Override
        public HomeworkListItem createFromParcel(Parcel in) {
            return new HomeworkListItem(in);
        }

        @Override
        public HomeworkListItem[] newArray(int size) {
            return new HomeworkListItem[size];
        }
    };
}
