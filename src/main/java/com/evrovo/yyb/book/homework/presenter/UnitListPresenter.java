/*
 * Connects a UnitListView to a HomeworkUnitModel, with one load method per model fetch. Each
 * method passes a new UnitCallback that implements all five methods, forwards the results it
 * expects to the view and leaves the rest empty. Most of them also send onError text to
 * showMessage. Results reach the view unchanged, so null lists from the model are not replaced.
 */
package com.evrovo.yyb.book.homework.presenter;

import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.homework.model.HomeworkUnitModel;
import com.evrovo.yyb.book.homework.model.item.CourseTrainItem;
import com.evrovo.yyb.book.homework.view.UnitListView;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

public class UnitListPresenter extends ModelView<HomeworkUnitModel, UnitListView> {

    public UnitListPresenter(UnitListView view) {
        setModelAndView(new HomeworkUnitModel(), view);
    }

    /**
     * fetchUnits' result goes to showUnits; a response without obj arrives there as a null list.
     */
    public void loadUnits(String readbookId) {
        model.fetchUnits(readbookId, new HomeworkUnitModel.UnitCallback() {
            @Override
            public void onUnits(List<UnitDownloadListItem> items) {
                view.showUnits(items);
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onDownloadItems(List<DownLoadItem> items) {
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items) {
            }
        });
    }

    /**
     * Receives the same item type as loadUnits, but from the unit-download endpoint and shown
     * through showUnitDownloads.
     */
    public void loadUnitsAll(String readbookId) {
        model.fetchUnitDownloads(readbookId, new HomeworkUnitModel.UnitCallback() {
            @Override
            public void onUnits(List<UnitDownloadListItem> list) {
                view.showUnitDownloads(list);
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onDownloadItems(List<DownLoadItem> items) {
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items) {
            }
        });
    }

    /**
     * fetchDownloadItems calls only onDownloadItems and onError, so the other three methods here
     * are never reached.
     */
    public void loadDownloadItems(String readBookId) {
        // If the response has no attributes, the model calls onDownloadItems(null), and the view
        // gets the null list.
        model.fetchDownloadItems(readBookId, new HomeworkUnitModel.UnitCallback() {
            @Override
            public void onUnits(List<UnitDownloadListItem> list) {
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onDownloadItems(List<DownLoadItem> list) {
                view.showDownloadItems(list);
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items) {
            }
        });
    }

    /**
     * fetchCourseTrain calls only onCourseTrain and onError; showCourseTrain gets null when the
     * response has no attributes.
     */
    public void loadCourseTrain(final String readBookId) {
        model.fetchCourseTrain(readBookId, new HomeworkUnitModel.UnitCallback() {
            @Override
            public void onUnits(List<UnitDownloadListItem> list) {
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onDownloadItems(List<DownLoadItem> items) {
                view.showDownloadItems(items);
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
                view.showCourseTrain(item);
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items) {
            }
        });
    }

    /**
     * The model passes an empty list rather than null when the response has no obj, so
     * showSpeechEvaluations is never given null.
     */
    public void loadSpeechEvaluations(String readbookid) {
        model.fetchSpeechEvaluations(readbookid, new HomeworkUnitModel.UnitCallback() {
            @Override
            public void onUnits(List<UnitDownloadListItem> list) {
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onDownloadItems(List<DownLoadItem> items) {
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items) {
                view.showSpeechEvaluations(items);
            }
        });
    }
}
