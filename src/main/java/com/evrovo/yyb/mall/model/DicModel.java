/*
 * Fetches dictionary entries from the server in two shapes: fetchDicMap asks one endpoint for
 * several types at once and returns a map keyed by type, while fetchDicList asks a second service
 * and returns one flat list. Each method builds a DataCallback that parses the raw response object
 * with fastjson and calls the matching DicListener method. It then enqueues the request through
 * createCallback, which also routes errors to the same listener.
 */
package com.evrovo.yyb.mall.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicModel extends CallbackFactory {

    public void fetchDicMap(String[] dicTypeArray, DicListener listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject extra) {
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // The map is created before the null check, so an empty or missing response still
                // reaches the listener as an empty map rather than null.
                Map<String,List<DicItem>> dicMap = new HashMap<>();
                if (baseCallModel.obj != null && !TextUtils.isEmpty(baseCallModel.obj.toString())) {
                    JSONArray array = JSON.parseArray(baseCallModel.obj.toString());
                    // Each element carries a type key and its item list as a JSON string; a type
                    // repeated in the response overwrites the earlier entry in the map.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String dicType = item.getString("dictType");
                        String jsonList = item.getString("dictList");
                        List<DicItem> list = JSON.parseArray(jsonList,DicItem.class);
                        dicMap.put(dicType,list);
                    }
                }
                listener.onDicMap(dicMap);
            }
        };
        // joinArray turns the type keys into a single request argument before the call.
        HttpManager.getInstance().getApiService().getDictInfo(CommonUtils.joinArray(dicTypeArray)).enqueue(createCallback(false,listener,callback));
    }

    /**
     * 分别获取字典列表
     */
    public void fetchDicList(String[] dicTypeArray, DicListener listener) {
        DataCallback callback = new DataCallback() {
            Map<String, List<DicItem>> dicMap = new HashMap<>();

            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<DicItem> dicItems = null;
                if (baseCallModel.obj != null && !TextUtils.isEmpty(baseCallModel.obj.toString())) {
                    // Unlike fetchDicMap, an empty or missing response reaches the listener as
                    // null, not as an empty collection.
                    dicItems = JSON.parseArray(baseCallModel.obj.toString(), DicItem.class);
                }
                listener.onDicList(dicItems);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject extra) {

            }
        };
        HttpManager.getInstance().getAltApiService().querySysDic(dicTypeArray).enqueue(createCallback(false,listener,callback));
    }

    public interface DicListener extends ErrorCallback {

        void onDicMap(Map<String, List<DicItem>> dicMap);

        void onDicList(List<DicItem> dicItems);
    }

}
