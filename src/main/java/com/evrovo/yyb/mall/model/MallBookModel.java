/*
 * Requests one page of shop books filtered by subject, school year, grade, publishing version and
 * book type. It reports the total count, page count and parsed items to a MallBookListener, and
 * errors reach the same listener through createCallback.
 */
package com.evrovo.yyb.mall.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class MallBookModel extends CallbackFactory {

    public void requestBooks(String subjectType,
                             String schoolYearId,
                             String gradeId,
                             String publishVersionId,
                             String bookType,
                             int pageSize, int pageIndex, MallBookListener listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject extra) {
                // fastjson's getIntValue gives 0 when a key is absent, so a response without
                // "count" or "totalPage" reports zero.
                int count = data.getIntValue("count");
                int pages = data.getIntValue("totalPage");
                // The list field is read as a JSON string and parsed into MallBookItem objects.
                List<MallBookItem> list = JSON.parseArray(data.getString("list"),MallBookItem.class);
                listener.onBooksLoaded(count,pages,list);
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };
        HttpManager.getInstance().getApiService().getShopBooks(subjectType,schoolYearId,gradeId,publishVersionId,bookType,pageSize,pageIndex).enqueue(createCallback(true,listener,callback));
    }


    public interface MallBookListener extends ErrorCallback {

        void onBooksLoaded(int count, int pages, List<MallBookItem> books);

    }

}
