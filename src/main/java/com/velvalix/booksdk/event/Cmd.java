/*
 * Carries one command and its many optional parameters as plain public fields. Nested holders
 * named Back, Menu and words group further string fields. Nothing here checks or reads the fields.
 */
package com.velvalix.booksdk.event;

import java.util.List;

public class Cmd {
    /**
     * String values named as commands; nothing shown compares them with command.
     */
    public static final String CMD_WORD_WRITE = "wordwrite";
    public static final String CMD_WORD_LISTEN = "wordlisten";
    public static final String CMD_WORD_EDIT_CANCEL = "cancelEdit";
    public static final String CMD_CLOSE_VIEW = "closeview";
    public String command;
    public String message;
    public String name;
    public String version;
    public String type;
    public String action;
    public String icon;
    public String mode;
    public String url;
    public String id;
    public int width;
    public int height;
    public float alpha;
    public String template;
    public String view_name;
    public String subtitle;
    public int lighteness;
    public int keeplight;
    public String duration;
    /**
     * Starts at 1.0 rather than 0 when no value is assigned.
     */
    public float volume = 1.0f;
    public String[] message_name;
    public String region_name;
    public String which;
    public int index;
    public String bookid;
    public String company;
    public String port;
    public float template_ratio;
    public String title;
    public String content;
    public String v;
    public WordsGather wordsGather;
    public List<words> wordList;

    public static class Back {
        public String cancel;
        public String confirm;
        public String text;
        public String title;
    }

    public static class Menu {
        public String action;
        public String backgroundcolor;
        public String foregroundcolor;
        /**
         * Starts as an empty string rather than null.
         */
        public String id = "";
        public String image;
        public String name;
        public boolean strokeStyle;
    }

    /**
     * One entry of wordList: the word plus its spell and phoneticize text.
     */
    public static class words {
        public String phoneticize;
        public String spell;
        public String word;
    }
}
