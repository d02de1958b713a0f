/*
 * Screen contract for the collection presenter: showVideos replaces a list with page 1,
 * appendVideos adds later pages, and the action methods receive the row position that was passed
 * in.
 */
package com.evrovo.yyb.expand.manager.video;

import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface VideoCollectionView extends BaseView {

    void showVideos(List<ExpandVideoItem> items);

    void appendVideos(List<ExpandVideoItem> items);

    void onPlayActionSaved(int position);

    void onCollectSuccess(int position);

    void onDeleteSuccess(int position);

}
