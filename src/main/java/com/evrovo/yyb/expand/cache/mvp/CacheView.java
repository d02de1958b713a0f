/*
 * Callbacks CachePresenter uses to hand the screen its cached themes, one theme's finished videos,
 * and the ids of downloads it started.
 */
package com.evrovo.yyb.expand.cache.mvp;

import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.List;

public interface CacheView extends BaseView {
    void showThemes(List<ModelThemeItem> themeList);
    void showVideos(List<ExpandVideoItem> videoList);
    void showTaskIds(List<Integer> taskIds);
}
