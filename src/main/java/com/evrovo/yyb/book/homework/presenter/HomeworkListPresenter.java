/*
 * Connects a HomeworkListView to one HomeworkListModel for a course, unit and side fixed at
 * construction. loadHomeworks restarts at page 1 and loadAllHomeworks fetches in one request; both
 * hand results to showHomeworks. loadMoreHomeworks asks for the next page and hands results to
 * showMoreHomeworks. Every success path replaces a null list with an empty one before the view
 * sees it, and every error goes to showMessage.
 */
package com.evrovo.yyb.book.homework.presenter;

import com.evrovo.yyb.book.homework.model.HomeworkListModel;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListPresenter extends ModelView<HomeworkListModel, HomeworkListView> {

    private String courseId;
    private boolean isStudentSide;
    private String unitId;

    /**
     * courseId is passed to the model as objectId. The model is created once here, so its page
     * counter and page total carry across all load calls.
     */
    public HomeworkListPresenter(HomeworkListView view, String courseId, String unitId, boolean isStudentSide) {
        this.courseId = courseId;
        this.isStudentSide = isStudentSide;
        this.unitId = unitId;
        setModelAndView(new HomeworkListModel(), view);
    }

    public void loadHomeworks() {
        model.refresh(isStudentSide, courseId, unitId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onLoaded(List<HomeworkListItem> list, long currentTime) {
                if(list == null) {
                    list = new ArrayList<>();
                }

                view.showHomeworks(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Shows nothing until loadHomeworks or loadAllHomeworks has succeeded once, because the
     * model's page total is 0 before then and loadNextPage skips the request.
     */
    public void loadMoreHomeworks() {
        model.loadNextPage(isStudentSide, courseId, unitId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onLoaded(List<HomeworkListItem> list, long currentTime) {
                if(list == null) {
                    list = new ArrayList<>();
                }

                view.showMoreHomeworks(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Uses the model's current page number without resetting it to 1 first.
     */
    public void loadAllHomeworks() {
        model.fetchAll(isStudentSide, courseId, unitId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onLoaded(List<HomeworkListItem> list, long currentTime) {
                if(list == null) {
                    list = new ArrayList<>();
                }

                view.showHomeworks(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }
        });
    }
}
