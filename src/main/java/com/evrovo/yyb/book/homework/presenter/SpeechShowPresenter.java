/*
 * Drives the speech show screen by forwarding submit and list-load requests to a HomeworkModel.
 * Both requests share one SubmitCallback. That callback turns upload counts into a percentage,
 * hides loading on a submit result, server message or error, and passes speech items to the view,
 * never as null.
 */
package com.evrovo.yyb.book.homework.presenter;

import com.evrovo.yyb.book.homework.model.HomeworkModel;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

public class SpeechShowPresenter extends ModelView<HomeworkModel, SpeechShowView> {

    public SpeechShowPresenter(SpeechShowView view) {
        setModelAndView(new HomeworkModel(), view);
    }

    /**
     * A single instance serves every request, so progress and results from overlapping calls all
     * reach the same view methods.
     */
    public HomeworkModel.SubmitCallback speechCallback = new HomeworkModel.SubmitCallback() {
        @Override
        public void onUploadProgress(String fullPath, int uploadCount, int totalCount) {
            // percent is the integer part of uploadCount / totalCount × 100. It is 0 when
            // totalCount is zero or negative and capped at 100: 3 of 8 gives 37, and 9 of 8 gives
            // 100.
            double result = (double) uploadCount / (double) totalCount;
            int percent = totalCount <= 0 ? 0 : (int) (result * 100);
            percent = percent > 100 ? 100 : percent;
            view.showProgress(fullPath, uploadCount, totalCount, percent);
        }

        @Override
        public void onSubmitResult(boolean isSuccess) {
            view.hideLoading();
            view.showSubmitResult(isSuccess);
        }

        @Override
        public void onErrorMessage(String msg) {

        }

        @Override
        public void onSpeechListLoaded(List<HomeworkSpeechShowItem> items) {
            if (items == null) {
                items = new ArrayList<>();
            }
            view.showSpeechItems(items);
        }

        @Override
        public void onServerMessage(String msg) {

            // The server text is shown twice, once as a toast and once through showMessage.
            view.hideLoading();
            view.showToast(msg);
            view.showMessage(msg);
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.showToast(item.getMsg());
            view.hideLoading();

        }
    };

    public void submitHomework(HomeworkSubmitItem item) {
        model.submitHomework(item, speechCallback);
    }

    public void loadSpeechShows(String homeworkId) {
        model.loadSpeechShowList(homeworkId, speechCallback);
    }
}
