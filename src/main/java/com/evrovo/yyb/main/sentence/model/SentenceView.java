/*
 * Callbacks the presenter uses to show a first page, append later pages and report timer progress.
 */
package com.evrovo.yyb.main.sentence.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface SentenceView extends BaseView {
    void updateProgress(int totalLength, int currentPosition);
    void showSentences(List<SentenceItem> items);
    void appendSentences(List<SentenceItem> items);
}
