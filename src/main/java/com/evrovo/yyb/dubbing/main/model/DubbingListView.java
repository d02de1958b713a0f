/*
 * Lets the presenter hand the loaded catalogue items to the screen that displays them.
 */
package com.evrovo.yyb.dubbing.main.model;

import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface DubbingListView extends BaseView {

    void showList(List<KanTuPeiYinListItem> dataList);
}
