/*
 * Relays holiday homework data from a ZzyHomeworkModel to a ZzyHomeworkView. loadList,
 * loadDetailList, loadPackage and loadResultList all pass the same callback field, so list,
 * package, finish-detail and error replies arrive in one object, which hides the view's loading
 * indicator before passing the data on. Paging state is kept here, and reloadList resets pageNo.
 * loadClazz uses a separate, lazily created ClazzHomeModel and shows only the first class of the
 * session user.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.me.clazz.model.ClazzHomeModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.ArrayList;
import java.util.List;

public class ZzyHomeworkPresenter extends ModelView<ZzyHomeworkModel, ZzyHomeworkView> {

    private int pageSize = 300;
    /**
     * One-based page sent by loadList and passed back to the view; in this class only reloadList
     * changes it.
     */
    private int pageNo = 1;

    private int totalCount = 0;
    /**
     * Page count from the first page's reply; replies for later pages leave it as it is.
     */
    private int pageCount = 1;

    public ZzyHomeworkPresenter(ZzyHomeworkView view) {
        setModelAndView(new ZzyHomeworkModel(), view);
    }

    public void loadList(String clazzId, String userId) {
        model.loadPagedList("1", pageNo, pageSize, clazzId, userId, callback);
    }

    public void reloadList(String clazzId, String userId){
        // Resetting first makes onPagedList treat the reply as page 1 and refresh totalCount and
        // pageCount.
        pageNo = 1;
        loadList(clazzId,userId);
    }

    public void loadDetailList(String homeworkIds, String userId){
        model.loadList(homeworkIds,userId,callback);
    }

    public void loadPackage(String homeworkId, String userId){
        model.loadPackage(homeworkId,userId,callback);
    }

    public void loadResultList(String homeworkId, String userId){
        model.loadFinishDetails(homeworkId,userId,callback);
    }

    /**
     * Created on the first loadClazz call and reused by later calls.
     */
    ClazzHomeModel clazzModel;

    public void loadClazz() {

        if (clazzModel == null) {
            clazzModel = new ClazzHomeModel();
        }

        clazzModel.loadClazzHome(UserSession.getUid(), new ClazzHomeModel.ClazzHomeCallback() {
            @Override
            public void onClazzHomeLoaded(List<ClazzListBean> list, ApplyStateBean applyState, String errorMessage) {
                view.hideLoading();
                ClazzListBean clazz = null;
                // A null or empty list sends null to showClazzList; when there are several
                // classes, only index 0 is shown.
                if (list != null && list.size() > 0) {
                    clazz = list.get(0);
                }
                view.showClazzList(clazz);
            }

            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfo) {

            }

            @Override
            public void onErrorMessage(String msg) {

            }

            @Override
            public void onServerMessage(String msg) {
                // ClazzHomeModel reports every failed request here, not through onError.
                view.hideLoading();
                // Wrapping the text in an HttpErrorItem lets the view use one showError path for
                // both kinds of failure.
                view.showError(new HttpErrorItem(1, "", msg));
            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {
                view.hideLoading();
                view.showError(httpErrorItem);
            }
        });

    }

    /**
     * The model picks which method fires. The empty bodies mean progress, server-message and
     * error-message reports leave the screen unchanged, loading indicator included.
     */
    ZzyHomeworkModel.HomeworkCallback callback = new ZzyHomeworkModel.HomeworkCallback() {

        @Override
        public void onPagedList(List<ZzyListItem> data, int total, int pageCount) {
            view.hideLoading();
            // A null body becomes an empty list, so the view always gets something it can iterate.
            if (data == null) {
                data = new ArrayList<ZzyListItem>();
            }

            // The pageCount parameter shadows the field, hence the qualified name. Example: a
            // first-page reply with total 40 and pageCount 1 stores both, and a reply that comes
            // while pageNo is 2 still shows 1.
            if (pageNo == 1) {
                totalCount = total;
                ZzyHomeworkPresenter.this.pageCount = pageCount;
            }

            view.showPagedList(data, pageNo, ZzyHomeworkPresenter.this.pageCount);
        }

        @Override
        public void onList(List<ZzyListItem> data) {
            view.hideLoading();
            if(data == null){
                data = new ArrayList<>();
            }
            view.showList(data);
        }

        @Override
        public void onPackage(ZybPackageItem item) {
            view.hideLoading();
            view.showPackage(item);
        }

        @Override
        public void onFinishDetails(List<ZzyDetailFinishItem> list) {
            if(list==null){
                list = new ArrayList<>();
            }
            view.hideLoading();
            view.showFinishDetails(list);
        }

        @Override
        public void onProgress(double progress) {

        }

        @Override
        public void onSuccess() {
            // The first indicator is hidden before showLoading2, so the two are not shown
            // together.
            view.hideLoading();
            view.showLoading2();
        }

        @Override
        public void onServerMessage(String serverMessage) {

        }

        @Override
        public void onErrorMessage(String errorMessage) {
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showError(error);
        }
    };

}
