/*
 * Fetches one page of videos for a theme from getModuleEntries and turns the response data into
 * counts and a list for VideoListCallback. The enqueued call is built by createCallback from the
 * given callback and the local DataCallback.
 */
package com.evrovo.yyb.expand.expandPlay.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展视频资源
 */
public class ExpandVideoModel  extends CallbackFactory {
    public void fetchVideos(String uid,String themeId, int pageSize, int page, final VideoListCallback callback) {
        CallbackFactory.DataCallback dataCallback=new CallbackFactory.DataCallback(){

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                if(data!=null) {
                    // getIntValue yields 0 when a key is absent. The list is parsed from the JSON
                    // text of the list field, and the presenter replaces a null result with an
                    // empty list.
                    int count = data.getIntValue("count");
                    int totalPage = data.getIntValue("totalPage");
                    List<ExpandVideoItem> videos= JSON.parseArray(data.getString("list"), ExpandVideoItem.class);
                    callback.onVideoListLoaded(count,totalPage,videos);
                }
                else{
                    // Missing data is reported as zero videos on a single page.
                    callback.onVideoListLoaded(0,1,new ArrayList<ExpandVideoItem>());
                }
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };
        HttpManager.getInstance().getApiService().getModuleEntries(uid,themeId,pageSize,page)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    public interface VideoListCallback extends CallbackFactory.ErrorCallback{
        void onVideoListLoaded(int count,int pageCount,List<ExpandVideoItem> items);
    }
}
