package com.evrovo.yyb.book.homework.view;

import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

/**
 * Screen that records speech for a homework: shows the recorded list, the evaluation result of a
 * recording, the saved file and whether submitting worked.
 */
public interface HomeworkSpeechView extends BaseView {

    void showSpeechList(List<HomeworkSpeechShowItem> list);

    /**
     * Result of one evaluated recording: message id, length of the mp3 in ms, word count and score.
     */
    void onRecordResult(String msgId, int mp3Duration, int totalWords, int score);

    void setSubmitState(boolean flag);

    void onRecordSaved(String path);
}
