package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

/**
 * 兑换及版本检查视图
 */
public interface ZzyView extends BaseView {

    void showError(HttpErrorItem errorItem);

    /**
     * Called after an exchange is submitted successfully.
     */
    void onExchangeSuccess();

    /**
     * 显示版本信息
     * @param flag 是否有更新
     * @param url 下载链接
     * @param version 版本信息
     */
    void showVersion(boolean flag, String url, String version);

}
