/*
 * Holds one homework entry for a list screen, the kind carried in the presenter's onPagedList and
 * onList replies, with times, counts, class and book ids, status and results, and passes it
 * between Android components as a Parcelable. Besides the server fields it keeps an itemType,
 * starting at -1, which is parceled with the rest. Setters only store their value, apart from a
 * String overload of setStatus that parses through BoolParser. Numeric fields are primitives, so
 * none can be null, and a field never set reads as 0.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.utils.BoolParser;

public class ZzyListItem implements Parcelable {

    /**
     * Starts at -1, so an item that was never given a type differs from one of type 0. It is
     * parceled like the data fields.
     */
    private int itemType = -1; // ViewType

    private String id;
    private String createDate;
    private long updateDate;
    private String name;
    private String clazzName;
    private long publishTime;
    private long endTime;
    private int subjectCount; // 做题量
    private int finishedCount;
    private int studentCount;
    private String clazzId;
    private String bookId;
    /**
     * isClosed and isPublish stay raw Strings; unlike status, they are never parsed to boolean.
     */
    private String isClosed;
    private String isPublish;
    private String type; // 作业类型
    private long startTime;
    private long nowTime;
    private String teacherRemarks;
    /**
     * Set directly or parsed from text by setStatus(String); parceled as one byte.
     */
    private boolean status;
    private long completionTime;
    private String tfRate;
    private String moduleIds;
    private String leaveMessage;
    private int falseCount;
    private int trueCount;
    private String homeworkId;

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

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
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

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getTeacherRemarks() {
        return teacherRemarks;
    }

    public void setTeacherRemarks(String teacherRemarks) {
        this.teacherRemarks = teacherRemarks;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Overload for text values; BoolParser.parse alone decides which strings count as true.
     */
    public void setStatus(String status) {
        this.status = BoolParser.parse(status);
    }

    public long getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(long completionTime) {
        this.completionTime = completionTime;
    }

    public String getTfRate() {
        return tfRate;
    }

    public void setTfRate(String tfRate) {
        this.tfRate = tfRate;
    }

    public String getModuleIds() {
        return moduleIds;
    }

    public void setModuleIds(String moduleIds) {
        this.moduleIds = moduleIds;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    public int getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(int trueCount) {
        this.trueCount = trueCount;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout written here must match the Parcel constructor field for field, and it does
        // not follow declaration order: itemType, declared first, is written after trueCount, and
        // homeworkId comes last. Example: adding an int before itemType on the write side only
        // would shift itemType and homeworkId by one slot when read back.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.clazzName);

        dest.writeLong(this.publishTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.subjectCount);
        dest.writeInt(this.finishedCount);
        dest.writeInt(this.studentCount);
        dest.writeString(this.clazzId);
        dest.writeString(this.bookId);
        dest.writeString(this.isClosed);
        dest.writeString(this.isPublish);
        dest.writeString(this.type);
        dest.writeLong(this.startTime);
        dest.writeLong(this.nowTime);
        dest.writeString(this.teacherRemarks);
        // 1 for true, 0 for false.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeLong(this.completionTime);
        dest.writeString(this.tfRate);
        dest.writeString(this.moduleIds);
        dest.writeString(this.leaveMessage);
        dest.writeInt(this.falseCount);
        dest.writeInt(this.trueCount);
        dest.writeInt(this.itemType);
        dest.writeString(this.homeworkId);
    }

    public ZzyListItem() {
    }

    /**
     * Reads in exactly the order of writeToParcel; keep both lists in step when adding a field.
     */
    protected ZzyListItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readLong();
        this.name = in.readString();
        this.clazzName = in.readString();

        this.publishTime = in.readLong();
        this.endTime = in.readLong();
        this.subjectCount = in.readInt();
        this.finishedCount = in.readInt();
        this.studentCount = in.readInt();
        this.clazzId = in.readString();
        this.bookId = in.readString();
        this.isClosed = in.readString();
        this.isPublish = in.readString();
        this.type = in.readString();
        this.startTime = in.readLong();
        this.nowTime = in.readLong();
        this.teacherRemarks = in.readString();
        // Any non-zero byte reads as true.
        this.status = in.readByte() != 0;
        this.completionTime = in.readLong();
        this.tfRate = in.readString();
        this.moduleIds = in.readString();
        this.leaveMessage = in.readString();
        this.falseCount = in.readInt();
        this.trueCount = in.readInt();
        // Restores the type the item had when written, instead of falling back to the -1 default.
        this.itemType = in.readInt();
        this.homeworkId = in.readString();
    }

    /**
     * Used by Android to rebuild single items and arrays of them from a Parcel.
     */
    public static final Creator<ZzyListItem> CREATOR = new Creator<ZzyListItem>() {
        @Override
        public ZzyListItem createFromParcel(Parcel source) {
            return new ZzyListItem(source);
        }

        @Override
        public ZzyListItem[] newArray(int size) {
            return new ZzyListItem[size];
        }
    };
}
