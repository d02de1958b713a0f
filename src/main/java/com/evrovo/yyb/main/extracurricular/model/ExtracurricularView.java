/*
 * Screen contract the presenter drives: it receives either the loaded data, which may be null, or
 * one error item.
 */
package com.evrovo.yyb.main.extracurricular.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.extracurricular.model.bean.ExpDataItem;

public interface ExtracurricularView extends BaseView {

    void showExpData(ExpDataItem item);

    void showError(HttpErrorItem item);
}
