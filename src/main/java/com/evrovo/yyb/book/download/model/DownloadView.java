package com.evrovo.yyb.book.download.model;

import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

/**
 * Screen callbacks for the download page. type is a category and size is a count.
 */
public interface DownloadView extends BaseView {

    void showLoading2();

    void showLoading3();

    void showListenList(List<DownLoadItem> infos);

    void showUnitList(List<UnitDownloadListItem> infos);

    void showKanTuPeiYinList(List<KanTuPeiYinListItem> korInfos);

    void onUnzipComplete(int type, int size);

    void onDownloadComplete(int type, int size);

    void onDownloadFailed(int type, int size);
}
