/*
 * Sits between a DubbingView and DubbingApi. Each public method forwards the stored puserId plus
 * its own arguments to the model, and replies come back through Callback, which hides the spinner
 * and calls the matching view method. The user list is paged with pageIndex and totalPages.
 * requestGeneration tags each list request so that replies sent before the latest refresh are
 * dropped. All other requests share one Callback built with generation -1. Paging starts with
 * refresh, because totalPages starts at 1 and is only updated by a reply that arrives while
 * pageIndex is 1.
 */
package com.evrovo.yyb.dubbing.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.io.File;
import java.util.List;

public class DubbingPresenter extends ModelView<DubbingApi, DubbingView> {
    private int pageSize = 20;
    private int pageIndex = 1;
    private int totalCount = 0;
    private int totalPages = 1;
    /**
     * Only refresh increases requestGeneration. loadNextPage reuses the current value, so later
     * pages sent after a refresh still pass the check.
     */
    private int requestGeneration = 0;
    private String puserId;

    public DubbingPresenter(String puserId,DubbingView view) {
        this.puserId = puserId;
        setModelAndView(new DubbingApi(), view);
    }

    private void loadPage(String resourceId, String searchKey) {
        // Each call gets a new Callback that captures the generation at send time. The comparison
        // is made when the reply arrives.
        model.loadUserList(puserId, resourceId, searchKey, pageSize, pageIndex, new Callback(requestGeneration));
    }

    public void refresh(String resourceId, String searchKey) {
        pageIndex = 1;
        requestGeneration++;
        loadPage(resourceId, searchKey);
    }

    public void loadNextPage(String resourceId, String searchKey) {
        pageIndex += 1;
        // With totalPages 3, pageIndex 3 becomes 4. Every further call moves it to 5, which is
        // clamped back to 4. So past the end, page totalPages+1 is requested again.
        if (pageIndex > totalPages) {
            pageIndex = totalPages + 1;
        }
        loadPage(resourceId, searchKey);
    }

    /**
     * 图片列表加载
     */
    public void loadPictureList(String resourceId) {
        // Only this method and submitDubbing call showLoading. The other requests still end in
        // hideLoading when their reply arrives.
        view.showLoading();
        model.loadPictureList(puserId, resourceId, callback);
    }

    /**
     * 点赞
     */
    public void addLike(int position, String userId, String resourceId) {
        model.addLike(position,puserId, userId, resourceId, callback);
    }

    /**
     * 分享某人的作品
     */
    public void addShare(String userId, String resourceId) {
        model.addShare(puserId, userId, resourceId, callback);
    }

    /**
     * 提交配音
     */
    public void submitDubbing(String resourceId) {
        view.showLoading();
        model.submitDubbing(puserId, resourceId, callback);
    }

    /**
     * 加载用户录音列表
     */
    public void loadUserAudioList(String userId, String resourceId) {
        model.loadUserAudioList(puserId, userId, resourceId, callback);
    }

    /**
     * 上传录音文件
     */
    public void uploadAudio(final int position, String pictureId, File file) {
        model.uploadAudio(position,puserId, pictureId, file, callback);
    }

    /**
     * Although it is declared after the methods, this field initializer runs before the
     * constructor body, so the callback exists before any request is made. It never receives
     * onUserListLoaded, so its generation is never compared.
     */
    private DubbingApi.DubbingApiCallback callback = new Callback(-1);

    /**
     * Each user-list request gets its own instance, so a page sent before the latest refresh is
     * dropped instead of being routed by the current pageIndex.
     */
    private class Callback implements DubbingApi.DubbingApiCallback {
        private final int generation;

        Callback(int generation) {
            this.generation = generation;
        }

        @Override
        public void onPictureListLoaded(boolean isShowSysAudio, List<KanTuPeiYinPictureItem> pictureList) {
            view.hideLoading();
            view.showPictureList(isShowSysAudio,pictureList);
        }

        @Override
        public void onUserListLoaded(int total, int totalPage,KanTuPeiYinUserItem myself,List<KanTuPeiYinUserItem> userList) {
            if (generation != requestGeneration) {
                // A stale reply returns before hideLoading, so the spinner is left to the newer
                // request.
                return;
            }
            view.hideLoading();
            // pageIndex is read when the reply arrives, not when the request was sent. The first
            // page replaces the list and records the totals; any later page is appended.
            if (pageIndex == 1) {
                totalCount = total;
                totalPages = totalPage;
                view.showUserList(myself,totalCount,userList);
            } else {
                view.appendUserList(userList);
            }
        }

        @Override
        public void onLiked(int position) {
            view.hideLoading();
            view.showLiked(position);
        }

        @Override
        public void onLikeFailed(int position, String message) {
            view.hideLoading();
            view.showToast(message);
            // showLikeFailed is called with the position of the row whose like was rejected.
            view.showLikeFailed(position);
        }

        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showToast(message);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showToast(errorItem.getMsg());
            view.hideLoading();
        }

        // Reached after a successful share, so onErrorMessage here means the share is done.
        @Override
        public void onErrorMessage(String message) {
            view.hideLoading();
            view.showShared();
        }

        @Override
        public void onUploaded(int position, String mp3File, String pictureId) {
            view.hideLoading();
            view.showUploaded(position, mp3File, pictureId);
        }

        @Override
        public void onUserAudioListLoaded(boolean isSubmit, List<KanTuPeiYinUserAudioItem> userAudioList) {
            view.hideLoading();
            view.showUserAudioList(isSubmit, userAudioList);
        }

        @Override
        public void onDone() {
            view.hideLoading();
            // showSubmitted signals that the submit is done, right after the spinner is hidden.
            view.showSubmitted();
        }
    }
}
