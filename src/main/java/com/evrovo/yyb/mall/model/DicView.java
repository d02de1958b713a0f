/*
 * View contract receiving dictionary results, either grouped by type in a map or as one list.
 */
package com.evrovo.yyb.mall.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;
import java.util.Map;

public interface DicView extends BaseView {

    void showDicMap(Map<String,List<DicItem>> dicMap);

    void showDicList(List<DicItem> dicItems);
}
