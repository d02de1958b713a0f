/*
 * Drives the points-mall screens: it asks MallModel for mall sections, paged goods, paged exchange
 * logs, shipping info and exchanges, and hands each result to MallView. Each callback comes back
 * through a Listener. Paged requests get a fresh Listener holding the page they asked for, while
 * the mall, exchange and shipping requests share one listener with page 0. Goods and logs page
 * through the same page, totalPages and totalCount fields, so a refresh of either resets the
 * counter for both. Before an exchange is sent, the item cost is checked against the balance in
 * pointInfo, and a successful exchange subtracts that cost from the same object.
 */
package com.evrovo.yyb.point.model;

import android.text.TextUtils;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.List;

public class ExchangePresenter extends ModelView<MallModel, MallView> {


    private String userId;
    /**
     * The user's point balance. When it is null, listed goods are never marked exchangeable and
     * every exchange attempt toasts insufficient points.
     */
    SignPointInfo pointInfo;

    public ExchangePresenter(String userId, SignPointInfo pointInfo, MallView view) {
        this.userId = userId;
        this.pointInfo = pointInfo;
        setModelAndView(new MallModel(), view);
    }


    /**
     * Paging state shared by goods and logs: page is the page last asked for, and totalPages and
     * totalCount come from the latest page-1 answer.
     */
    private int pageSize = 20;
    private int page = 1;
    private int totalCount = 0;
    private int totalPages = 1;

    /**
     * 积分商城模块加载商品信息
     */
    public void loadMall() {
        model.getMallList(userId, listener);
    }

    private void loadGoodsPage(String selectedModuleTag) {
        // The current page is captured now because page may change again before this answer
        // arrives.
        model.getGoodsList(userId, selectedModuleTag, pageSize, page, new Listener(page));
    }

    public void refreshGoods(String selectedModuleTag) {
        page = 1;
        loadGoodsPage(selectedModuleTag);
    }

    public void loadMoreGoods(String selectedModuleTag) {
        page++;
        // Past the end, load-more keeps asking for totalPages + 1. With totalPages 3 and page
        // already 4, another call moves page to 5 and clamps it back to 4.
        if (page > totalPages) page = totalPages + 1;
        loadGoodsPage(selectedModuleTag);
    }

    /**
     * 商品兑换
     */
    public void exchangeGoods(GoodsItem item, String name, String province, String provinceDisplay, String city, String cityDisplay, String district, String districtDisplay, String address, String phone, String note) {
        // Needs a known balance and a cost no greater than it. For example, cost 100 with a
        // balance of 80 falls to the else branch and toasts insufficient points.
        if (pointInfo != null && item.getPoint() <= pointInfo.getUserPoint()) {
            // 配音商品及指定商品不校验收货信息
            if (!TextUtils.isEmpty(item.getDubbingId()) || "ea17a19917c84186b52e9a2bc62bf809".equals(item.getId())) {
                model.exchangeGoods(userId, item, name, province, provinceDisplay, city, cityDisplay, district, districtDisplay, address, phone, note, listener);
            } else {
                // Shipping fields are checked in this order and only the first failing one is
                // reported; nothing is sent until all of them pass.
                if (TextUtils.isEmpty(name)) {
                    view.showToast("请输入收货人");
                } else if (TextUtils.isEmpty(address)) {
                    view.showToast("请输入收货地址");
                } else if (!CommonUtils.isPhoneNumber(phone)) {
                    view.showToast("请输入正确的电话号码");
                } else if (TextUtils.isEmpty(province)) {
                    view.showToast("请选择省份");
                } else if (TextUtils.isEmpty(city)) {
                    view.showToast("请选择城市");
                } else if (TextUtils.isEmpty(district)) {
                    view.showToast("请选择地区");
                } else {
                    model.exchangeGoods(userId, item, name, province, provinceDisplay, city, cityDisplay, district, districtDisplay, address, phone, note, listener);
                }
            }
        } else {
            view.showToast("积分不足");
        }
    }

