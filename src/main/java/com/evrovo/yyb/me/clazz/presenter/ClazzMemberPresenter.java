/*
 * Manages a class's member list. loadClazzMembers asks ClazzMemberModel to reload the members and
 * hands the ClazzMemberBean to the view. removeMember sends a delete request through the API
 * service. A removal reports success only through onMembersRemoved and does not reload the list
 * itself, so another loadClazzMembers call is needed to get a fresh list. Errors on both paths end
 * in view.showError.
 */
package com.evrovo.yyb.me.clazz.presenter;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.ClazzMemberModel;
import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;
import com.evrovo.yyb.me.clazz.view.ClazzMemberView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级成员的业务逻辑
 */
public class ClazzMemberPresenter extends ModelView<ClazzMemberModel, ClazzMemberView> {

    /**
     * Each presenter owns a new ClazzMemberModel paired with the given view.
     */
    public ClazzMemberPresenter(ClazzMemberView view) {
        setModelAndView(new ClazzMemberModel(), view);
    }


    /**
     * 更新班级成员(删除班级成员)
     */
    public void removeMember(String clazzId, String studentIds) {
        // studentIds is forwarded as a single string to the deleteClazzMembers endpoint, which
        // ClazzInfoPresenter also uses when a student leaves a class.
        HttpManager.getInstance().getApiService().deleteClazzMembers(clazzId, studentIds).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // onMembersRemoved is the success signal; the reply body is not read.
                view.onMembersRemoved();
            }

            // A failed removal shows the message and does not call onMembersRemoved.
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



    /**
     * 加载班级成员
     */
    public void loadClazzMembers(String clazzId){
        // reloadMembers is the model call used for loading; the member bean goes to showMembers
        // unchanged.
        model.reloadMembers(clazzId, new ClazzMemberModel.ClazzMemberCallback() {
            @Override
            public void onMembersLoaded(ClazzMemberBean clazzMember) {
                view.showMembers(clazzMember);

            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            // Server and error messages both go to showError alike.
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
}
