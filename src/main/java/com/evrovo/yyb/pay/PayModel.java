/*
 * Requests payment orders from the server for WeChat or Alipay. Both methods post the same JSON
 * body built from a PayParamsItem and parse the returned obj into the matching order type for the
 * callback. A missing obj, a business error and a transport error each become a message passed to
 * onServerMessage.
 */
package com.evrovo.yyb.pay;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

public class PayModel extends CallbackFactory {
    public void requestWxOrder(PayParamsItem item, final PayOrderCallback callback) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        // The body is a JSON string holding puserId plus one field whose name and value both come
        // from the params item.
        jsonObject.put("puserId", item.getPuserId());
        jsonObject.put(item.getKey(), item.getValue());

        HttpManager.getInstance().getApiService().addWxpayOrder(jsonObject.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                // A success without an obj payload is reported as an error message instead of an
                // order.
                if (model.obj != null) {
                    BookWXPayItem item = JSON.parseObject(model.obj.toString(), BookWXPayItem.class);
                    callback.onWxOrderLoaded(item);
                } else {
                    callback.onServerMessage("获取支付订单异常~");
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

    public void requestAliOrder(PayParamsItem item, final PayOrderCallback callback) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("puserId", item.getPuserId());
        jsonObject.put(item.getKey(), item.getValue());

        // Same request body as requestWxOrder; only the endpoint and the parsed order type differ.
        HttpManager.getInstance().getApiService().addAlipayOrder(jsonObject.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                if (model.obj != null) {
                    BookPayItem item = JSON.parseObject(model.obj.toString(), BookPayItem.class);
                    callback.onAliOrderLoaded(item);
                } else {
                    callback.onServerMessage("获取支付订单异常~");
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

    /**
     * Each order request reports a parsed order on its own method, and every failure goes through
     * the inherited onServerMessage.
     */
    public interface PayOrderCallback extends ErrorCallback {
        void onAliOrderLoaded(BookPayItem item);

        void onWxOrderLoaded(BookWXPayItem item);
    }
}
