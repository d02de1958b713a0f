/*
 * Screen contract for class details and notice, errors, and confirmation after a class is
 * dismissed or left.
 */
package com.evrovo.yyb.me.clazz.view;

import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzNoticeBean;

public interface ClazzInfoView {
    void showClazzInfo(ClazzInfoBean bean);
    void showClazzNotice(ClazzNoticeBean bean);
    void showError(String msg);
    void onClazzDismissed();
    void onClazzLeft();
}
