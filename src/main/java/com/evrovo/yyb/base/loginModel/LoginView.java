/*
 * Screen callbacks the login presenter invokes to show the host, user, new-user and complete-info
 * screens, to close the screen, and to report an account login.
 */
package com.evrovo.yyb.base.loginModel;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;

public interface LoginView extends BaseView {

    void showHost(Host result);

    void showUser(User result);

    void showNewUser(User result);

    void showCompleteInfo(User result);

    void finishView();

    void onAccountLoggedIn();
}
