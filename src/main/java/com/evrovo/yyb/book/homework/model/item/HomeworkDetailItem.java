/*
 * Parcelable record describing one homework task: book, module, unit and chapter identifiers,
 * download bookkeeping, and practice counters. It also holds lists of listen exercises and
 * download items. The record is serialized by writing its scalar fields one by one in a fixed
 * order, and the Parcel constructor reads them back in the same order. The only setter that
 * changes its input is setBookImage, which stores a resource URL built from the given value.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.listenExercise.ListenExercise;
import com.evrovo.yyb.framework.server.BaseCallModel;

import java.util.List;

public class HomeworkDetailItem extends BaseCallModel implements Parcelable {

    private String status;
    /**
     * Parceled as a single byte, 1 or 0. It is read back as true for any nonzero byte.
     */
    private boolean mNeedUpdate;
    private int mSqlId;
    private int isHScreen;
    private String unitName;
    private String moduleName;
    private String homeworkId;
    private String bookName;
    private int listenTimes;
    private String resourceId;
    private String chapterPage;
    private String chapterNo;
    private String filePath;
    private String updateDate;
    private String bookId;
    private String moduleId;
    /**
     * These two fields start as empty strings rather than null, so they are non-null until
     * something sets them otherwise.
     */
    private String suffix="";
    private String saveFilePath="";
    private int mDownLoadId;
    private int hasTalk;
    private String unitSubName;
    private String quantity;
    private int challengeTimes;
    private int voicetestTimes;
    private int language;
    private int subjectCount;
    private String detailId;
    private String bookImage;
    /**
     * Kept as a raw byte and passed through the parcel with writeByte and readByte, unchanged.
     */
    private byte mDownLoadStatus;
    private String bookVersion;

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public byte getDownLoadStatus() {
        return mDownLoadStatus;
    }

    public void setDownLoadStatus(byte downLoadStatus) {
        this.mDownLoadStatus = downLoadStatus;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        // A null or empty argument is ignored, so the previous value stays. Otherwise the stored
        // value is the result of AppUtils.toResUrl, not the raw argument. The Parcel constructor
        // assigns the field directly, so a value that was already converted is not converted a
        // second time.
        if(!TextUtils.isEmpty(bookImage))
            this.bookImage= AppUtils.toResUrl(bookImage);
    }


    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailId() {
        return detailId;
    }

    /**
     * Both lists are held by reference: each setter stores the very list it is given, and each
     * getter hands that same list back.
     */
    private List<ListenExercise> questionList;
    private List<DownLoadItem> resourceList;

    public HomeworkDetailItem() {
    }


    /**
     * Reads values in exactly the order writeToParcel writes them. A boolean comes back from one
     * byte, and the download status comes back as a raw byte.
     */
    protected HomeworkDetailItem(Parcel in) {
        this.status = in.readString();
        this.mNeedUpdate = in.readByte() != 0;
        this.mSqlId = in.readInt();
        this.isHScreen = in.readInt();
        this.unitName = in.readString();
        this.moduleName = in.readString();
        this.homeworkId = in.readString();
        this.bookName = in.readString();
        this.listenTimes = in.readInt();
        this.resourceId = in.readString();
        this.chapterPage = in.readString();
        this.chapterNo = in.readString();
        this.filePath = in.readString();
        this.updateDate = in.readString();
        this.bookId = in.readString();
        this.moduleId = in.readString();
        this.suffix = in.readString();
        this.saveFilePath = in.readString();
        this.mDownLoadId = in.readInt();
        this.hasTalk = in.readInt();
        this.unitSubName = in.readString();
        this.quantity = in.readString();
        this.challengeTimes = in.readInt();
        this.voicetestTimes = in.readInt();
        this.language = in.readInt();
        this.subjectCount = in.readInt();
        this.detailId = in.readString();
        this.bookImage = in.readString();
        this.mDownLoadStatus = in.readByte();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }


    public void setDownLoadId(int DownLoadId) {
        this.mDownLoadId = DownLoadId;
    }

    public int getHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(int hasTalk) {
        this.hasTalk = hasTalk;
    }

    public String getUnitSubName() {
        return unitSubName;
    }

    public void setUnitSubName(String unitSubName) {
        this.unitSubName = unitSubName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(int challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public int getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(int voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }


    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }


    public int getDownLoadId() {
        return mDownLoadId;
    }


    /**
     * Paired with setNeedUpdate below. The flag travels through the parcel as the second value.
     */
    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }

    public int getSqlId() {
        return mSqlId;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.mNeedUpdate = needUpdate;
    }


    public void setSqlId(int sqlId) {
        this.mSqlId = sqlId;
    }


    public int getIsHScreen() {
        return isHScreen;
    }

    public void setIsHScreen(int isHScreen) {
        this.isHScreen = isHScreen;
    }

    public List<ListenExercise> getQuestionList() {
        return questionList;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }

    public void setQuestionList(List<ListenExercise> questionList) {
        this.questionList = questionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twenty-nine values are written in a fixed order. Inserting, removing or reordering one here
     * requires the same change in the Parcel constructor, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // A boolean is written as a byte because it is read back with a != 0 comparison.
        dest.writeByte(this.mNeedUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mSqlId);
        dest.writeInt(this.isHScreen);
        dest.writeString(this.unitName);
        dest.writeString(this.moduleName);
        dest.writeString(this.homeworkId);
        dest.writeString(this.bookName);
        dest.writeInt(this.listenTimes);
        dest.writeString(this.resourceId);
        dest.writeString(this.chapterPage);
        dest.writeString(this.chapterNo);
        dest.writeString(this.filePath);
        dest.writeString(this.updateDate);
        dest.writeString(this.bookId);
        dest.writeString(this.moduleId);
        dest.writeString(this.suffix);
        dest.writeString(this.saveFilePath);
        dest.writeInt(this.mDownLoadId);
        dest.writeInt(this.hasTalk);
        dest.writeString(this.unitSubName);
        dest.writeString(this.quantity);
        dest.writeInt(this.challengeTimes);
        dest.writeInt(this.voicetestTimes);
        dest.writeInt(this.language);
        dest.writeInt(this.subjectCount);
        dest.writeString(this.detailId);
        dest.writeString(this.bookImage);
        dest.writeByte(this.mDownLoadStatus);
    }

    /**
     * Static factory that Android requires to recreate instances from a parcel and to allocate
     * arrays of this type.
     */
    public static final Creator<HomeworkDetailItem> CREATOR = new Creator<HomeworkDetailItem>() {
        @Override
        public HomeworkDetailItem createFromParcel(Parcel in) {
            return new HomeworkDetailItem(in);
        }

        @Override
        public HomeworkDetailItem[] newArray(int size) {
            return new HomeworkDetailItem[size];
        }
    };
}
