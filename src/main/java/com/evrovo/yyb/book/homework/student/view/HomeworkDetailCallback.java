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
     * json carries the serialized dictation data alongside the parsed list.
     */
    void startDictation(WordDictationListItem listItem, HomeworkDetailItem item, List<WordDictationItem> wordDictationItemList, String json);

    void showDetail(HomeworkDetailItem item, String listJson);

    /**
     * position selects the entry within listJson to open.
     */
    void showResult(String categoryName, String title, String listJson, int position);

    void onListLoaded(ArrayList<HomeworkDetailItem> itemList);

    void hideDetail(HomeworkDetailItem item, String listJson);

    void showError(String message);

    void showToast(String message);
}
