/*
 * Callbacks the cache presenter invokes on its handler's thread, one for each result code, each
 * receiving the list that the matching background load produced.
 */
package com.evrovo.yyb.expand.expandCache.model;

import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;

import java.util.List;

public interface ExpandCacheView extends BaseView {

    void showVideoList(List<ExpandVideoItem> list);
    void showCacheDirectories(List<VideoCacheInfo> list);
    void onDeleteFinished();

    void showCompletedVideos(List<VideoCacheInfo> list);
    void showUnfinishedVideos(List<VideoCacheInfo> list);

}
