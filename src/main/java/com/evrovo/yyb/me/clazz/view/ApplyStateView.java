/*
 * Screen contract for showing a class application state, reporting errors and confirming a join
 * request.
 */
package com.evrovo.yyb.me.clazz.view;

import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;

public interface ApplyStateView {
    void showApplyState(ApplyStateBean bean);
    void showError(String msg);
    void onJoinApplied();
}
