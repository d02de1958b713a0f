/*
 * Supplies comment pages to the presenter through CommentsCallback. For any arguments,
 * fetchComments reports one item built in place, with count 10 and page count 1. It calls the
 * callback synchronously, before it returns.
 */
package com.evrovo.yyb.expand.expandPlay.comments.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

public class ExpandPlayCommentsModel extends CallbackFactory {
    public void fetchComments(String man,String woman,int pageSize,int page,CommentsCallback callback){
        CallbackFactory.DataCallback dataCallback=new ExpandPlayCommentsModel.DataCallback(){

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };
        List<ExpandPlayCommentsItem> items=new ArrayList<>();
        items.add(new ExpandPlayCommentsItem("1","张三","","好好好",10,0,"2017-05-01"));
        callback.onCommentsLoaded(10,1,items);
    }
    /**
     * Errors come through the inherited ErrorCallback methods.
     */
    public interface CommentsCallback extends CallbackFactory.ErrorCallback {
        void onCommentsLoaded(int count, int pageCount, List<ExpandPlayCommentsItem> comments);
    }

}
