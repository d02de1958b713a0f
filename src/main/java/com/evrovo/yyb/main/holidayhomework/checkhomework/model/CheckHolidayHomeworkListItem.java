/*
 * Holds one class's summary of a holiday-homework package (time range, finished and total counts,
 * remarks) together with its list of per-homework entries, and lets both travel through Android
 * Parcels. The outer writeToParcel writes its fields in the exact order the Parcel constructor
 * reads them. The homework list is written element by element and rebuilt through
 * HomeworksBean.CREATOR, so the nested type's own read and write order must stay matched as well.
 * The remaining members are plain accessors, except for a String overload of setStatus that
 * converts its argument through BoolParser.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.utils.BoolParser;

import java.util.List;

public class CheckHolidayHomeworkListItem implements Parcelable {

    private String clazzId;
    private String packName;
    private long startTime;
    private long endTime;
    private String className;
    private int finishNum;
    private int tatolNum;
    private String remarks;
    private List<HomeworksBean> homeworks;

    /**
     * Leaves every field at its Java default: null strings and list, zero times and counts.
     */
    public CheckHolidayHomeworkListItem(){

    }

    /**
     * Reads values in the same order and with the same types that writeToParcel writes them.
     * Swapping two reads, or using readInt where a long was written, shifts every later value and
     * corrupts the rest of the object.
     */
    protected CheckHolidayHomeworkListItem(Parcel in) {
        clazzId = in.readString();
        packName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        className = in.readString();
        finishNum = in.readInt();
        tatolNum = in.readInt();
        remarks = in.readString();
        // Builds a fresh list and creates each element with HomeworksBean.CREATOR. A list written
        // as null comes back as null rather than as an empty list.
        homeworks = in.createTypedArrayList(HomeworksBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clazzId);
        dest.writeString(packName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(className);
        dest.writeInt(finishNum);
        dest.writeInt(tatolNum);
        dest.writeString(remarks);
        // Written last to match the constructor. Each element is written by its own
        // HomeworksBean.writeToParcel.
        dest.writeTypedList(homeworks);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<CheckHolidayHomeworkListItem> CREATOR = new Creator<CheckHolidayHomeworkListItem>() {
        @Override
        public CheckHolidayHomeworkListItem createFromParcel(Parcel in) {
            return new CheckHolidayHomeworkListItem(in);
        }

        @Override
        public CheckHolidayHomeworkListItem[] newArray(int size) {
            return new CheckHolidayHomeworkListItem[size];
        }
    };

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public int getTatolNum() {
        return tatolNum;
    }

    public void setTatolNum(int tatolNum) {
        this.tatolNum = tatolNum;
    }

    public List<HomeworksBean> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<HomeworksBean> homeworks) {
        this.homeworks = homeworks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


    /**
     * Describes one homework in the package, including its publish and end times, completion
     * counts and string-typed flags. It is parcelled inside the outer item's list.
     */
    public static class HomeworksBean implements Parcelable {
        public HomeworksBean(){

        }

        /**
         * Reads 18 values in the exact order writeToParcel writes them: strings, then longs and
         * ints, then two flag bytes and the remaining strings. Any change to the field set must
         * update both methods in the same position.
         */
        protected HomeworksBean(Parcel in) {
            id = in.readString();
            createDate = in.readString();
            updateDate = in.readString();
            name = in.readString();
            clazzName = in.readString();
            publishTime = in.readLong();
            endTime = in.readLong();
            effDays = in.readInt();
            finishedCount = in.readInt();
            studentCount = in.readInt();
            clazzId = in.readString();
            isClosed = in.readString();
            // Each boolean travels as one byte. Any nonzero byte reads as true, and the writer
            // only ever emits 1 or 0.
            status = in.readByte() != 0;
            isComplete = in.readByte() != 0;
            // isPublish and subjectCount, like isClosed, stay strings with no conversion, so any
            // text value round-trips unchanged.
            isPublish = in.readString();
            subjectCount = in.readString();
            type = in.readInt();
            startTime = in.readLong();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(createDate);
            dest.writeString(updateDate);
            dest.writeString(name);
            dest.writeString(clazzName);
            dest.writeLong(publishTime);
            dest.writeLong(endTime);
            dest.writeInt(effDays);
            dest.writeInt(finishedCount);
            dest.writeInt(studentCount);
            dest.writeString(clazzId);
            dest.writeString(isClosed);
            // Parcel has no boolean writer used here, so each flag is stored as a byte, for
            // example true as 1, which the reader turns back into true.
            dest.writeByte((byte) (status ? 1 : 0));
            dest.writeByte((byte) (isComplete ? 1 : 0));
            dest.writeString(isPublish);
            dest.writeString(subjectCount);
            dest.writeInt(type);
            dest.writeLong(startTime);
        }

        /**
         * The outer class's constructor uses this creator to rebuild every element of its homework
         * list.
         */
        public static final Creator<CheckHolidayHomeworkListItem.HomeworksBean> CREATOR = new Creator<CheckHolidayHomeworkListItem.HomeworksBean>() {
            @Override
            public CheckHolidayHomeworkListItem.HomeworksBean createFromParcel(Parcel in) {
                return new CheckHolidayHomeworkListItem.HomeworksBean(in);
            }

            @Override
            public CheckHolidayHomeworkListItem.HomeworksBean[] newArray(int size) {
                return new CheckHolidayHomeworkListItem.HomeworksBean[size];
            }
        };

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

        public int getEffDays() {
            return effDays;
        }

        public void setEffDays(int effDays) {
            this.effDays = effDays;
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

        /**
         * This boolean accessor pair is named isComplete and setComplete rather than following the
         * getter and setter pattern of the other fields.
         */
        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public void setIsClosed(String isClosed) {
            this.isClosed = isClosed;
        }

        /**
         * Returns the boolean form of status, whichever setStatus overload last assigned it.
         */
        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        /**
         * Lets status be set from text. The stored boolean is whatever BoolParser.parse returns
         * for the given string.
         */
        public void setStatus(String status) {
            this.status = BoolParser.parse(status);
        }

        public String getIsPublish() {
            return isPublish;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getSubjectCount() {
            return subjectCount;
        }

        public void setSubjectCount(String subjectCount) {
            this.subjectCount = subjectCount;
        }

        /**
         * Fields are declared after the accessors. Parcel order is fixed by the explicit read and
         * write sequences, not by the order of these declarations.
         */
        private String id;
        private String createDate;
        private String updateDate;
        private String name;
        private String clazzName;
        private long publishTime;
        private long endTime;
        private int effDays;
        private int finishedCount;
        private int studentCount;
        private String clazzId;
        private String isClosed;
        private boolean status;
        private boolean isComplete;
        private String isPublish;
        private String subjectCount;
        private int type;
        private long startTime;


    }
}
