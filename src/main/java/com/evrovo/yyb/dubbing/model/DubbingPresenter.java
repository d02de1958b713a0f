package com.evrovo.yyb.dubbing.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.io.File;
import java.util.List;

/**
 * Paging state lives here: pageIndex is 1-based, and totalPages is updated only by first-page
 * loads.
 */
public class DubbingPresenter extends ModelView<DubbingApi, DubbingView> {
    private int pageSize = 20;
    private int pageIndex = 1;
    private int totalCount = 0;
    private int totalPages = 1;
    private int requestGeneration = 0;
    private String sourceId;

    public DubbingPresenter(String sourceId,DubbingView view) {
        this.sourceId = sourceId;
        setModelAndView(new DubbingApi(), view);
    }

    private void loadPage(String userId, String name) {
        model.loadUserList(sourceId, userId, name, pageSize, pageIndex, new Callback(requestGeneration));
    }

    public void refresh(String userId, String name) {
        pageIndex = 1;
        requestGeneration++;
        loadPage(userId, name);
    }

    /**
     * pageIndex never goes past totalPages + 1, so repeated calls at the end keep asking for that
     * same page.
     */
    public void loadNextPage(String userId, String name) {
        pageIndex += 1;
        if (pageIndex > totalPages) {
            pageIndex = totalPages + 1;
        }
        loadPage(userId, name);
    }

    /**
     * 图片列表加载
     */
    public void loadPictureList(String userId) {
        view.showLoading();
        model.loadPictureList(sourceId, userId, callback);
    }

    /**
     * 删除录音
     */
    public void deleteAudio(int position, String userId, String mp3File) {
        model.deleteAudio(position,sourceId, userId, mp3File, callback);
    }

    /**
     * 给某人的作品评价
     */
    public void loadUserList(String userId, String content) {
        model.submitEvaluation(sourceId, userId, content, callback);
    }

    /**
     * 点赞
     */
    public void submitLike(String userId) {
        view.showLoading();
        model.submitLike(sourceId, userId, callback);
    }

    /**
     * 加载用户录音列表
     */
    public void loadUserAudioList(String userId, String name) {
        model.loadUserAudioList(sourceId, userId, name, callback);
    }

    /**
     * 上传录音文件
     */
    public void uploadAudio(final int position, String userId, File file) {
        model.uploadAudio(position,sourceId, userId, file, callback);
    }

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
                return;
            }
            view.hideLoading();
            // Only page 1 resets the totals and replaces the list; later pages are appended.
            if (pageIndex == 1) {
                totalCount = total;
                totalPages = totalPage;
                view.showUserList(myself,totalCount,userList);
            } else {
                view.appendUserList(userList);
            }
        }

        @Override
        public void onDeleted(int position) {
            view.hideLoading();
            view.onItemAction(position);
        }

        @Override
        public void onDeleteFailed(int position, String message) {
            view.hideLoading();
            view.showToast(message);
            // showTotal is called on failure with the position of the row that was not deleted.
            view.showTotal(position);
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

        // Reached after a successful evaluation, so showLoadError here means the evaluation is
        // done.
        @Override
        public void onErrorMessage(String message) {
            view.hideLoading();
            view.showLoadError();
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
            // showLoading2 signals that the like has finished, right after the spinner is hidden.
            view.showLoading2();
        }
    }
}
