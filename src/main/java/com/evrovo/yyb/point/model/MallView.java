/*
 * Display contract mirroring the MallCallback results, with separate show and showMore entries for
 * goods and product-log lists, and onError taking an HttpErrorItem.
 */
package com.evrovo.yyb.point.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

public interface MallView extends BaseView {

    void showMallItems(List<MallItem> list);

    void showGoods(List<GoodsItem> list);

    void showMoreGoods(List<GoodsItem> list);

    void onExchangeResult(GoodsItem goodsItem, boolean isVip);

    void showShippingInfo(ShippingInfo shippingInfo);

    void showProductLog(List<ProductLogItem> list);

    void showMoreProductLog(List<ProductLogItem> list);

    void onError(HttpErrorItem item);
}
