/*
 * Screen side of the video list: receives pages of videos and requests to select one, optionally
 * playing it.
 */
package com.evrovo.yyb.expand.expandPlay.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface ExpandVideoView extends BaseView {
    void showVideos(int page, int totalPages, List<ExpandVideoItem> videos);

    void selectVideo(int itemIndex, boolean isPlay);
}
