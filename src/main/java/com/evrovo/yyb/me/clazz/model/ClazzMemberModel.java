/*
 * Loads the member list of a class in one request and returns it as a ClazzMemberBean through a
 * ClazzMemberCallback. Paging state lives in the instance. Because the page size is
 * Integer.MAX_VALUE, the first page holds every member. reloadMembers resets the page to 1 before
 * loading again, and the total page count from the last reply is kept in totalPage.
 */
package com.evrovo.yyb.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzMemberModel extends CallbackFactory {

    private int pageSize = Integer.MAX_VALUE;
    private int page = 1;
    private int totalPage = 0;

    public interface ClazzMemberCallback extends CallbackFactory.ErrorCallback {
        void onMembersLoaded(ClazzMemberBean bean);
    }

    public void loadMembers(String classId, ClazzMemberCallback callback) {
        HttpManager.getInstance().getApiService().getClazzMembers(classId, pageSize, page).enqueue(new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                // A reply without obj (a class with no members) is shown as an empty page.
                ClazzMemberBean classMemberBean = new ClazzMemberBean();
                if (response != null && response.obj != null) {
                    classMemberBean = JSON.parseObject(response.obj.toString(), ClazzMemberBean.class);
                    // totalPage is only updated when obj is present, so an empty reply leaves the
                    // previous value in place.
                    totalPage = classMemberBean.getTotalPage();
                }
                callback.onMembersLoaded(classMemberBean);
            }

            @Override
            public void onBizError(BaseCallModel response) {
                callback.onServerMessage(response.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

    public void reloadMembers(String classId, ClazzMemberCallback callback) {
        // Resetting first makes the request ask for page 1, whatever page held before.
        page = 1;
        loadMembers(classId, callback);
    }

}
