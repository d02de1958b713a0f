/*
 * Defines the screen side of the VIP rights page. VipRightPresenter calls these methods to show
 * the status check result, server and HTTP errors, and the loaded list of rights.
 */
package com.evrovo.yyb.me.vip.view;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.me.vip.model.item.VipRightItem;

import java.util.List;

/**
 * VIP权益View
 * <p>
 */
public interface VipRightView extends BaseView {


    void showVipStatus(Integer status, String message);

    void showHttpError(HttpErrorItem error);

    void showError(String message);

    void showVipRights(List<VipRightItem> rights);
}
