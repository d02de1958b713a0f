/*
 * Holds a scoring result for the reference text refText: overall and per-aspect integer scores, a
 * fluency breakdown and a list of per-entry scores. The nested classes are plain public-field
 * holders filled by name from JSON.
 */
package com.velvalix.booksdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChiShengResult {

    public String refText;
    public ResultBean result;

    public static class ResultBean {
        public String version;
        public int textmode;
        public int overall;
        public int usehookw;
        public int integrity;
        public int wavetime;
        public int accuracy;
        public int pretime;
        public int delaytime;
        public int forceout;
        public int systime;
        public int is_en;
        public int en_prob;
        public String res;
        public int rank;
        public int pron;
        public FluencyBean fluency;
        public List<DetailsBean> details;
    }

    public static class FluencyBean {
        public int speed;
        public int pause;
        public int overall;
    }

    public static class DetailsBean {
        /**
         * The JSON key is char, a reserved Java word, so the Gson annotation maps it onto this
         * field.
         */
        @SerializedName("char")
        public String word;
        public int score;
    }
}
