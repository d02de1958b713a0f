package com.evrovo.yyb.me.user;

import com.evrovo.yyb.framework.base.BaseView;

/**
 * Callbacks from UserPresenter back to the profile screen.
 */
public interface UserInfoView extends BaseView{


    void onItemAction(int id) ;

    void showRealInfo(UserRealItem item) ;

    void showError(String msg);

    void showMessage(String msg);

    void lazyLoad();
}
