/*
 * Lets a caller submit homework without a presenter by building a new ZzyHomeworkModel on each
 * call and adapting its full HomeworkCallback to a two-method SubmitCallback. Only onSuccess and
 * onError are forwarded; onErrorMessage, onServerMessage and the loader callbacks are dropped.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;

import java.util.List;

/**
 * 帮助提交
 */
public class ZzySubmitHelper {

    /**
     * The model reads data field by field and both forwarding methods call callback directly, so
     * neither may be null.
     */
    public static void submitHomework(ZzySubmitItem data, final SubmitCallback callback) {
        new ZzyHomeworkModel().submitHomework(data, new ZzyHomeworkModel.HomeworkCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onProgress(double progress) {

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
                callback.onError(errorItem);
            }
        });
    }

    /**
     * Reports a submission's outcome to the caller as either success or an HttpErrorItem.
     */
    public interface SubmitCallback {

        void onSuccess();

        void onError(HttpErrorItem errorItem);
    }

}
