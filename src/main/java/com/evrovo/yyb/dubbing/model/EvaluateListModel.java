/*
 * Parses one page of evaluations of a dubbing work from a JSON string into
 * KanTuPeiYinEvaluateListItem objects. As a side effect it stores the total, the derived page
 * count and the userIsEvaluated flag in public fields, which the caller reads after the call.
 */
package com.evrovo.yyb.dubbing.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.framework.model.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看图配音作品评论数据模型
 */
public class EvaluateListModel extends ServerUrls {
    public int pageSize = 10;
    public int total = 0;
    public int pageCount = 0;
    public boolean userEvaluated = false;
    private Context context;

    public EvaluateListModel(Context c) {
        context = c;
    }

    /**
     * 解析作品评价列表 json 数据
     */
    public List<KanTuPeiYinEvaluateListItem> parseEvaluateList(String json) throws JSONException {
        List<KanTuPeiYinEvaluateListItem> itemList = new ArrayList<>();
        // A null or empty string returns an empty list and leaves total, pageCount and
        // userEvaluated as they were. Any missing key throws JSONException.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jb = new JSONObject(json);
            total = jb.getInt("total");
            // The division is done on a double, so a last partial page counts. Example: a total of
            // 25 with pageSize 10 gives ceil(2.5) = 3 pages.
            pageCount = (int) Math.ceil( jb.getDouble("total") / pageSize);
            // Only the value 1 counts as evaluated; any other integer gives false.
            userEvaluated = jb.getInt("userIsEvaluated") == 1 ? true : false;
            JSONArray evaluateList = jb.getJSONArray("evaluateList");
            for (int i = 0; i < evaluateList.length(); i++) {
                JSONObject je = evaluateList.getJSONObject(i);
                KanTuPeiYinEvaluateListItem item = new KanTuPeiYinEvaluateListItem();
                item.setId(je.getString("id"));
                item.setStar(je.getInt("star"));
                item.setContent(je.getString("content"));
                item.setUserPhoto(je.getString("userPhoto"));
                item.setUserName(je.getString("userName"));
                item.setCreateDate(je.getString("createDate"));
                itemList.add(item);
            }
        }
        return itemList;
    }

}
