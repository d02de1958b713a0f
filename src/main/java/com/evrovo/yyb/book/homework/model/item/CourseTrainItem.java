/*
 * Holds a book's basic-training data in three nested levels: the item, its training units, and
 * each unit's questions, all filled through setters. Only the innermost question type is
 * Parcelable. The two outer levels are plain objects and cannot go into a parcel as they are.
 */
package com.evrovo.yyb.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Basic training (module 38) of a book, parsed with fastjson from the reply's attributes: a list of
 * training units, each with its questions.
 */
public class CourseTrainItem {

    /**
     * Starts as null and has no empty default, so a caller must check it before iterating; the
     * same holds for each unit's questionList.
     */
    private List<CoursetrainListBean> coursetrainList;

    public List<CoursetrainListBean> getCoursetrainList() {
        return coursetrainList;
    }

    public void setCoursetrainList(List<CoursetrainListBean> coursetrainList) {
        this.coursetrainList = coursetrainList;
    }

    /**
     * One training unit: its id, name and questions.
     */
    public static class CoursetrainListBean {
        private String id;
        private String name;
        private List<QuestionListBean> questionList;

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

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        /**
         * One question of a training unit. Parcelable, because the question list is passed to the
         * choosing screen in an intent.
         */
        public static class QuestionListBean implements Parcelable {
            private String id;
            private String name;

            /**
             * Declared explicitly because the Parcel constructor removes Java's implicit
             * no-argument constructor, which a parser needs when it creates the bean empty and
             * fills it through setters.
             */
            public QuestionListBean() {
            }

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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes id and then name, and the Parcel constructor reads them back in that order,
             * so swapping the order on either side swaps the two values.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            protected QuestionListBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
            }

            /**
             * Rebuilds questions from a parcel for the receiving screen. newArray only allocates
             * an array of nulls of the given size.
             */
            public static final Parcelable.Creator<QuestionListBean> CREATOR = new Parcelable.Creator<QuestionListBean>() {
                @Override
                public QuestionListBean createFromParcel(Parcel source) {
                    return new QuestionListBean(source);
                }

                @Override
                public QuestionListBean[] newArray(int size) {
                    return new QuestionListBean[size];
                }
            };
        }
    }
}