    private void loadLogPage() {
        model.getProductLog(userId, pageSize, page, new Listener(page));
    }

    public void refreshLogs() {
        page = 1;
        loadLogPage();
    }

    public void loadMoreLogs() {
        page++;
        if (page > totalPages) page = totalPages + 1;
        loadLogPage();
    }

    /**
     * 运单信息查询
     */
    public void loadShippingInfo(String productId) {
        // Every callback hides the indicator again, whichever answer arrives.
        view.showLoading();
        model.getShippingInfo(userId, productId, listener);
    }

    /**
     * Serves the mall, exchange and shipping requests; its requestedPage of 0 keeps restorePage
     * from touching page.
     */
    private MallModel.MallCallback listener = new Listener(0);

    /**
     * A page's answer is routed by the page it asked for, and a failed load-more gives its page
     * back so the next one asks for it again; the shared listener asks for no page.
     */
    private class Listener implements MallModel.MallCallback {
        private final int requestedPage;

        Listener(int requestedPage) {
            this.requestedPage = requestedPage;
        }

        private void restorePage() {
            // Rolls back only while page still equals the page asked for. A failed page 3 sets
            // page back to 2, but if a refresh has meanwhile reset page to 1, it is left alone.
            if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1;
        }

        @Override
        public void onMallLoaded(List<MallItem> mallItems) {
            view.hideLoading();
            if (mallItems != null) {
                for (int i = 0; i < mallItems.size(); i++) {
                    for (int j = 0; j < mallItems.get(i).getGoods().size(); j++) {
                        GoodsItem item = mallItems.get(i).getGoods().get(j);
                        if (pointInfo != null) {
                            // Cost 50 with 80 points marks the good exchangeable; cost 100 does
                            // not.
                            item.setCanexchange(item.getPoint() <= pointInfo.getUserPoint());
                        }
                    }
                }
            }
            view.showMallItems(mallItems);
        }

        @Override
        public void onGoodsLoaded(int count, int totalPage, List<GoodsItem> goods) {
            view.hideLoading();
            if (goods != null) {
                for (int i = 0; i < goods.size(); i++) {
                    GoodsItem item = goods.get(i);
                    if (pointInfo != null) {
                        item.setCanexchange(item.getPoint() <= pointInfo.getUserPoint());
                    }
                }
            }

            // Only a page-1 answer replaces the list and stores the totals that cap load-more; any
            // later page is appended to what is shown.
            if (requestedPage == 1) {
                totalCount = count;
                totalPages = totalPage;
                view.showGoods(goods);
            } else view.showMoreGoods(goods);
        }

        @Override
        public void onProductLogLoaded(int count, int totalPage, List<ProductLogItem> logs) {
            view.hideLoading();
            // Same page-1 rule as goods, so this answer overwrites the totals the goods list was
            // using.
            if (requestedPage == 1) {
                totalCount = count;
                totalPages = totalPage;
                view.showProductLog(logs);
            } else view.showMoreProductLog(logs);
        }

        @Override
        public void onExchanged(GoodsItem item, boolean isVip) {
            view.hideLoading();
            if (pointInfo != null) {
                // Only a successful exchange gets here (a refusal comes as a server message), so
                // the item cost is subtracted; the flag is the server's isUpToVipProduct.
                pointInfo.setUserPoint(pointInfo.getUserPoint() - item.getPoint());
            }
            view.onExchangeResult(item, isVip);


        }

        @Override
        public void onShippingLoaded(ShippingInfo info) {
            view.hideLoading();
            view.showShippingInfo(info);
        }

        // Hides the loading indicator and shows the message as a toast.
        @Override
        public void onErrorMessage(String msg) {
            restorePage();
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onServerMessage(String msg) {
            restorePage();
            view.hideLoading();
            // Wraps the message in an HttpErrorItem with code 1 and an empty second field, so the
            // view reports it through onError like other HTTP errors.
            view.onError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem err) {
            restorePage();
            view.hideLoading();
            view.onError(err);
        }
    }


}
