/*
 * Drives the login screen. It covers account and password login, phone code requests, QQ and
 * WeChat authorization, host and binding loads, and finishing a login. Every model request reports
 * to the single loginCallback, and its handlers either update the view or start the next step.
 * WeChat runs code, then token via onWechatToken, then user info via onWechatUserInfo, then
 * loginWithToken. QQ runs authorization in qqLoginListener, which stores the token on
 * App.tencentApi, then qqUserInfoListener, then loginWithToken. onLoginSuccess then routes to the
 * new-user screen, the complete-info screen or completeLogin, and the held activity supplies
 * resources, SDK context and broadcasts.
 */
package com.evrovo.yyb.base.loginModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginPresenter extends ModelView<LoginModel, LoginView> {

    /**
     * The value strings are what model.loginWithToken receives as the login type. In this class
     * only eQQ ("qq") and eWeiXin ("weixin") are passed.
     */
    public enum AssociatedLoginType {
        eQQ("qq"),
        eWeiXin("weixin"),
        eSina("sina");

        public String value;

        AssociatedLoginType(String value) {
            this.value = value;
        }
    }

    private Activity activity;

    public LoginPresenter(Activity activity, LoginView view) {
        this.activity = activity;
        setModelAndView(new LoginModel(), view);
    }

    public void loginWithType(String phone, String password, User.eUserType type, String code) {
        // The type's key is turned into a string by concatenating it with the empty string.
        model.loginByThirdParty(phone, password, "" + type.getKey(), code, loginCallback);
    }

    public void requestCode(String phone, String password, String code) {
        model.requestCode(phone, password, code, loginCallback);
    }

    public void saveUserProfile(User user, String province, String city, String region) {
        model.saveUserProfile(user, province, city, region, loginCallback);
    }

    public void loadHost() {
        model.loadHost(loginCallback);
    }

    /**
     * Empty or null input hides loading, shows a toast and returns before any request is made. The
     * account is checked first, so if both fields are empty only the account prompt appears.
     */
    public void login(String account, String pwd, String pageType) {
        if (TextUtils.isEmpty(account)) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.input_psd));
            return;
        }

        model.login(account, pwd, pageType, loginCallback);
    }

    public void loginQq() {
        if (!CommonUtils.isQqInstalled(activity)) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.not_install_qq));
            return;
        }
        // With a valid session the authorization step is skipped and user info is fetched
        // directly. Otherwise authorization with scope "all" reports to qqLoginListener.
        if (!App.tencentApi.isSessionValid()) {
            App.tencentApi.login(activity, "all", qqLoginListener);
        } else {
            UserInfo userInfo = new UserInfo(activity, App.tencentApi.getQQToken());
            userInfo.getUserInfo(qqUserInfoListener);
        }
    }

    public void loadBinding(User user) {
        model.loadBinding(user, loginCallback);
    }

    /**
     * The activity must forward the QQ result intent here, or qqLoginListener never hears the
     * outcome of authorization.
     */
    public void handleQqResult(Intent data) {
        Tencent.handleResultData(data, qqLoginListener);
    }


    /**
     * A null response does nothing at all. A non-JSONObject response or a missing key throws
     * inside the try, which hides loading and logs the error.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (null != response) {
                try {
                    JSONObject jsonResponse = (JSONObject) response;
                    if (jsonResponse.getInt("ret") == 0) {
                        String openID = jsonResponse.getString("openid");
                        String accessToken = jsonResponse.getString("access_token");
                        String expires = jsonResponse.getString("expires_in");
                        // The openid and token must be stored on the shared App.tencentApi before
                        // getQqUserInfo, because UserInfo is built from its QQ token.
                        App.tencentApi.setOpenId(openID);
                        App.tencentApi.setAccessToken(accessToken, expires);

                        getQqUserInfo();
                    } else {
                        view.hideLoading();
                        view.showToast("QQ登录失败");
                    }
                } catch (Exception e) {
                    view.hideLoading();
                    e.printStackTrace();
                    Log.e("QQLogin", e.getMessage(), e);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            view.hideLoading();
            view.showToast("QQ授权失败");
        }

        @Override
        public void onCancel() {
            view.hideLoading();
            view.showToast("您取消了授权登录");
        }
    };

    /**
     * Turns QQ profile data into a third-party login. It takes the open id from the stored
     * session, the nickname, the figureurl_qq_2 avatar and the gender mapped through
     * AppUtils.mapStatusCode.
     */
    private IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (null != response) {
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getInt("ret") == 0) {
                        String openId = App.tencentApi.getOpenId();
                        String nickName = jsonObject.getString("nickname");
                        String icon = jsonObject.getString("figureurl_qq_2");
                        String sex = AppUtils.mapStatusCode(jsonObject.getString("gender"));
                        LogUtils.debug("openId:" + openId + ";nickname:" + nickName);

                        model.loginWithToken(openId, nickName, icon, sex, AssociatedLoginType.eQQ.value, loginCallback);
                    } else {
                        view.hideLoading();
                        view.showToast("获取QQ用户信息失败");
                    }
                } catch (Exception e) {
                    view.hideLoading();
                    e.printStackTrace();
                    Log.e("QQUserInfo", e.getMessage(), e);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            view.hideLoading();
            view.showToast("获取QQ用户信息失败");
        }

        @Override
        public void onCancel() {
            view.hideLoading();
            view.showToast("您取消了授权登录");
        }
    };

    private void getQqUserInfo() {
        UserInfo userInfo = new UserInfo(activity, App.tencentApi.getQQToken());
        userInfo.getUserInfo(qqUserInfoListener);
    }


    /**
     * The SendAuth request leaves the app and nothing returns to this method. The flow resumes
     * when fetchWechatToken is called with the returned code, and the state string is echoed back
     * with the OAuth response.
     */
    public void loginWeixin() {
        if (!App.wxApi.isWXAppInstalled()) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.not_install_weixin));
            return;
        }

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "yyb_wx_login";
        App.wxApi.sendReq(req);
    }

    /**
     * 微博登录：应用没有接入微博 SDK，只提示暂不支持
     */
    public void loginWeibo() {
        view.hideLoading();
        view.showToast("暂不支持微博登录");
    }

    /**
     * Exchanges the authorization code using grant type authorization_code. The token arrives in
     * loginCallback.onWechatToken, which chains to fetchWechatUserInfo.
     */
    public void fetchWechatToken(String code) {
        String app_id = "YOUR_WECHAT_APP_ID";
        String secret = "YOUR_WECHAT_APP_SECRET";
        model.fetchWechatToken(app_id, secret, code, "authorization_code", loginCallback);
    }

    /**
     * Called only from onWechatToken with its token and open id. The profile comes back in
     * onWechatUserInfo.
     */
    private void fetchWechatUserInfo(String token, String open_id) {
        String lang = "zh_CN";
        String grant_type = "authorization_code";
        model.fetchWechatUserInfo(token, open_id, lang, grant_type, loginCallback);
    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Finishes a login in a fixed order. It resets the shared HttpManager, saves the user JSON,
     * starts an asynchronous order sync whose failure only shows a toast, stores account display
     * info, broadcasts, clears book info and closes the view.
     */
    public void completeLogin(User user) {
        view.hideLoading();
        HttpManager.resetInstance();
        // 保存登录状态
        AppUtils.saveLogin(activity, JSON.toJSONString(user));
        // 同步数据
        RJBookManager.getInstance().syncOrder(activity, user.getUid(), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object o) {
            }

            @Override
            public void onReqFailed(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // These fields are copied from UserSession.getUser(), not from the user parameter, so the
        // session must already hold the logged-in user or these calls throw.
        User accountInfo = new User();
        accountInfo.setNickName(UserSession.getUser().getNickName());
        accountInfo.setPhoto(UserSession.getUser().getPhoto());
        accountInfo.setLoginType(UserSession.getUser().getLoginType());
        accountInfo.setLoginName(UserSession.getUser().getLoginName());
        CommonUtils.putString(activity, "LOGIN_ACCOUNT_INFO", JSON.toJSONString(accountInfo));

        // The broadcast uses action RECEIVER_ALARM_ACTION with type 2. The empty Bundle adds no
        // extras.
        Intent alarmIntent = new Intent();
        alarmIntent.setAction("RECEIVER_ALARM_ACTION");
        alarmIntent.putExtra("type", 2);
        alarmIntent.putExtras(new Bundle());
        activity.sendBroadcast(alarmIntent);

        UserSession.clearBookInfo();
        view.finishView();

    }

    /**
     * It validates the same way as login, but also shows the loading-login toast and sends no page
     * type.
     */
    public void loginByAccount(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.input_psd));
            return;
        }

        view.showToastRes(R.string.loading_login);
        model.loginByAccount(account, password, loginCallback);
    }

    /**
     * This callback is shared by every model call in this presenter, so each handler must suit any
     * request that can trigger it.
     */
    LoginModel.LoginCallback loginCallback = new LoginModel.LoginCallback() {

        @Override
        public void onRequestSuccess() {
            view.hideLoading();
            view.onAccountLoggedIn();
        }

        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onWechatToken(String token, String refresh_token, String open_id, String unionId) {
            // The refresh token and union id are not used. Only the access token and open id go on
            // to the profile request.
            fetchWechatUserInfo(token, open_id);
        }

        @Override
        public void onWechatUserInfo(String openid, String nickname, String headimgurl, String sex) {
            // The WeChat profile ends in the same token login as QQ, tagged "weixin".
            model.loginWithToken(openid, nickname, headimgurl, sex, AssociatedLoginType.eWeiXin.value, loginCallback);
        }

        @Override
        public void onLoginFailure(String msg) {
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onBindingLoaded(User user) {
            view.hideLoading();
            completeLogin(user);
        }

        @Override
        public void onProfileSaved(User user) {
            view.showCompleteInfo(user);
        }

        @Override
        public void onHostLoaded(Host host) {
            view.showHost(host);
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.showToast(item.getMsg());
            view.hideLoading();
        }

        @Override
        public void onErrorMessage(String des) {

        }

        @Override
        public void onUserLoaded(final User user) {
            view.hideLoading();
            // The user id is registered with analytics before the user is shown.
            AnalyticsHelper.getInstance().registerUser(activity, user.getUid());
            view.showUser(user);
        }

        @Override
        public void onLoginSuccess(User user) {
            view.hideLoading();
            if (user.getType() == null) {
                view.showNewUser(user);
                return;
            }
            if (!user.isSubmitAddressInfoStatus()) {
                view.showCompleteInfo(user);
                return;
            }
            completeLogin(user);
        }

    };

}
