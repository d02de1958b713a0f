/*
 * Display contract for the speech show screen: upload progress with a percent in the range 0 to
 * 100, the submit outcome, the loaded speech items, never null, and message text, plus whatever
 * BaseView adds.
 */
package com.evrovo.yyb.book.homework.view;

import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface SpeechShowView extends BaseView {
    void showProgress(String fullPath, int uploadCount, int totalCount, int percent);

    void showSubmitResult(boolean isSuccess);

    void showSpeechItems(List<HomeworkSpeechShowItem> items);

    void showMessage(String msg);
}
