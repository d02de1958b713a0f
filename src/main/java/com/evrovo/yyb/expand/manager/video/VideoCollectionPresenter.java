/*
 * Drives two paged video lists, collected videos and recently played ones, plus the play, collect
 * and uncollect actions, turning model results into VideoCollectionView calls. Each list keeps its
 * own page number, totals and request generation. A refresh resets the page to 1 and bumps the
 * generation, and every page load gets a fresh Callback stamped with the generation current at
 * send time. On arrival the callback compares its stamp with the field, drops stale replies, and
 * uses the page number held at that moment to choose between showVideos and appendVideos.
 */
package com.evrovo.yyb.expand.manager.video;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectionPresenter extends ModelView<VideoCollectionModel, VideoCollectionView> {

    // 第一个列表的分页状态
    private int pageSize = 20;
    /**
     * Page requested next for the collected list; starts at 1 and is put back to 1 by
     * refreshCollectedVideos.
     */
    private int pageNo = 1;
    private int totalCount = 0;
    /**
     * Taken from the server reply only when page 1 arrives; it caps loadNextCollectedPage, and
     * before any reply it is 1.
     */
    private int totalPages = 1;
    /**
     * Incremented by each refresh; only replies whose Callback carries the current value are
     * applied.
     */
    private int requestGeneration = 0;
    // 第二个列表的分页状态
    private int secondPageSize = 20;
    /**
     * Same roles as the fields above, for the recent list.
     */
    private int secondPageNo = 1;
    private int secondTotalCount = 0;
    private int secondTotalPages = 1;
    private int secondRequestGeneration = 0;

    public VideoCollectionPresenter(VideoCollectionView view) {
        setModelAndView(new VideoCollectionModel(), view);
    }

    /**
     * Each page load gets its own instance, so a page sent before the latest refresh of its list
     * is dropped; the page state read at arrival time then decides whether items replace or append.
     */
    private VideoCollectionModel.VideoCollectionCallback callback = new Callback(-1);

    /**
     * The generation is fixed at construction; the action and error methods ignore it, so only the
     * two page results are filtered.
     */
    private class Callback
            implements VideoCollectionModel.VideoCollectionCallback {
                private final int generation;

                Callback(int generation) {
                    this.generation = generation;
                }

                @Override
                public void onPlayActionSaved(int position) {
                    view.onPlayActionSaved(position);
                }

                @Override
                public void onCollectSuccess(int position) {
                    view.onCollectSuccess(position);
                }

                @Override
                public void onDeleteSuccess(int position) {
                    view.onDeleteSuccess(position);
                }

                @Override
                public void onVideosLoaded(int totalCount, int totalPages, List<ExpandVideoItem> items) {
                    // Example: a refresh sends generation 1 and a second refresh sends 2, so a
                    // late reply stamped 1 fails this check and is discarded. A next-page load
                    // reuses the current generation and passes.
                    if (generation != requestGeneration) {
                        return;
                    }
                    view.hideLoading();
                    if(items == null) {
                        items = new ArrayList<ExpandVideoItem>();
                    }

                    // 都是收藏过的视频
                    for(int i = 0; i < items.size(); i++) {
                        items.get(i).setCollectStatus(true);
                    }

                    // pageNo is read at arrival, not at send time, so if another page load changed
                    // it in the meantime, this branch follows the newer value.
                    if(pageNo == 1) {
                        VideoCollectionPresenter.this.totalCount = totalCount;
                        VideoCollectionPresenter.this.totalPages = totalPages;
                        // Both lists call the same showVideos and appendVideos, so the view
                        // decides which list the items belong to.
                        view.showVideos(items);
                    } else {
                        view.appendVideos(items);
                    }
                }

                @Override
                public void onRecentVideosLoaded(int totalCount, int totalPages, List<ExpandVideoItem> items) {
                    if (generation != secondRequestGeneration) {
                        return;
                    }
                    view.hideLoading();
                    if(items == null) {
                        items = new ArrayList<ExpandVideoItem>();
                    }

                    // Items from the recent list are not marked as collected, unlike those of the
                    // collected list.
                    if(secondPageNo == 1) {
                        VideoCollectionPresenter.this.secondTotalCount = totalCount;
                        VideoCollectionPresenter.this.secondTotalPages = totalPages;
                        view.showVideos(items);
                    } else {
                        view.appendVideos(items);
                    }
                }

                @Override
                public void onErrorMessage(String s) {
                    view.hideLoading();
                    view.showToast(s);
                }

                @Override
                public void onServerMessage(String message) {
                    // Server messages, error messages and errors all close the loading indicator.
                    view.hideLoading();
                    view.showToast(message);
                }

                @Override
                public void onError(HttpErrorItem error) {
                    view.showToast(error.getMsg());
                    view.hideLoading();
                }
            }


    /**
     * Uses the current pageNo without changing it; the refresh and next-page methods set it first.
     */
    private void loadCollectedPage() {
        model.loadVideoPage(UserSession.getUid(), pageSize, pageNo, new Callback(requestGeneration));
    }

    public void refreshCollectedVideos() {
        pageNo = 1;
        requestGeneration++;
        loadCollectedPage();
    }

    /**
     * Example with totalPages 3: from page 3 the next call asks for 4, and from 4 the increment to
     * 5 is clamped back to 4, so past the end the same page is requested again instead of
     * climbing.
     */
    public void loadNextCollectedPage() {
        pageNo++;
        if(pageNo > totalPages) {
            pageNo = totalPages + 1;
        }
        loadCollectedPage();
    }

    private void loadRecentPage() {
        model.loadRecentVideoPage(UserSession.getUid(), secondPageSize, secondPageNo, new Callback(secondRequestGeneration));
    }

    /**
     * Bumping the generation before sending makes any reply still in flight for this list stale.
     */
    public void refreshRecentVideos() {
        secondPageNo = 1;
        secondRequestGeneration++;
        loadRecentPage();
    }

    public void loadNextRecentPage() {
        secondPageNo++;
        if(secondPageNo > secondTotalPages) {
            secondPageNo = secondTotalPages + 1;
        }
        loadRecentPage();
    }

    /**
     * Counts one play of a video and reports through onPlayActionSaved.
     */
    public void savePlayAction(String id, int position) {
        // Goes through the shared callback, whose generation of -1 matters only for page results;
        // the position comes back in view.onPlayActionSaved.
        model.savePlayAction(id, position,
                UserSession.getUid(), callback);
    }

    /**
     * Collects a video and reports through onCollectSuccess.
     */
    public void collectVideo(String id, int position) {
        model.collectVideo(id, position,
                UserSession.getUid(), callback);
    }

    /**
     * Cancels a collection and reports through onDeleteSuccess.
     */
    public void cancelCollect(String id, int position) {
        model.cancelCollect(id, position,
                UserSession.getUid(), callback);
    }

}
