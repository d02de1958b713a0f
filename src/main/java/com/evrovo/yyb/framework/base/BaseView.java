/*
 * Callbacks that a presenter uses to drive a screen: resource or text toasts, a loading indicator,
 * point-gain notices and raw data delivery.
 */
package com.evrovo.yyb.framework.base;

import com.evrovo.yyb.point.model.PointRuleEnum;

public interface BaseView {

    void showToastRes(int resId);

    void showLoading();

    void hideLoading();

    void showToast(String content);

    void showPointGain(PointRuleEnum rule, int point);

    void onData(Object object);
}
