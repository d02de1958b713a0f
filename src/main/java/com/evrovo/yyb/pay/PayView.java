/*
 * Lets the presenter hand over a created order and signal a completed payment.
 */
package com.evrovo.yyb.pay;

import com.evrovo.yyb.framework.base.BaseView;

public interface PayView extends BaseView {
    void onAliPayOrder(BookPayItem item);

    void onWxPayOrder(BookWXPayItem item);

    void onPaySuccess();
}
