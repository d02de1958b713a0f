/*
 * Builds the class home screen by chaining two loads. ClazzHomeModel first returns the class list,
 * the apply state and the student name; HomeworkListModel then fetches homework for the user in
 * UserSession. Only after that does the view get everything in one showClazzHome call. Homework is
 * filtered in place down to items still open at the nowTime it came with. The presenter also loads
 * one class's detail and cancels a pending join request through the API service.
 */
package com.evrovo.yyb.me.clazz.presenter;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.HomeworkListModel;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.ClazzHomeModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.me.clazz.view.ClazzHomeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级列表的业务逻辑
 */
public class ClazzListPresenter extends ModelView<ClazzHomeModel, ClazzHomeView> {
    /**
     * Each presenter owns a new ClazzHomeModel paired with the given view.
     */
    public ClazzListPresenter(ClazzHomeView view){
        setModelAndView(new ClazzHomeModel(), view);
    }

    /**
     * 加载班级列表
     */
    public void loadClazzList(String uid){
        model.loadClazzHome(uid, new ClazzHomeModel.ClazzHomeCallback() {
            @Override
            public void onClazzHomeLoaded(final List<ClazzListBean> clazzList, final ApplyStateBean applyState, final String studentName) {

                // Homework is fetched for UserSession.getUid(), not for the uid argument of
                // loadClazzList, so the two ids differ if a caller passes another user.
                new HomeworkListModel().fetchAll(false, UserSession.getUid(), null, new HomeworkListModel.HomeworkListCallback() {
                    @Override
                    public void onLoaded(List<HomeworkListItem> homeworkItems, long nowTime) {
                        // 去掉已完成、已过期和尚未发布的作业
                        if(homeworkItems != null && homeworkItems.size() > 0) {
                            // Removing item i moves the next item into slot i, so i-- makes the
                            // loop check that slot again. For example, with [A, B, C] where A and
                            // B have status "1": at i=0 A goes and i becomes -1, then 0; B is now
                            // at 0 and goes the same way; C is checked next. Without i-- B would
                            // be skipped.
                            for(int i = 0; i < homeworkItems.size(); i++) {
                                HomeworkListItem item = homeworkItems.get(i);
                                // Status "1" items are dropped first, whatever their times.
                                if("1".equals(item.getStatus())) {
                                    homeworkItems.remove(i);
                                    i--;
                                } else if((0 != item.getEndTime() && item.getEndTime() < nowTime) || item.getPublishTime() > nowTime) {
                                    homeworkItems.remove(i);
                                    i--;
                                }
                            }
                        }

                        // The filtered list is the model's own list, changed in place, and it is
                        // still null if the model passed null.
                        view.showClazzHome(clazzList, applyState, studentName, homeworkItems, nowTime);
                    }

                    @Override
                    public void onError(String error) {
                        // On a homework failure the classes are still shown, with null homework
                        // and 0 in place of nowTime.
                        view.showClazzHome(clazzList, applyState, studentName, null, 0);
                    }
                });

            }

            // Unused for this load; class detail reaches the view only through loadClazzDetail.
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfo) {

            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }

    /**
     * 加载班级详情
     */
    public void loadClazzDetail(String classId){
        // Reuses ClazzHomeCallback, so only onClazzInfoLoaded carries data for this load.
        model.loadClazzInfo(classId, new ClazzHomeModel.ClazzHomeCallback() {

            @Override
            public void onClazzHomeLoaded(List<ClazzListBean> clazzList, ApplyStateBean applyState, String studentName) {

            }

            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfo) {
                view.showClazzInfo(clazzInfo);
            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }

    /**
     * 退出班级
     */
    public void cancelApply(String clazzId, String uid) {
        // cancelApply takes clazzId first, the reverse of the argument order in dismissClazz.
        HttpManager.getInstance().getApiService().cancelApply(clazzId, uid).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // onApplyCancelled is the success signal, as in ClazzInfoPresenter.dismissClazz.
                view.onApplyCancelled();
            }

            // Failures show the message and skip onApplyCancelled.
            @Override
            public void onBizError(BaseCallModel callModel) {
                view.showError(callModel.msg);
            }

            @Override
            public void onError(String errMsg) {
                view.showError(errMsg);
            }
        });
    }
}
