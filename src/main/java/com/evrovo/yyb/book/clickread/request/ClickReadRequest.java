/*
 * Sends the rect info request asynchronously through HttpManager's API service and adapts the
 * reply to ClickReadCallback. fetchRectInfo wraps a DataCallback in createErrorItemCallback,
 * passing the caller's callback along with it. On a response it hands back the id, the save flag
 * and the string form of the reply's obj.
 */
package com.evrovo.yyb.book.clickread.request;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

public class ClickReadRequest extends CallbackFactory {

    public interface ClickReadCallback extends ErrorCallback {
        /**
         * 获取到点读数据
         *
         * @param id 切图的对应的id
         * @param save 是否将数据保存到本地文件
         * @param rect 点读的边界数据
         */
        void onRectInfo(String id, boolean save, String rect);
    }


    /**
     * 获取到对应id的点读数据
     *
     * @param userId 用户id
     * @param id 切图id
     * @param callback 结果回调
     */
    public void fetchRectInfo(String userId, final String id, final boolean save, final ClickReadCallback callback) {

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // id and save are echoed back untouched, so the receiver knows which cut the data
                // belongs to and whether to store it.
                callback.onRectInfo(id, save, baseCallModel.obj.toString());
            }
            @Override
            public void onSuccess(JSONObject jsonObject, JSONObject paramsObject) {

            }
        };
        HttpManager.getInstance().getApiService().getRectInfo(userId,id)
                .enqueue(createErrorItemCallback(false,callback,dataCallback));
    }


}
