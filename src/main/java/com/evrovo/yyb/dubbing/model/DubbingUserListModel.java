/*
 * Parses one page of the picture-dubbing user list from a JSON reply into KanTuPeiYinUserItem
 * objects. parseUserList returns the page's items and also stores the page count, the total count
 * and the caller's own entry in public fields. Callers read those fields after each parse to drive
 * paging and to show their own record.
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
 * 看图配音-配音用户列表数据处理Model
 */

public class DubbingUserListModel extends ServerUrls {
    private Context context;
    private int pageSize = 10;
    public int totalPage = 0;
    public int total = 0;
    /**
     * Set only when a reply carries a non-null "self" object; a later reply without one leaves the
     * earlier value in place.
     */
    public KanTuPeiYinUserItem selfItem;

    public DubbingUserListModel(Context context) {
        this.context = context;
    }

    // 解析数据得到用户列表
    public List<KanTuPeiYinUserItem> parseUserList(String jsonString) throws JSONException {
        List<KanTuPeiYinUserItem> items = new ArrayList<>();
        // For a null or empty string the list comes back empty, and totalPage, total and selfItem
        // keep their previous values.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject rootObject = new JSONObject(jsonString);
            // getInt throws JSONException when the key is missing or not numeric, so these counts
            // are required in every non-empty reply.
            totalPage = rootObject.getInt("totalPage");
            total = rootObject.getInt("total");

            // 获取到自己配音数据
            if (!rootObject.isNull("self")) {
                JSONObject jsonObject = rootObject.getJSONObject("self");
                selfItem = new KanTuPeiYinUserItem();
                selfItem.setUserId(jsonObject.getString("userId"));
                selfItem.setUserName(jsonObject.getString("userName"));
                selfItem.setUserPhoto(jsonObject.getString("userPhoto"));
                selfItem.setShareTimes(jsonObject.getInt("shareTimes"));
                selfItem.setResourceId(jsonObject.getString("resourceId"));
                selfItem.setHitTimes(jsonObject.getInt("hitTimes"));
                selfItem.setLikesTimes(jsonObject.getInt("likesTimes"));
                selfItem.setEvaluateTimes(jsonObject.getInt("evaluateTimes"));
                selfItem.setEvaluateAvgStar(jsonObject.getDouble("evaluateAvgStar"));
                // Flags arrive as integers and only 1 counts as true, so 0, 2 or -1 all give
                // false.
                selfItem.setLike(jsonObject.getInt("isLike") == 1);
                selfItem.setEvaluate(jsonObject.getInt("isEvaluate") == 1);
                selfItem.setUpdateDate(jsonObject.getString("updateDate"));
            }

            // dataList is required; an empty array gives an empty list, while totalPage and total
            // are still updated.
            JSONArray jsonArray = rootObject.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KanTuPeiYinUserItem item = new KanTuPeiYinUserItem();
                item.setUserId(jsonObject.getString("userId"));
                item.setUserName(jsonObject.getString("userName"));
                item.setUserPhoto(jsonObject.getString("userPhoto"));
                item.setResourceId(jsonObject.getString("resourceId"));
                item.setShareTimes(jsonObject.getInt("shareTimes"));
                item.setHitTimes(jsonObject.getInt("hitTimes"));
                item.setLikesTimes(jsonObject.getInt("likesTimes"));
                item.setEvaluateTimes(jsonObject.getInt("evaluateTimes"));
                item.setEvaluateAvgStar(jsonObject.getDouble("evaluateAvgStar"));
                item.setLike(jsonObject.getInt("isLike") == 1);
                item.setEvaluate(jsonObject.getInt("isEvaluate") == 1);
                item.setUpdateDate(jsonObject.getString("updateDate"));
                // Items keep the order of the array.
                items.add(item);
            }
        }
        return items;
    }

}
