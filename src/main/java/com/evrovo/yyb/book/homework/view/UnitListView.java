/*
 * Display contract for the unit screens, with one method per UnitListPresenter result. Unlike the
 * other views here, it does not extend BaseView. showUnits, showUnitDownloads, showDownloadItems
 * and showCourseTrain may receive null, because the presenter forwards model results unchanged.
 */
package com.evrovo.yyb.book.homework.view;

import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.homework.model.item.CourseTrainItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;

import java.util.ArrayList;
import java.util.List;

public interface UnitListView {
    void showUnits(List<UnitDownloadListItem> list);
    void showUnitDownloads(List<UnitDownloadListItem> list);
    void showDownloadItems(List<DownLoadItem> list);
    void showCourseTrain(CourseTrainItem courseTrainItem);
    void showMessage(String msg);
    void showSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items);
}
