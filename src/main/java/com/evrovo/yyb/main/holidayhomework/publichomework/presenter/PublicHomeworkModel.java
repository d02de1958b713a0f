/*
 * Wraps three alternate API requests: a homework page, a user's own homework list, and homework
 * creation. Each request builds a DataCallback and passes it through createErrorItemCallback with
 * a boolean flag. Results go to one HomeworkListCallback. Requests made with the flag true fill in
 * onSuccess and read data or attributes. The request made with false fills in onResponse and reads
 * the raw obj.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;

import java.util.ArrayList;
import java.util.List;

public class PublicHomeworkModel extends CallbackFactory {

    public void loadHomeworkPage(String type, String bookId, final int pageNum, final int pageSize,final HomeworkListCallback callback){
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                // These defaults are used when data is null: 0 records, 1 page and a null list.
                // The presenter turns a null list into an empty one.
                int recordNum =0;
                int pageCount =1;
                List<ZybKfItem> items =null;
                if(data!=null) {
                    recordNum = data.getIntValue("count");
                    // Derived from the server's "count" and the requested page size.
                    pageCount = CommonUtils.getPageCount(recordNum, pageSize);

                    if(data.get("list")!=null){
                        // The "list" field is read as text and parsed into ZybKfItem objects.
                        // Without that field, items stays null.
                        items = JSON.parseArray(data.getString("list"),ZybKfItem.class);
                    }
                }
                
                callback.onPageLoaded(items,recordNum,pageCount);
            }
        };
        // Flag true pairs with the onSuccess handler above.
        HttpManager.getInstance().getAltApiService().queryHomeworkQuestion(type,bookId,pageNum,pageSize).enqueue(createErrorItemCallback(true,callback,dataCallback));
    }

    public void loadHomeworkList(String type, String userId, final HomeworkListCallback callback){

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<ZybKfItem> items = null;
                // A null obj yields an empty list. Otherwise obj is parsed from its string form.
                if (baseCallModel.obj != null) {
                    items = JSON.parseArray(baseCallModel.obj.toString(), ZybKfItem.class);
                } else {
                    items = new ArrayList<ZybKfItem>();
                }
                callback.onListLoaded(items);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        // Flag false pairs with the onResponse handler above.
        HttpManager.getInstance().getAltApiService().queryMyQuestion(type,userId).enqueue(createErrorItemCallback(false,callback,dataCallback));
    }

    public void submitHomework(String teacherId, String noticeName, String noticeDesc
    , String voiceing, String picing, String videoing , final HomeworkListCallback callback){

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

                // The new homework id is read from attributes, not data, so the response is
                // expected to carry attributes.
                String id = attributes.getString("id");

                callback.onSubmitted(id);
            }
        };
        // The three capability strings go in the order audio, picture, video.
        HttpManager.getInstance().getAltApiService().createHomework(teacherId,noticeName,noticeDesc,voiceing,picing,videoing).enqueue(createErrorItemCallback(true,callback,dataCallback));
    }

    /**
     * onPageLoaded's third argument carries the page count.
     */
    public interface HomeworkListCallback extends ErrorCallback {
        void onListLoaded(List<ZybKfItem> items);
        void onPageLoaded(List<ZybKfItem> items,int recordNum,int pageCount);
        void onSubmitted(String id);
    }

}
