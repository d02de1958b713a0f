/*
 * Receives the results that BzzyPresenter forwards from its model requests, alongside the
 * showLoading and hideLoading calls inherited from BaseView.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;

import java.util.List;

public interface BzzyView extends BaseView {

    void onZybListLoaded(List<ZybItem> items);

    /**
     * Receives only the list, never null from the presenter; paging counts are not delivered.
     */
    void onKwListLoaded(List<ZybKwItem> zybItems);

    void onPackageLoaded(ZybPackageItem zybPackageItem);

    void onError(HttpErrorItem errorItem);

    void onClazzCountLoaded(List<ClazzSubjectCountBean> clazzSubjectCountBeans);

    void onSubmitSuccess();


}
