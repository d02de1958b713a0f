package com.evrovo.yyb.book.grounding.model;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of a book's listening materials, parsed with fastjson: its questions (each with an mp3
 * and its sentence ranges), the answer image, and the local download state kept by the list
 * screen.
 */
public class UnitListBean implements Serializable {
    private String id;
    private String name;
    /**
     * Number of questions; units with 0 are not shown.
     */
    private int quantity;
    private String image;
    private List<QuestionListBean> questionList;

    /**
     * Folder of the downloaded unit, or "" while it is not fully downloaded.
     */
    private String saveFilePath = "";
    /**
     * Download status: 0 idle, 1 pending, 3 running, 6 started, -2 paused, -3 finished, -1 failed.
     */
    private int downLoadStatus;
    /**
     * Percent 0 to 100 over all questions of the unit.
     */
    private int downLoadProgress;
    private int downLoadId;
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One listening question: its audio, the sentence ranges (a JSON array of RectinfoBean as a
     * string) and the local file once downloaded.
     */
    public static class QuestionListBean implements Serializable {
        private String id;
        private String name;
        private String mp3File;
        private String rectInfo;

        /**
         * The downloaded mp3, or "" while it is not there.
         */
        private String saveFilePath = "";
        private byte downLoadStatus;
        /**
         * This question's share of the unit's percent.
         */
        private double downLoadProgress;
        private int downLoadId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMp3File() {
            return mp3File;
        }

        public void setMp3File(String mp3File) {
            this.mp3File = mp3File;
        }

        public String getRectInfo() {
            return rectInfo;
        }

        public void setRectInfo(String rectInfo) {
            this.rectInfo = rectInfo;
        }

        public String getSaveFilePath() {
            return saveFilePath;
        }

        public void setSaveFilePath(String saveFilePath) {
            this.saveFilePath = saveFilePath;
        }

        public byte getDownLoadStatus() {
            return downLoadStatus;
        }

        public void setDownLoadStatus(byte downLoadStatus) {
            this.downLoadStatus = downLoadStatus;
        }

        public double getDownLoadProgress() {
            return downLoadProgress;
        }

        public void setDownLoadProgress(double downLoadProgress) {
            this.downLoadProgress = downLoadProgress;
        }

        public int getDownLoadId() {
            return downLoadId;
        }

        public void setDownLoadId(int downLoadId) {
            this.downLoadId = downLoadId;
        }
    }
}
