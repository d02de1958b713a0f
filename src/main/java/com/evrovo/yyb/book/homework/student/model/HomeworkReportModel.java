/*
 * Loads the report for one homework and passes it to a HomeworkReportListener in a single
 * callback. The response obj becomes the list of HomeworkReportItem, while the attributes object
 * supplies the homework name, finish time, first finishers and the challenge record id, each
 * falling back to an empty string or null when absent. Business and transport errors both go to
 * onServerMessage.
 */
package com.evrovo.yyb.book.homework.student.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 作业报告
 */
public class HomeworkReportModel extends CallbackFactory {

    /**
     * Parameters arrive as userId then id, but the API is called with id first, so callers must
     * pass them in this method's order.
     */
    public void loadReport(String userId,String id,HomeworkReportListener listener) {
        HttpManager.getInstance().getApiService().getHomeworkReport(id,userId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                ArrayList<HomeworkReportItem> list = null;
                if (baseCallModel.obj!= null){
                    list = (ArrayList<HomeworkReportItem>) JSON.parseArray(baseCallModel.obj.toString(), HomeworkReportItem.class);
                }

                // Defaults handed to the listener when attributes or a key is missing: empty
                // strings for the texts and the challenge id, null for the first-finisher list.
                String homeworkName = "";
                String finishTime = "";
                List<FirstCompleteHomeworkItem> firstList = null;
                String challengeId = "";
                if (baseCallModel.attributes!=null){
                    JSONObject attributes = JSON.parseObject(baseCallModel.attributes.toString());
                    if (attributes.containsKey("homeworkName")){
                        homeworkName = attributes.getString("homeworkName");
                    }
                    if (attributes.containsKey("finishTime")){
                        finishTime = attributes.getString("finishTime");
                    }
                    // No containsKey check here: a missing key makes getString return null, and
                    // fastjson's parseArray returns null for null text, so firstList stays null.
                    firstList = JSON.parseArray(attributes.getString("firstFinishedUser"), FirstCompleteHomeworkItem.class);
                    if (attributes.containsKey("challengeRecords")){
                            // The key can exist with a null value; challengeId then keeps its
                            // empty-string default.
                            JSONObject challengeRecords = attributes.getJSONObject("challengeRecords");
                            if (challengeRecords != null) challengeId = challengeRecords.getString("recordId");
                    }
                }

                listener.onReportLoaded(homeworkName,finishTime,list,firstList,challengeId);
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                listener.onServerMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                listener.onServerMessage(msg);
            }
        });
    }

    public interface HomeworkReportListener extends ErrorCallback {
        void onReportLoaded(String homeworkName, String finishTime, ArrayList<HomeworkReportItem> list, List<FirstCompleteHomeworkItem> firstList,String challengeId);
    }
}
