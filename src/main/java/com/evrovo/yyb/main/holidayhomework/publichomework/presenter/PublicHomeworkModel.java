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

/**
 * Network calls for public homework; each result reaches the caller through a
 * HomeworkListCallback.
 */
public class PublicHomeworkModel extends CallbackFactory {

    public void loadHomeworkPage(String classId, String packageId, final int pageNum, final int pageSize,final HomeworkListCallback callback){
        DataCallback o = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, JSONObject jsonObject1) {
                // Defaults give an empty first page when the body is missing: zero records, one
                // page, null list.
                int recordNum =0;
                int pageCount =1;
                List<ZybKfItem> items =null;
                if(jsonObject!=null) {
                    recordNum = jsonObject.getIntValue("count");
                    // Page count is derived from the total and page size, for example 250 records
                    // at 100 per page gives 3 pages.
                    pageCount = CommonUtils.getPageCount(recordNum, pageSize);

                    if(jsonObject.get("list")!=null){
                        items = JSON.parseArray(jsonObject.getString("list"),ZybKfItem.class);
                    }
                }
                
                // Items may be null here; the presenter turns null into an empty list.
                callback.onPageLoaded(items,recordNum,pageCount);
            }
        };
        // The first flag passed to createErrorItemCallback differs per call; the page and submit
        // calls pass true and route their data through onSuccess, while the list call passes false
        // and uses onResponse.
        HttpManager.getInstance().getAltApiService().queryHomeworkQuestion(classId,packageId,pageNum,pageSize).enqueue(createErrorItemCallback(true,callback,o));
    }

    public void loadHomeworkList(String classId, String noticeId, final HomeworkListCallback callback){

        DataCallback o = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<ZybKfItem> items = null;
                if (baseCallModel.obj != null) {
                    // A missing obj yields an empty list rather than null, so listeners can
                    // iterate safely.
                    items = JSON.parseArray(baseCallModel.obj.toString(), ZybKfItem.class);
                } else {
                    items = new ArrayList<ZybKfItem>();
                }
                callback.onListLoaded(items);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, JSONObject jsonObject1) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryMyQuestion(classId,noticeId).enqueue(createErrorItemCallback(false,callback,o));
    }

    public void submitHomework(String classId, String noticeName, String noticeDesc
    , String voiceing, String picing, String videoing , final HomeworkListCallback callback){

        DataCallback o = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, JSONObject jsonObject1) {

                // The new homework id is read from the second JSON object handed to onSuccess.
                String id = jsonObject1.getString("id");

                callback.onSubmitted(id);
            }
        };
        HttpManager.getInstance().getAltApiService().createHomework(classId,noticeName,noticeDesc,voiceing,picing,videoing).enqueue(createErrorItemCallback(true,callback,o));
    }

    /**
     * onPageLoaded's third argument carries the page count, despite its name.
     */
    public interface HomeworkListCallback extends ErrorCallback {
        void onListLoaded(List<ZybKfItem> items);
        void onPageLoaded(List<ZybKfItem> items,int recordNum,int pageNum);
        void onSubmitted(String id);
    }

}
