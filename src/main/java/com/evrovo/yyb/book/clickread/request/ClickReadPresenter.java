/*
 * Connects ClickReadRequest as the model with a ClickReadSubmitCallback view: loadRectInfo asks
 * the model for a cut's boundary data using the session user id, and the callback field receives
 * the result. On data it hides loading and, when save is set, writes the string to rectInfo.json
 * under the book's download path before reporting success; otherwise it reports success directly.
 * Request errors hide loading and are forwarded unchanged.
 */
package com.evrovo.yyb.book.clickread.request;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

public class ClickReadPresenter extends ModelView<ClickReadRequest, ClickReadSubmitCallback> {

    public ClickReadPresenter(String bookId, ClickReadSubmitCallback callback){
        this.bookId = bookId;
        setModelAndView(new ClickReadRequest(), callback);
    }

    ClickReadRequest.ClickReadCallback callback = new ClickReadRequest.ClickReadCallback(){

        @Override
        public void onRectInfo(String id, boolean save, String rect) {
            view.hideLoading();
            if(save) {
                try {
                    // The file name is appended straight onto whatever path buildPath returns for
                    // this book and cut id.
                    String filePath = DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, id) + "rectInfo.json";
                    File file = new File(filePath);
                    CommonUtils.saveStringToFile(rect, filePath);
                    view.onSubmitSuccess(id, rect);
                }catch (IOException e){
                    // An IOException from the write is reported as an error with code 1, and
                    // onSubmitSuccess is skipped for that response.
                    view.onError(new HttpErrorItem(1,"","保存文件失败，请检查是否打开存储权限"));
                }
            }else {
                view.onSubmitSuccess(id, rect);
            }
        }

        @Override
        public void onErrorMessage(String message) {

        }

        @Override
        public void onServerMessage(String message) {

        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.onError(errorItem);
        }

    };

    /**
     * Assigned in the constructor; the anonymous callback reads it only when a response arrives.
     */
    private String bookId;

    /**
     * 获取点读的切图边界信息
     *
     * @param id 切图id
     */
    public void loadRectInfo(String id, boolean save) {
        model.fetchRectInfo(UserSession.getUid(),id ,save, callback);
    }

}
