package com.velvalix.booksdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One unit of a dictation command: its name, id and words, filled by name from the page's JSON.
 */
public class UnitOfWords {
    private String unit_name;
    private String unit_id;
    private List<WordsBean> words;

    public String getUnit_name() {
        return unit_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    /**
     * One word to dictate; parcelable so the word list can travel to the dictation screen.
     */
    public static class WordsBean implements Parcelable {
        private String word_id;
        private String word;

        protected WordsBean(Parcel in) {
            word_id = in.readString();
            word = in.readString();
        }

        public String getWord_id() {
            return word_id;
        }

        public String getWord() {
            return word;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(word_id);
            dest.writeString(word);
        }

        public static final Creator<WordsBean> CREATOR = new Creator<WordsBean>() {
            @Override
            public WordsBean createFromParcel(Parcel source) {
                return new WordsBean(source);
            }

            @Override
            public WordsBean[] newArray(int size) {
                return new WordsBean[size];
            }
        };
    }
}
