/*
 * Holds the translation service's reply after fastjson parsing: the source and target language
 * codes, plus one src/dst pair for each entry in trans_result. Field names must match the JSON
 * keys exactly, or the mapping breaks.
 */
package com.evrovo.yyb.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

public class BaiduTranslationBean implements Serializable{
    public String from;
    public String to;
    public List<TransResultBean> trans_result;

    @Override
    public String toString() {
        return "BaiduTranslationBean{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", trans_result=" + trans_result +
                '}';
    }

    /**
     * One source segment together with its translated text.
     */
    public static class TransResultBean implements Serializable{
        public String src;
        public String dst;

        @Override
        public String toString() {
            return "TransResultBean{" +
                    "src='" + src + '\'' +
                    ", dst='" + dst + '\'' +
                    '}';
        }
    }
}
