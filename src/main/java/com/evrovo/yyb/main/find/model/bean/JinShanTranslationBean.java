/*
 * Holds the dictionary service's reply after fastjson parsing: the queried word, its inflected
 * forms and its pronunciation groups. Public field names must match the JSON keys exactly, because
 * fastjson maps fields by name, so renaming one silently leaves it null.
 */
package com.evrovo.yyb.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

public class JinShanTranslationBean implements Serializable{
    public String word_name;
    public String is_CRI;
    /**
     * Can be null when the word has no inflections. TranslationModel then sends an empty form
     * list.
     */
    public ExchangeBean exchange;
    public List<SymbolsBean> symbols;

    @Override
    public String toString() {
        return "JinShanTranslationBean{" +
                "word_name='" + word_name + '\'' +
                ", is_CRI='" + is_CRI + '\'' +
                ", exchange=" + exchange +
                ", symbols=" + symbols +
                '}';
    }

    /**
     * Single forms are plain strings, while plural, comparative and superlative are lists.
     * TranslationModel reads only the first element of each list.
     */
    public static class ExchangeBean implements Serializable {
        public String word_third; //第三人称单数
        public String word_past; //过去式
        public String word_done;//过去分词
        public String word_ing;//现在分词
        /**
         * List-valued in the reply, so several forms can arrive. Only index 0 is shown to the
         * user.
         */
        public List<String> word_pl; //复数
        public List<String> word_er; //比较级
        public List<String> word_est; //最高级

        @Override
        public String toString() {
            return "ExchangeBean{" +
                    "word_third='" + word_third + '\'' +
                    ", word_past='" + word_past + '\'' +
                    ", word_done='" + word_done + '\'' +
                    ", word_ing='" + word_ing + '\'' +
                    ", word_pl=" + word_pl +
                    ", word_er=" + word_er +
                    ", word_est=" + word_est +
                    '}';
        }
    }

    /**
     * One pronunciation group: British and American phonetics, the related audio fields, and the
     * word's senses grouped by part.
     */
    public static class SymbolsBean implements Serializable {
        public String ph_en; //英式
        public String ph_am;//美式
        public String ph_other;
        public String ph_en_mp3; //英式的读音
        public String ph_am_mp3; //美式的读音
        public String ph_tts_mp3; //混合的？
        public List<PartsBean> parts;

        @Override
        public String toString() {
            return "SymbolsBean{" +
                    "ph_en='" + ph_en + '\'' +
                    ", ph_am='" + ph_am + '\'' +
                    ", ph_other='" + ph_other + '\'' +
                    ", ph_en_mp3='" + ph_en_mp3 + '\'' +
                    ", ph_am_mp3='" + ph_am_mp3 + '\'' +
                    ", ph_tts_mp3='" + ph_tts_mp3 + '\'' +
                    ", parts=" + parts +
                    '}';
        }

        /**
         * One part label with its list of meanings.
         */
        public static class PartsBean implements Serializable{
            public String part;
            public List<String> means;//含义

            @Override
            public String toString() {
                return "PartsBean{" +
                        "part='" + part + '\'' +
                        ", means=" + means +
                        '}';
            }
        }
    }
}
