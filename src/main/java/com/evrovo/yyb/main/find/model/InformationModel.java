/*
 * Fetches paged news lists and banner ads over HTTP and hands the results to an
 * InformationCallback. loadNewsList enqueues a request on the main API service, pulls the totals
 * and item array out of the response attributes, and sends business errors to onServerMessage and
 * transport errors to onError. loadBanners uses the alternate API service and routes its response
 * through a wrapper built by the inherited createErrorItemCallback. Both calls are asynchronous,
 * so the callback fires later.
 */
package com.evrovo.yyb.main.find.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.find.presenter.InformationPresenter;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.List;

/**
 * 类描述：news model
 */

public class InformationModel extends CallbackFactory {
    public InformationModel() {
    }

    /**
     * 加载新闻列表
     *
     * @param pageSize   每页显示多少
     * @param pageNumber 页码
     */
    public void loadNewsList(final String category, final InformationPresenter.InformationType informationType, int pageSize, int pageNumber, final InformationCallback callback) {
        String type = informationType.getType();
        // The enum's type code goes to the server as the last query argument, after category, page
        // size and page number.
        HttpManager.getInstance().getApiService().getNewsList(category, pageSize, pageNumber, type).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel cm) {
                // With no attributes the caller still gets a result: a null list, total 0 and one
                // page. The presenter in this document turns the null into an empty list.
                if (cm.attributes != null) {
                    // The attributes are re-parsed from their string form into a fastjson object
                    // so getIntValue can be used, which yields 0 for a missing key.
                    JSONObject attributes = JSON.parseObject(cm.attributes.toString());

                    //新闻列表数据
                    int total = attributes.getIntValue("total");
                    int totalPage = attributes.getIntValue("totalPage");
                    // The item array is read as raw JSON text and mapped onto NewsListItem in the
                    // next step.
                    String dataList = attributes.getString("dataList");

                    List<NewsListItem> newsListItems = JSON.parseArray(dataList, NewsListItem.class);

                    callback.onNewsListLoaded(informationType, newsListItems, total, totalPage);
                } else {
                    callback.onNewsListLoaded(informationType, null, 0, 1);
                }
            }

            @Override
            public void onBizError(BaseCallModel cm) {
                // A business error passes only the server's message text on, not the rest of the
                // call model.
                callback.onServerMessage(cm.msg);
            }

            @Override
            public void onError(String error) {
                // Transport failures are wrapped with code 0 and an empty second field, carrying
                // the error text as the third argument.
                callback.onError(new HttpErrorItem(0, "", error));
            }
        });
    }

    //查询广告列表
    public void loadBanners(String type, String state, final InformationCallback callback){

        // Banners arrive in cm.obj rather than in attributes, so the work is done in onResponse
        // and onSuccess stays empty.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }

            @Override
            public void onResponse(BaseCallModel cm) {
                List<BannerItem> bannerItems = null;
                // With no obj the callback still fires, with a null list.
                if(cm.obj!=null){
                    bannerItems = JSON.parseArray(cm.obj.toString(),BannerItem.class);
                }
                callback.onBannersLoaded(bannerItems);
            }

        };

        // The platform string "android" is fixed here; type and state pass through unchanged.
        HttpManager.getInstance().getAltApiService().queryBanner(type,"android",state)
                .enqueue(createErrorItemCallback(false,callback,dataCallback));

    }

    /**
     * 回调函数
     */
    public interface InformationCallback extends ErrorCallback {
        /**
         * total is the item count and pageTotal the page count, both taken from the server's
         * attributes.
         */
        void onNewsListLoaded(InformationPresenter.InformationType informationType, List<NewsListItem> newsListItemList, int total, int pageTotal);

        void onBannersLoaded(List<BannerItem> bannerItems);
    }

}
