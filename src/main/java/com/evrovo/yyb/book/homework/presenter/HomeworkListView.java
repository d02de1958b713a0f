/*
 * Display side of the homework list; currentTime is the server time carried in the response, or 0
 * when the response had none, and the lists are never null.
 */
package com.evrovo.yyb.book.homework.presenter;

import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface HomeworkListView extends BaseView {
    void showMessage(String msg);
    void showHomeworks(List<HomeworkListItem> items, long currentTime);
    void showMoreHomeworks(List<HomeworkListItem> items, long currentTime);
}
