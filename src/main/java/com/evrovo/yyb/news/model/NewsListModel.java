/*
 * Requests one page of app news through HttpManager's alternate API service. A successful reply is
 * parsed into NewsAllListItem objects and a total count, the page count is worked out, and all
 * three go to NewsListCallback. The request is queued asynchronously. Failures are routed by
 * CallbackFactory.createCallback to the callback's error methods.
 */
package com.evrovo.yyb.news.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.List;

/**
 * Model: newsList
 */
public class NewsListModel extends CallbackFactory {

    public void loadList(String type,String category,String sort,final int pageSize, int currPage, final NewsListCallback callback) {


        DataCallback dataCallback=new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

                // With a null data object, the callback gets a null list and a count of 0; the
                // presenter replaces the null with an empty list.
                List<NewsAllListItem> newslist=null;
                int count=0;
                if (data!=null){
                    newslist=JSON.parseArray(data.getString("list"), NewsAllListItem.class);
                    count=data.getIntValue("count");
                }

                // The page count comes from the total item count and the page size used for this
                // request.
                int totalPage= CommonUtils.getPageCount(count,pageSize);

                callback.onNewsLoaded(newslist,count,totalPage);

            }

            @Override
            public void onResponse(BaseCallModel result) {

            }
        };
        // type, category and sort are passed through as given, along with the page size and the
        // 1-based page number.
        HttpManager.getInstance().getAltApiService().queryAppNews(type,category,sort,pageSize,currPage).enqueue(createCallback(true,callback,dataCallback));

    }

    public interface NewsListCallback extends ErrorCallback {

        void onNewsLoaded(List<NewsAllListItem> newsList,int count,int maxPage);

    }

}
