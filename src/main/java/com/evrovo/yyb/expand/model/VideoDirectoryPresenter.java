/*
 * Presents the video section's modules, a paged theme list and a paged directory list, turning
 * model results into VideoDirectoryView calls. Themes and directories each keep a page number and
 * totals. Refresh methods reset the page to 1 and next-page methods advance it; both then call the
 * matching load method with the current page. One shared callback serves every request and reads
 * the page fields when a reply arrives, so the view receives the page number and page total and
 * decides how to show the items.
 */
package com.evrovo.yyb.expand.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDirectoryPresenter extends ModelView<VideoDirectoryModel, VideoDirectoryView> {

    private int themePageSize = 20; //主题一页显示的数量
    /**
     * Page sent with the next theme request; only refreshThemes and loadNextThemes change it.
     */
    private int themePageNo = 1;
    private int themeTotalCount = 0;
    /**
     * Replaced from the reply only when page 1 arrives; before that it is 1.
     */
    private int themeTotalPages = 1;

    private int directoryPageSize = 20; //栏目模块显示的数量
    private int directoryPageNo = 1;
    private int directoryTotalCount = 0;
    private int directoryTotalPages = 1;

    public VideoDirectoryPresenter(VideoDirectoryView view) {
        setModelAndView(new VideoDirectoryModel(), view);
    }

    /**
     * Shared by every request and holding no per-request state, so two overlapping loads of one
     * list are both passed to the view with the page number held at arrival.
     */
    public VideoDirectoryModel.DirectoryCallback callback =
            new VideoDirectoryModel.DirectoryCallback() {


                @Override
                public void onErrorMessage(String s) {

                }

                @Override
                public void onServerMessage(String message) {
                    view.hideLoading();
                    view.showToast(message);
                }

                @Override
                public void onError(HttpErrorItem httpErrorItem) {
                    view.showToast(httpErrorItem.getMsg());
                    view.hideLoading();
                }

                @Override
                public void onModulesLoaded(List<VideoModuleItem> items) {
                    view.hideLoading();
                    if (items == null) {
                        items = new ArrayList<VideoModuleItem>();
                    }
                    view.showModules(items);
                }

                //数据返回成功
                @Override
                public void onDirectoriesLoaded(int totalCount, int totalPages,
                                                List<ExpandDirectoryItem> items) {
                    view.hideLoading();
                    // Totals are taken only from page 1; later pages leave the cap used by
                    // loadNextDirectories unchanged.
                    if (directoryPageNo == 1) {
                        directoryTotalCount = totalCount;
                        directoryTotalPages = totalPages;
                    }
                    view.showDirectories(directoryPageNo, directoryTotalPages, items);
                }

                //主题数据返回成功
                @Override
                public void onThemesLoaded(int totalCount, int totalPage, List<ModelThemeItem> items) {
                    view.hideLoading();
                    if (themePageNo == 1) {
                        themeTotalCount = totalCount;
                        themeTotalPages = totalPage;
                    }
                    // The view gets the page number current at arrival, not the one the request
                    // was sent with.
                    view.showThemes(themePageNo, themeTotalPages, items);
                }

            };

    public void loadThemes(String subjectId, String moduleId, String keyword) {
        // The orderBy argument is always "".
        model.loadThemes(subjectId, moduleId, keyword, "",
                themePageSize, themePageNo, callback);
    }

    // 刷新主题
    public void refreshThemes(String subjectId, String moduleId, String keyword) {
        themePageNo = 1;
        loadThemes(subjectId, moduleId, keyword);
    }

    /**
     * Example with themeTotalPages 2: from page 2 the next call requests 3, and from 3 the
     * increment to 4 is clamped back to 3, so past the end the same page is requested again.
     */
    public void loadNextThemes(String subjectId, String moduleId, String keyword) {
        themePageNo++;
        if (themePageNo > themeTotalPages) {
            themePageNo = themeTotalPages + 1;
        }
        loadThemes(subjectId, moduleId, keyword);
    }

    //加载模块
    public void loadModules(String subjectId) {
        model.loadModules(subjectId, callback);
    }

    //加载栏目
    public void loadDirectories(String moduleId) {
        // Sends the current directoryPageNo unchanged; refreshDirectories and loadNextDirectories
        // are what move it.
        model.loadDirectories(moduleId, directoryPageSize, directoryPageNo, callback);
    }

    /**
     * Resets the directory list to page 1 and reloads it.
     */
    public void refreshDirectories(String moduleId) {
        directoryPageNo = 1;
        loadDirectories(moduleId);
    }

    /**
     * Same clamp as loadNextThemes, checked against directoryTotalPages.
     */
    public void loadNextDirectories(String moduleId) {
        directoryPageNo++;
        if (directoryPageNo > directoryTotalPages) {
            directoryPageNo = directoryTotalPages + 1;
        }
        loadDirectories(moduleId);
    }

}
