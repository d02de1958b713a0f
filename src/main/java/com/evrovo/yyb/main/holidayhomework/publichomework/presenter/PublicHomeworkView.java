/*
 * The screen contract the presenter drives: it receives submitted ids, full or appended homework
 * lists, errors, completion detail and custom homework.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.presenter;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;

import java.util.List;

public interface PublicHomeworkView extends BaseView {

    void onHomeworkSubmitted(String homeworkId);

    void showHomeworkList(List<ZybKfItem> listLoaded);

    void appendHomeworkList(List<ZybKfItem> items);

    void showError(String msg);

    /**
     * Receives null when no completion item came back.
     */
    void showCompleteDetail(HolidayHomeworkDetailCompleteItem completeItem);

    void showCustomHomework(ZybKfItem customItem, String detailId);
}
