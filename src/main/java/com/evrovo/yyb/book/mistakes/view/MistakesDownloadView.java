/*
 * Callbacks the mistake download presenter uses to show lists, errors and item openings and to
 * start file downloads. Some list methods receive null when the server returns no data.
 */
package com.evrovo.yyb.book.mistakes.view;

import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface MistakesDownloadView extends BaseView {

    /**
     * The presenter passes the original file path as url and the host-replaced URL as backupUrl.
     */
    void startDownload(String url, String backupUrl, String path, int type, Object tag);

    void showBookList(List<BookInfoItem> bookInfoItemList);

    void showUnitDownloadList(List<UnitDownloadListItem> unitDownloadListItemList);

    void showListenExerciseList(List<MistakesListenExerciseItem> listenExerciseItemList);

    void showUnitList(List<MistakesUnitItem> unitItemList);

    void showError(String msg);

    /**
     * Receives the positions the click was handled with, which may include a groupPosition of -1.
     */
    void openItem(int groupPosition, int childPosition);
}
