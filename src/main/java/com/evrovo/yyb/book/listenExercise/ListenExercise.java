/*
 * Serializable listening-exercise record holding the question text, audio, image, analysis,
 * options, and the user's progress and answer. Several accessor pairs are aliases over one field:
 * getName/setName over title, getAudioFile/setAudioFile over titleMp3, and
 * getParaphrase/setParaphrase over analyze, so setting either name changes both. The image setter
 * rewrites the given path into a full address according to the app channel.
 */
package com.evrovo.yyb.book.listenExercise;

import android.text.TextUtils;

import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @description 听力练习
 */
public class ListenExercise implements Serializable {

    /**
     * 图片选择
     */
    public final static String CATEGORY_CHOOSE_PIC = "1";

    /**
     * 文字选择
     */
    public final static String CATEGORY_CHOOSE_TXT = "2";

    /**
     * 选词填空
     */
    public final static String CATEGORY_SPACE_PICK = "3";

    /**
     * 完形填图
     */
    public final static String CATEGORY_SPACE_INPUT = "4";

    /**
     * 图片排序
     */
    public final static String CATEGORY_SORT_PIC = "5";

    /**
     * 文字排序
     */
    public final static String CATEGORY_SORT_TXT = "6";

    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";


    private String caption;
    private List<ListenExerciseOption> optionList;
    private String id, title, titleMp3, titleImage, analyze, type, category;
    /**
     * userFinished and userRight start false, and userAnswer starts as an empty string rather than
     * null.
     */
    private boolean userFinished = false;
    private boolean userRight = false;
    private String userAnswer = "";
    private String removeId;

    public String getRemoveId(){
        return removeId;
    }

    public void setRemoveId(String removeId){
        this.removeId = removeId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getTitleMp3() {
        return titleMp3;
    }

    public void setTitleMp3(String titleMp3) {
        this.titleMp3 = titleMp3;
    }

    public String getAudioFile() {
        return titleMp3;
    }

    public void setAudioFile(String audioFile) {
        this.titleMp3 = audioFile;
    }


    public String getTitleImage() {
        return titleImage;
    }

    /**
     * An empty or null path is ignored and leaves the previous value in place. Otherwise the "yjb"
     * channel maps the path with toPrimaryUrl, and every other channel, "pep" included, maps it
     * with toResourceUrl.
     */
    public void setTitleImage(String titleImage) {
        if (!TextUtils.isEmpty(titleImage)) {
            String channel = App.getInstance().getChannel();
            if ("yjb".equals(channel)) {
                this.titleImage = AppUtils.toPrimaryUrl(titleImage);
            } else if ("pep".equals(channel)) {
                this.titleImage = AppUtils.toResourceUrl(titleImage);
            } else {
                this.titleImage = AppUtils.toResourceUrl(titleImage);
            }
        }
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public String getParaphrase() {
        return analyze;
    }

    public void setParaphrase(String paraphrase) {
        this.analyze = paraphrase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, so the fragments' writes to each option's selection land on
     * this exercise.
     */
    public List<ListenExerciseOption> getOptionList() {
        return optionList;
    }

    /**
     * The list is stored as given; getOptionIndexAll needs it to be non-null.
     */
    public void setOptionList(List<ListenExerciseOption> optionList) {
        this.optionList = optionList;
    }

    public boolean isUserFinished() {
        return userFinished;
    }

    public void setUserFinished(boolean userFinished) {
        this.userFinished = userFinished;
    }

    public boolean isUserRight() {
        return userRight;
    }

    public void setUserRight(boolean userRight) {
        this.userRight = userRight;
    }

    /**
     * 获取所有选项的下标
     */
    public String getOptionIndexAll() {
        // Builds one-based indexes, each followed by a semicolon. For example, three options give
        // "1;2;3;" and an empty list gives "".
        String indexs = "";
        for (int i = 0; i < optionList.size(); i++) {
            indexs += (i + 1) + ";";
        }
        return indexs;
    }
}
