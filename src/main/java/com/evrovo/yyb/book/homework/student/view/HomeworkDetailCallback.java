package com.evrovo.yyb.book.homework.student.view;

import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks from homework detail loading to the hosting view.
 */
public interface HomeworkDetailCallback {
    /**
     * saveDir is the folder the dictation's word files are saved in.
     */
    void startDictation(WordDictationListItem listItem, HomeworkDetailItem item, List<WordDictationItem> wordDictationItemList, String saveDir);

    void showDetail(HomeworkDetailItem item, String savePath);

    /**
     * type is the download type the task is started with.
     */
    void showResult(String url, String backupUrl, String path, int type);

    void onListLoaded(ArrayList<HomeworkDetailItem> itemList);

    void hideDetail(HomeworkDetailItem item, String savePath);

    void showError(String message);

    void showToast(String message);
}
