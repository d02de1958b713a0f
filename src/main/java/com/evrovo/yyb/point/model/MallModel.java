/*
 * Wraps the mall's HTTP calls. Each method builds a request through HttpManager's API service and
 * enqueues it with a callback from createCallback. The reply is turned into model objects for a
 * MallCallback. getGoodsList and getProductLog pass true and parse a paged JSONObject in
 * onSuccess. The other methods pass false and read the BaseCallModel in onResponse, leaving the
 * unused hook empty. Results arrive asynchronously, so nothing is available when a method returns.
 */
package com.evrovo.yyb.point.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class MallModel extends CallbackFactory{

    public void getMallList(String userId, final MallCallback callback){
        DataCallback datacallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject ex, JSONObject obj) {
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // The reply's obj is read as a JSON array of MallItem and passed on unchanged.
                List<MallItem> list = JSON.parseArray(baseCallModel.obj.toString(), MallItem.class);
                callback.onMallLoaded(list);
            }
        };
        HttpManager.getInstance().getApiService().getProducts(userId).enqueue(createCallback(false, callback, datacallback));
    }

    public void getGoodsList(String userId, String typeId, final int pageSize, final int pageIndex, final MallCallback callback){
        DataCallback datacallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject ex, JSONObject obj) {
                // fastjson's getIntValue yields 0 for an absent key, so a reply without count or
                // totalPage reports 0 for it.
                int count = obj.getIntValue("count");
                int totalPage = obj.getIntValue("totalPage");
                // "list" is parsed into GoodsItem objects through their setters, so each image
                // value passes through setImage's URL conversion.
                List<GoodsItem> list = JSON.parseArray(obj.getString("list"), GoodsItem.class);
                callback.onGoodsLoaded(count, totalPage, list);
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };
        // pageSize and pageIndex only shape the request; count and totalPage from the reply are
        // forwarded unchanged.
        HttpManager.getInstance().getApiService().getProductsByType(typeId, userId, pageSize, pageIndex).enqueue(createCallback(true, callback, datacallback));
    }

    public void exchangeGoods(String userId, final GoodsItem goodsItem,String receiver, String provinceCode, String provinceName,String cityCode, String cityName, String districtCode, String districtName, String address, String phone, String note,final MallCallback callback){
        DataCallback datacallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject ex, JSONObject obj) {
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                boolean isVip = false;
                if(baseCallModel.attributes!=null){
                    // If attributes is present but lacks isUpToVipProduct, getBooleanValue
                    // reads it as false.
                    isVip = JSON.parseObject(baseCallModel.attributes.toString()).getBooleanValue("isUpToVipProduct");
                }
                // Returns the same GoodsItem instance the caller passed in, so the result can be
                // matched to its request.
                callback.onExchanged(goodsItem, isVip);
            }
        };
        HttpManager.getInstance().getApiService().exchangeProduct(userId, goodsItem.getId(),  receiver,  provinceCode,  provinceName, cityCode,  cityName,  districtCode,  districtName,  address,  phone,  note).enqueue(createCallback(false, callback, datacallback));
    }

    public void getProductLog(String userId, final int pageSize, final int pageIndex, final MallCallback callback){
        DataCallback datacallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject ex, JSONObject obj) {
                int count = obj.getIntValue("count");
                int totalPage = obj.getIntValue("totalPage");
                List<ProductLogItem> list = JSON.parseArray(obj.getString("list"), ProductLogItem.class);
                callback.onProductLogLoaded(count, totalPage, list);
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };
        HttpManager.getInstance().getApiService().getExchangeLog(userId, pageSize, pageIndex).enqueue(createCallback(true, callback, datacallback));
    }

    public void getShippingInfo(String userId, String productId, final MallCallback callback){
        DataCallback datacallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject ex, JSONObject obj) {
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // A reply without obj leads to onShippingLoaded(null), so implementations must
                // accept null.
                ShippingInfo shippingInfo = null;
                if(baseCallModel.obj!=null){
                    shippingInfo = JSON.parseObject(baseCallModel.obj.toString(), ShippingInfo.class);
                }
                callback.onShippingLoaded(shippingInfo);
            }
        };
        HttpManager.getInstance().getApiService().getExchangeContactInfo(userId, productId).enqueue(createCallback(false, callback, datacallback));
    }

    /**
     * One callback type serves all five requests. Each DataCallback here calls only its own result
     * method, so an implementation can leave the unrelated methods empty.
     */
    public interface MallCallback extends ErrorCallback {
        void onMallLoaded(List<MallItem> list);

        void onGoodsLoaded(int count, int totalPage, List<GoodsItem> list);

        void onExchanged(GoodsItem goodsItem, boolean isVip);

        void onShippingLoaded(ShippingInfo shippingInfo);

        void onProductLogLoaded(int count, int totalPage, List<ProductLogItem> list);
    }


}
