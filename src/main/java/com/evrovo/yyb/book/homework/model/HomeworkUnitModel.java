/*
 * Wraps several API calls about a read book's units and resources. Each call is enqueued
 * asynchronously and answered through a UnitCallback. Each fetch method parses its own response:
 * fastjson binding for units, download items and course training, and a hand-written org.json walk
 * for speech evaluations. It then passes the result to one matching callback method, or a message
 * to onError. The class keeps no state between calls, so its methods can be called in any order.
 * Callers implement all five callback methods, but a given fetch invokes only its result method
 * and onError.
 */
package com.evrovo.yyb.book.homework.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.homework.model.item.CourseTrainItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkUnitModel extends CallbackFactory {

    /**
     * One callback type is shared by every fetch method. fetchUnits and fetchUnitDownloads both
     * report through onUnits, so a caller tells them apart only by which fetch it started.
     */
    public interface UnitCallback {
        void onUnits(List<UnitDownloadListItem> list);

        void onError(String msg);

        void onDownloadItems(List<DownLoadItem> downLoadItems);

        void onCourseTrain(CourseTrainItem item);

        void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> items);
    }

    /**
     * Binds the whole attributes object to CourseTrainItem; a response with no attributes makes
     * onCourseTrain receive null.
     */
    public void fetchCourseTrain(String readbookId, final UnitCallback callback) {
        HttpManager.getInstance().getApiService().getCourseTrainList(readbookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                CourseTrainItem item = null;
                if (model.attributes != null) {
                    item = JSON.parseObject(model.attributes.toString(), CourseTrainItem.class);
                }
                callback.onCourseTrain(item);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }


    /**
     * Reports an empty list when obj is null or its text is empty, and otherwise the result of
     * parseSpeechEvaluations. A JSONException from parsing becomes an onError call rather than
     * reaching HttpCallback.
     */
    public void fetchSpeechEvaluations(String oralId, final UnitCallback callback) {
        HttpManager.getInstance().getApiService().getOralUnits(oralId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

                ArrayList<SpeechEvaluationListItem> listItems = null;
                try {
                    // The cast holds because parseSpeechEvaluations always builds an ArrayList.
                    listItems = model.obj == null || TextUtils.isEmpty(model.obj.toString()) ? new ArrayList<SpeechEvaluationListItem>() : (ArrayList<SpeechEvaluationListItem>) parseSpeechEvaluations(model.obj.toString());
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                    // Returning here keeps onSpeechEvaluations from also running after the error
                    // has been reported.
                    return;
                }

                callback.onSpeechEvaluations(listItems);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);

            }
        });
    }

    /**
     * Parses a JSON array of sections into SpeechEvaluationListItem objects in input order; each
     * section has "id", "name" and a "subUnit" array of units. An empty string gives an empty
     * list. A missing key throws JSONException from the org.json getters, so one incomplete entry
     * fails the whole parse.
     */
    public List<SpeechEvaluationListItem> parseSpeechEvaluations(String json) throws JSONException {
        List<SpeechEvaluationListItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            JSONArray itemsJson = new JSONArray(json);
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.getJSONObject(i);
                SpeechEvaluationListItem item = new SpeechEvaluationListItem();
                item.setId(itemJson.getString("id"));
                item.setName(itemJson.getString("name"));
                JSONArray unitsJson = itemJson.getJSONArray("subUnit");
                List<SpeechEvaluationListUnitItem> unitItems = new ArrayList<>();
                for (int j = 0; j < unitsJson.length(); j++) {
                    JSONObject unitJson = unitsJson.getJSONObject(j);
                    SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                    unitItem.setOralunitId(unitJson.getString("oralunitId"));
                    unitItem.setName(unitJson.getString("name"));
                    unitItem.setLanguage(unitJson.getString("language"));
                    unitItem.setQuantity(unitJson.getString("quantity"));
                    // Only the value 1 sets hasTalk to true and any other number gives false; a
                    // value that cannot be read as an int throws JSONException.
                    unitItem.setHasTalk(unitJson.getInt("hasTalk") == 1 ? true : false);
                    unitItems.add(unitItem);
                }
                item.setListUnit(unitItems);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Binds obj as an array of UnitDownloadListItem; a null obj reaches onUnits as null.
     */
    public void fetchUnits(String id, final UnitCallback callback) {
        HttpManager.getInstance().getApiService().getResourceList(id).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<UnitDownloadListItem> unitDownloadList = null;
                if (model.obj != null) {
                    unitDownloadList = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                }
                callback.onUnits(unitDownloadList);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Parses the response and calls back exactly as fetchUnits does, but against the
     * getUnitDownloadList endpoint.
     */
    public void fetchUnitDownloads(String id, final UnitCallback callback) {
        HttpManager.getInstance().getApiService().getUnitDownloadList(id).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<UnitDownloadListItem> unitDownloadList = null;
                if (model.obj != null) {
                    unitDownloadList = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                }
                callback.onUnits(unitDownloadList);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Takes the items from the "listenList" value inside attributes rather than from obj.
     */
    public void fetchDownloadItems(String readBookId, UnitCallback callback) {
        HttpManager.getInstance().getApiService().getListenModules(readBookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<DownLoadItem> list = null;
                if (model.attributes != null) {
                    // attributes is parsed with fastjson so that "listenList" can be pulled out as
                    // text and bound to DownLoadItem.
                    com.alibaba.fastjson.JSONObject attributes = JSON.parseObject(model.attributes.toString());
                    list = JSON.parseArray(attributes.getString("listenList"), DownLoadItem.class);
                    callback.onDownloadItems(list);
                } else {
                    // When attributes are missing, the null list is passed on to onDownloadItems.
                    callback.onDownloadItems(list);
                }
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                callback.onError(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }
}
