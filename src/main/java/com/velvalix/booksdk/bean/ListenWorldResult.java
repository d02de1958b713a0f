/*
 * Holds a command, a unit id and the per-word answer list, each set and read through plain
 * accessors; setTestList keeps the list it is given, so changes made to that list later show in
 * getTestList. A per-word answer can also be carried between Android components as a Parcel.
 */
package com.velvalix.booksdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Dictation answers of one unit, sent back to the web page as JSON.
 */
public class ListenWorldResult {
    private String command;
    private String unitId;
    private List<TestListBean> testList;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<TestListBean> getTestList() {
        return testList;
    }

    public void setTestList(List<TestListBean> testList) {
        this.testList = testList;
    }

    /**
     * One answered word: its id, what was typed and whether it was right (1) or wrong (0).
     */
    public static class TestListBean implements Parcelable {
        private String wordId;
        private String testWord;
        private int result;

        /**
         * Used to build an answer in code and fill it through the setters afterwards.
         */
        public TestListBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them: wordId, testWord, then result.
         * Changing the order on one side without the other hands the values to the wrong fields.
         */
        protected TestListBean(Parcel in) {
            wordId = in.readString();
            testWord = in.readString();
            result = in.readInt();
        }

        public String getWordId() {
            return wordId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }

        public String getTestWord() {
            return testWord;
        }

        public void setTestWord(String testWord) {
            this.testWord = testWord;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(wordId);
            dest.writeString(testWord);
            dest.writeInt(result);
        }

        /**
         * Android looks up this public static field by the name CREATOR when rebuilding a
         * TestListBean or an array of them from a Parcel.
         */
        public static final Creator<TestListBean> CREATOR = new Creator<TestListBean>() {
            @Override
            public TestListBean createFromParcel(Parcel source) {
                return new TestListBean(source);
            }

            @Override
            public TestListBean[] newArray(int size) {
                return new TestListBean[size];
            }
        };
    }
}
