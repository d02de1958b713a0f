/*
 * Screen contract for the directory presenter; showThemes and showDirectories receive the page
 * number and page total so the view can choose to replace or append.
 */
package com.evrovo.yyb.expand.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.List;

public interface VideoDirectoryView extends BaseView {

    void showModules(List<VideoModuleItem> items);

    void showThemes(int pageNo, int pageTotal, List<ModelThemeItem> items);

    void showDirectories(int pageNo, int pageTotal, List<ExpandDirectoryItem> items);

}
