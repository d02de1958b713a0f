/*
 * Holds one sub-homework report as returned by the server, with total and finished counts for
 * listening, challenge and recording tasks, the questions with their sub-questions, resource
 * downloads and image URLs. It is a mutable bean filled through its setters, which lets fastjson
 * build it from JSON in HomeworkReportModel, and it implements Parcelable so it can be passed
 * between Android components. The nested QuestionListBean and SubQuestionListBean are parceled
 * inside it, so all three types must keep their write and read orders in step. Only setImages does
 * more than store its argument.
 */
package com.evrovo.yyb.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.download.model.DownLoadItem;

import java.util.List;

/**
 * 子作业报告实体模型
 */
public class HomeworkReportItem implements Parcelable {
    /**
     * Stored as a String exactly as parsed; nothing here converts it to a number.
     */
    private String rightRate;//正确率
    /**
     * Top-level questions of the report, each possibly holding its own sub-questions; stays null
     * when the JSON has no such key.
     */
    private List<QuestionListBean> questionList;
    /**
     * Image URLs, each already passed through AppUtils.toAudioUrl by setImages.
     */
    private List<String> images;
    /**
     * Parceled with DownLoadItem.CREATOR, so DownLoadItem has to stay Parcelable.
     */
    private List<DownLoadItem> resourceList;//资源
    private int questionCount;//题目数量
    private int finishedListenTimes;//完成听力训练次数
    private String unitSubName;
    private int challengeTimes;//挑战总次数
    private int voicetestTimes;//录音测试次数
    private int finishedChallengeTimes;//完成挑战次数
    private int finishedVoicetestTimes;//完成录音测试次数
    private String moduleId;
    private String unitName;//单元名称
    private String bookName;//课本名称
    private String resourceId;//资源id
    private String chapterPage;//课本页数
    private int listenTimes;//听力训练次数
    private String moduleName;//模块名称
    private String status;//完成状态
    private String recordId;//作业报告id

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }


    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Rewrites each entry of the given list in place with AppUtils.toAudioUrl and then keeps that
     * same list, so the caller's list changes too: ["a.png"] becomes [toAudioUrl("a.png")].
     * Calling it twice with the same list applies the conversion twice. A null argument is
     * ignored, leaving any earlier list in place rather than clearing it.
     */
    public void setImages(List<String> images) {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i);
                images.set(i, AppUtils.toAudioUrl(url));
            }
            this.images = images;
        }
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }


    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getFinishedListenTimes() {
        return finishedListenTimes;
    }

    public void setFinishedListenTimes(int finishedListenTimes) {
        this.finishedListenTimes = finishedListenTimes;
    }

    public String getUnitSubName() {
        return unitSubName;
    }

    public void setUnitSubName(String unitSubName) {
        this.unitSubName = unitSubName;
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

    public int getFinishedChallengeTimes() {
        return finishedChallengeTimes;
    }

    public void setFinishedChallengeTimes(int finishedChallengeTimes) {
        this.finishedChallengeTimes = finishedChallengeTimes;
    }

    public int getFinishedVoicetestTimes() {
        return finishedVoicetestTimes;
    }

    public void setFinishedVoicetestTimes(int finishedVoicetestTimes) {
        this.finishedVoicetestTimes = finishedVoicetestTimes;
    }


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }


    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * One question in the report, with its correctness flag, class-wide right rate, title media
     * and optional sub-questions; like the outer class it is filled by setters and parceled field
     * by field.
     */
    public static class QuestionListBean implements Parcelable {
        public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
            @Override
            public QuestionListBean createFromParcel(Parcel source) {
                return new QuestionListBean(source);
            }

            @Override
            public QuestionListBean[] newArray(int size) {
                return new QuestionListBean[size];
            }
        };

        private String id;
        private String analyze;
        private String category;
        private String title;
        /**
         * Kept as the parsed string, not converted to a boolean.
         */
        private String isRight;
        private String titleImage;
        private String clazzRightRate;
        private String caption;
        private String titleMp3;
        private String type;
        private String littleNumber;
        private List<SubQuestionListBean> subQuestionList;//小题目

        /**
         * No-arg constructor for building from JSON or in code; the Parcel constructor below is
         * reached only through CREATOR.
         */
        public QuestionListBean() {
        }

        public String getLittleNumber() {
            return littleNumber;
        }

        public void setLittleNumber(String littleNumber) {
            this.littleNumber = littleNumber;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a new field must go at the
         * same position in both, or every later field reads the wrong value.
         */
        protected QuestionListBean(Parcel in) {
            this.id = in.readString();
            this.analyze = in.readString();
            this.category = in.readString();
            this.title = in.readString();
            this.isRight = in.readString();
            this.titleImage = in.readString();
            this.clazzRightRate = in.readString();
            this.caption = in.readString();
            this.titleMp3 = in.readString();
            this.type = in.readString();
            this.littleNumber = in.readString();
            // Sub-questions are rebuilt through SubQuestionListBean.CREATOR; a null list written
            // by writeTypedList comes back as null, not empty.
            this.subQuestionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.analyze);
            dest.writeString(this.category);
            dest.writeString(this.title);
            dest.writeString(this.isRight);
            dest.writeString(this.titleImage);
            dest.writeString(this.clazzRightRate);
            dest.writeString(this.caption);
            dest.writeString(this.titleMp3);
            dest.writeString(this.type);
            dest.writeString(this.littleNumber);
            // Written last, matching the final read in the Parcel constructor.
            dest.writeTypedList(this.subQuestionList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public List<SubQuestionListBean> getSubQuestionList() {
            return subQuestionList;
        }

        public void setSubQuestionList(List<SubQuestionListBean> subQuestionList) {
            this.subQuestionList = subQuestionList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnalyze() {
            return analyze;
        }

        public void setAnalyze(String analyze) {
            this.analyze = analyze;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsRight() {
            return isRight;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public String getTitleImage() {
            return titleImage;
        }

        public void setTitleImage(String titleImage) {
            this.titleImage = titleImage;
        }

        public String getClazzRightRate() {
            return clazzRightRate;
        }

        public void setClazzRightRate(String clazzRightRate) {
            this.clazzRightRate = clazzRightRate;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getTitleMp3() {
            return titleMp3;
        }

        public void setTitleMp3(String titleMp3) {
            this.titleMp3 = titleMp3;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rightRate);
        dest.writeString(this.unitName);
        dest.writeString(this.bookName);
        dest.writeString(this.resourceId);
        dest.writeString(this.chapterPage);
        // Ints and strings interleave, so swapping a writeInt with a writeString shifts every
        // later read.
        dest.writeInt(this.listenTimes);
        dest.writeString(this.moduleName);
        dest.writeString(this.status);
        dest.writeString(this.moduleId);
        dest.writeString(this.unitSubName);
        dest.writeInt(this.challengeTimes);
        dest.writeInt(this.voicetestTimes);
        dest.writeInt(this.finishedChallengeTimes);
        dest.writeInt(this.finishedVoicetestTimes);
        dest.writeInt(this.finishedListenTimes);
        dest.writeInt(this.questionCount);
        // The three lists follow all scalar fields, with recordId between the image list and the
        // question list; a null list is written as a marker and read back as null.
        dest.writeTypedList(this.resourceList);
        dest.writeStringList(this.images);
        dest.writeString(this.recordId);
        dest.writeTypedList(this.questionList);
    }

    /**
     * No-arg constructor used when fastjson parses report JSON and by code that fills the item
     * through setters.
     */
    public HomeworkReportItem() {
    }

    /**
     * Used only through CREATOR; it mirrors writeToParcel step by step.
     */
    protected HomeworkReportItem(Parcel in) {
        this.rightRate = in.readString();
        this.unitName = in.readString();
        this.bookName = in.readString();
        this.resourceId = in.readString();
        this.chapterPage = in.readString();
        this.listenTimes = in.readInt();
        this.moduleName = in.readString();
        this.status = in.readString();
        this.moduleId = in.readString();
        this.unitSubName = in.readString();
        this.challengeTimes = in.readInt();
        this.voicetestTimes = in.readInt();
        this.finishedChallengeTimes = in.readInt();
        this.finishedVoicetestTimes = in.readInt();
        this.finishedListenTimes = in.readInt();
        this.questionCount = in.readInt();
        this.resourceList = in.createTypedArrayList(DownLoadItem.CREATOR);
        // Assigned directly instead of through setImages, so URLs already converted before
        // parceling are not converted a second time.
        this.images = in.createStringArrayList();
        this.recordId = in.readString();
        this.questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate arrays of them, so
     * the field must stay public, static, final and named CREATOR.
     */
    public static final Creator<HomeworkReportItem> CREATOR = new Creator<HomeworkReportItem>() {
        @Override
        public HomeworkReportItem createFromParcel(Parcel source) {
            return new HomeworkReportItem(source);
        }

        @Override
        public HomeworkReportItem[] newArray(int size) {
            return new HomeworkReportItem[size];
        }
    };
}
