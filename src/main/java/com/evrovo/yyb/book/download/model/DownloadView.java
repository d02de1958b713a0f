/*
 * Declares what the download screen must do in answer to model results: show the listen, unit and
 * KanTuPeiYin lists, show a buy prompt, and react to per-item send, start and completion events
 * identified by group and child position.
 */
package com.evrovo.yyb.book.download.model;

import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

/**
 * Screen callbacks for the download page.
 */
public interface DownloadView extends BaseView {

    void onAllSentToEmail();

    void showBuyPrompt();

    void showListenList(List<DownLoadItem> infos);

    void showUnitList(List<UnitDownloadListItem> infos);

    void showKanTuPeiYinList(List<KanTuPeiYinListItem> kanTuPeiYinListItems);

    void onAttachmentSent(int groupPosition, int childPosition);

    void onDownloadComplete(int groupPosition, int childPosition);

    void startItemDownload(int groupPosition, int childPosition);
}
