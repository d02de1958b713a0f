/*
 * Loads videos page by page for a theme and marks each one that already exists on disk before
 * handing the page to the view. loadVideos and loadNextPage share the page counter, and the totals
 * recorded from page 1 limit how far loadNextPage advances.
 */
package com.evrovo.yyb.expand.expandPlay.model;

import android.content.Context;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展视频资源的列表控制
 */
public class ExpandVideoPresenter extends ModelView<ExpandVideoModel, ExpandVideoView> {
    private int pageSize = 100;
    private int page = 1;
    private int totalCount = 0;
    private int totalPages = 1;
    private Context context;

    public ExpandVideoPresenter(Context context, ExpandVideoView view) {
        this.context = context;
        setModelAndView(new ExpandVideoModel(), view);
    }

    public void loadVideos(String themeId) {
        // Requests whichever page is stored, and only loadNextPage changes it.
        model.fetchVideos(UserSession.getUid(),themeId, pageSize, page, callback);
    }

    public void loadNextPage(String themeId) {
        page++;
        // Caps the counter at one past the last page. Example: with totalPages 2, page 3 becomes 4
        // and is reset to 3, so further calls keep asking for page 3.
        if (page > totalPages) {
            page = totalPages + 1;
        }
        loadVideos(themeId);
    }

    private ExpandVideoModel.VideoListCallback callback = new ExpandVideoModel.VideoListCallback() {
        @Override
        public void onVideoListLoaded(int count, int pageCount, List<ExpandVideoItem> items) {
            view.hideLoading();
            if (items == null) items = new ArrayList<>();
            for(int i=0;i<items.size();i++){
                ExpandVideoItem video=items.get(i);
                // A video counts as downloaded when buildPath(..., theme id) + id + "/file"
                // exists, and only then is saveFilePath set.
                String parentPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, video.getThemeId());
                if (FileUtils.isFileExist(parentPath +video.getId() + "/file"))
                    video.setSaveFilePath(parentPath + video.getId() + "/file");
            }
            if (page == 1) {
                totalCount = count;
                totalPages = pageCount;
            }
            // Passes the stored totalPages, which comes from page 1.
            view.showVideos(page,totalPages, items);
        }

        @Override
        public void onErrorMessage(String errorMsg) {
        }

        @Override
        public void onServerMessage(String serverMsg) {
            view.hideLoading();
            view.showToast(serverMsg);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showToast(error.getMsg());
        }
    };
}
