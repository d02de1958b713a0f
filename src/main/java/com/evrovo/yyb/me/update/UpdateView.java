/*
 * View contract that the presenter calls with each update-check result.
 */
package com.evrovo.yyb.me.update;

import com.evrovo.yyb.framework.base.BaseView;

public interface UpdateView extends BaseView {
    void onUpdateLoaded(UpdateItem update);
}
