/*
 * Fetches a single finish rate and hands it to a ProgressCallback as a whole percentage. It pairs
 * a new ZzyHomeworkModel with the callback and reuses one HomeworkCallback whose only active
 * method is onProgress. The error methods and the other callbacks do nothing, so a failed request
 * produces no progress call.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;

import java.util.List;

/**
 * 仅用于获取进度
 */
public class ZzyProgressPresenter extends ModelView<ZzyHomeworkModel, ProgressCallback> {

    public ZzyProgressPresenter(ProgressCallback homeworkView) {
        setModelAndView(new ZzyHomeworkModel(), homeworkView);
    }


    ZzyHomeworkModel.HomeworkCallback progressCallback = new ZzyHomeworkModel.HomeworkCallback() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onProgress(double progress) {
            // -1 is passed through unchanged; scaling it would give -100.
            if (progress == -1) {
                view.onProgress(-1);
            } else {
                // The fraction is scaled and rounded, e.g. 0.456 becomes 45.6 and then 46.
                view.onProgress((int)Math.round(100 * progress));
            }
        }

        @Override
        public void onPackage(ZybPackageItem zybPackageItem) {

        }

        @Override
        public void onPagedList(List<ZzyListItem> data, int pageNo, int totalPage) {

        }

        @Override
        public void onList(List<ZzyListItem> data) {

        }

        @Override
        public void onFinishDetails(List<ZzyDetailFinishItem> result) {

        }

        @Override
        public void onErrorMessage(String msg) {

        }

        @Override
        public void onServerMessage(String msg) {

        }

        @Override
        public void onError(HttpErrorItem errorItem) {

        }
    };

    public void loadProgress(String clazzId, String userId) {

        // The type argument is always "1" here.
        model.loadProgress("1", clazzId, userId, progressCallback);

    }
}
