/*
 * Fetches the test-paper download list for a book and user through the alternate API service and
 * hands the parsed items to a TextPagerLoadCallback. The request callback is built by
 * createErrorItemCallback from the caller's callback and an anonymous DataCallback, whose
 * onResponse parses the obj field as a JSON array of TextPagerItem.
 */
package com.evrovo.yyb.main.holidayhomework.textpager.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class TextPagerModel extends CallbackFactory {

    public void loadPages(String bookId,String userId,TextPagerLoadCallback callback){

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel backData) {
                List<TextPagerItem> items;
                // A missing obj reaches the caller as a null list rather than an empty one, so
                // onPagesLoaded has to handle null.
                if (backData.obj != null) {
                    items = JSONObject.parseArray(backData.obj.toString(), TextPagerItem.class);
                } else {
                    items = null;
                }
                callback.onPagesLoaded(items);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
            }
        };

        HttpManager.getInstance().getAltApiService()
                .queryTestPaperDownloads(bookId,userId)
                .enqueue(createErrorItemCallback(false, callback, dataCallback));

    }


    public interface TextPagerLoadCallback extends ErrorCallback {

        void onPagesLoaded(List<TextPagerItem> list);

    }

}
