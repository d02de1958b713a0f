/*
 * Fetches the contest list over HTTP and hands the outcome to a ContestListener. It passes the
 * parsed items on success, the server's msg on a business error, and a wrapped error item on a
 * transport failure. Each call to loadContests ends in exactly one of these callbacks, after the
 * asynchronous request completes.
 */
package com.evrovo.yyb.contest.module;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestModel {

    public interface ContestListener extends CallbackFactory.ErrorCallback {
        void onContestsLoaded(List<ContestItemBean> contests);
    }

    public void loadContests(ContestListener listener) {
        HttpManager.getInstance().getApiService().getActivities()
                .enqueue(new HttpCallback<JSONObject>() {


                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        // A null obj yields an empty list, so listeners never receive null here;
                        // otherwise the text of obj is parsed as a JSON array of ContestItemBean.
                        List<ContestItemBean> contests = model.obj != null ? JSON.parseArray(model.obj.toString(), ContestItemBean.class) : new ArrayList<>();
                        listener.onContestsLoaded(contests);
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        listener.onServerMessage(model.msg);
                    }

                    @Override
                    public void onError(String message) {
                        // Transport failures carry only a message, so code 0 and an empty second
                        // field are filled in.
                        listener.onError(new HttpErrorItem(0, "", message));
                    }
                });
    }


}
