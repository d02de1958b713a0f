/*
 * Callbacks the profile screen receives after user info, real-name info, login phone or password
 * changes.
 */
package com.evrovo.yyb.me.user;

import com.evrovo.yyb.framework.base.BaseView;

public interface UserInfoView extends BaseView{


    void onUserInfoUpdated(int id) ;

    void showRealInfo(UserRealItem item) ;

    void onLoginPhoneChanged(String msg);

    void onPasswordChanged(String msg);

    void onRealInfoSubmitted();
}
