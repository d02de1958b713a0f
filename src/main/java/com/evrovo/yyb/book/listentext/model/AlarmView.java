/*
 * Screen contract for alarms: AlarmPresenter.loadAlarms pushes the stored alarms into showAlarms.
 */
package com.evrovo.yyb.book.listentext.model;

import com.evrovo.yyb.book.listentext.alarm.AlarmItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface AlarmView extends BaseView {

    void showAlarms(List<AlarmItem> data);

}
