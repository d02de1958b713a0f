/*
 * Wraps the app's account and login HTTP requests: each public method builds a Retrofit call from
 * HttpManager's shared API service, enqueues it, and reports the outcome through a LoginCallback
 * method. The outcome is delivered in one of three ways. HttpCallback subclasses split success,
 * business error and transport error. Callbacks built by CallbackFactory hand the server envelope
 * to a DataCallback's onResponse. Raw Retrofit callbacks, used for the WeChat endpoints, read the
 * reply as plain JSON. Every method returns as soon as the call is enqueued, so the caller's
 * callback has not yet run at that point.
 */
package com.evrovo.yyb.base.loginModel;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel extends CallbackFactory {


    /**
     * Uses a plain HttpCallback rather than createCallback, so transport errors go to onLoginFailure
     * and not onError.
     */
    public void login(final String userName, final String userPswd, final String pageType, final LoginCallback callback) {
        // The page type is sent in the same request as the credentials.
        Call<JSONObject> call = HttpManager.getInstance().getApiService().loginWithPageType(userName, userPswd, pageType);
        HttpCallback<JSONObject> hubCallback = new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel hubCallModel) throws JSONException {
                // The user's fields come from the envelope's attributes, not obj, and fastjson
                // maps them onto User.
                User user = JSON.parseObject(hubCallModel.attributes.toString(), User.class);
                callback.onLoginSuccess(user);

            }

            @Override
            public void onBizError(BaseCallModel hubCallModel) {
                // When the server rejects the request, only its msg is passed on, and the caller
                // gets no User.
                callback.onServerMessage(hubCallModel.msg);
            }

            @Override
            public void onError(String message) {
                callback.onLoginFailure(message);
            }
        };
        // enqueue returns at once, and the outcome arrives later through the overrides above.
        call.enqueue(hubCallback);
    }


    public void loadHost(final LoginCallback callback) {
        Call<JSONObject> call = HttpManager.getInstance().getApiService().getModuleHost();
        HttpCallback<JSONObject> hubCallback = new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel hubCallModel) throws JSONException {
                // Unlike login, the host data is read from obj rather than from attributes.
                Host host = JSON.parseObject(hubCallModel.obj.toString(), Host.class);
                callback.onHostLoaded(host);
            }

            @Override
            public void onBizError(BaseCallModel hubCallModel) {
                callback.onServerMessage(hubCallModel.msg);
            }

            @Override
            public void onError(String message) {
                // A transport failure is wrapped in an HttpErrorItem with 0 and an empty string as
                // its first two arguments, so here it reaches onError instead of onLoginFailure as
                // in login.
                callback.onError(new HttpErrorItem(0, "", message));
            }
        };
        call.enqueue(hubCallback);
    }


    /**
     * Sends phone, password, user type and code to the register endpoint; on success the returned
     * user goes to onUserLoaded rather than onLoginSuccess.
     */
    public void loginByThirdParty(String phone, String password, String userType, String code, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            // Left empty; this model reads its result only in onResponse.
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                User user = JSON.parseObject(callModel.attributes.toString(), User.class);
                callback.onUserLoaded(user);
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getApiService().register(phone, password, userType, code);
        // createCallback combines dataCallback with the caller's LoginCallback; every such factory
        // call in these files passes false as its first argument.
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }

    /**
     * code is passed through unchanged; only success is reported, with no payload.
     */
    public void requestCode(String phone, String password, final String code, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // The reply's content is not read; only success is reported.
                callback.onRequestSuccess();
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getApiService().verifyResetPassword(phone, password, code);
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    public void fetchWechatToken(String mAppID, String mSecret, String code, final String grant, final LoginCallback callback) {
        Call<JSONObject> call = HttpManager.getInstance().getApiService().getWeixinAccessToken(mAppID, mSecret, code, grant);
        // A raw Retrofit Callback is used here, so the body is read as plain JSON, with no
        // BaseCallModel envelope and no business-error branch.
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // response.body() is null on a non-2xx reply; that case is reported as a server
                // message, like transport failures in onFailure.
                if (response.body() == null) {
                    callback.onServerMessage(response.message());
                    return;
                }
                // Keys are read by name; fastjson's getString returns null for any key missing
                // from the reply, and that null is passed on unchanged.
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response.body().toString());
                String token = object.getString("access_token");
                String refreshToken = object.getString("refresh_token");
                String mOpenID = object.getString("openid");
                String mUnionId = object.getString("unionid");
                callback.onWechatToken(token, refreshToken, mOpenID, mUnionId);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A transport failure is reported the same way as an empty body, and getMessage
                // may be null.
                callback.onServerMessage(t.getMessage());
            }
        });
    }

    /**
     * Same raw-callback pattern as the token request; grantType goes to the API but is not
     * returned.
     */
    public void fetchWechatUserInfo(String token, String openID, String lang, final String grantType, final LoginCallback callback) {
        Call<JSONObject> call = HttpManager.getInstance().getApiService().getWeixinUserInfo(token, openID, lang, grantType);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) {
                    callback.onServerMessage(response.message());
                    return;
                }
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response.body().toString());
                String open = object.getString("openid");
                String uname = object.getString("nickname");
                String picurl = object.getString("headimgurl");
                // getString returns the value's text even when the JSON holds a number, so sex
                // arrives as a string such as "1".
                String sexid = object.getString("sex");
                callback.onWechatUserInfo(open, uname, picurl, sexid);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                callback.onServerMessage(t.getMessage());
            }
        });
    }


    public void loadBinding(final User user, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // The user passed in is reported back unchanged; nothing is read from the reply.
                callback.onBindingLoaded(user);
            }
        };
        // Concatenating with "" turns the type into a string, so a type of 2 is sent as "2", along
        // with the uid.
        Call<JSONObject> call = HttpManager.getInstance().getApiService().saveLoginType(user.getType() + "", user.getUid());
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    public void saveUserProfile(final User user, String province, String city, String region, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                callback.onProfileSaved(user);
            }
        };
        // Uses the alternate API service and passes the uid for both of the first two parameters;
        // this call uses createErrorItemCallback instead of createCallback.
        Call<JSONObject> call = HttpManager.getInstance().getAltApiService().saveAddress(user.getUid(), user.getUid(), province, city, region);
        call.enqueue(this.createErrorItemCallback(false, callback, dataCallback));
    }


    public void loginByAccount(String account, String password, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // Parsed from attributes, the same way as in login.
                User user = JSON.parseObject(callModel.attributes.toString(), User.class);
                callback.onLoginSuccess(user);
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getApiService().login(account, password);
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    /**
     * Argument order differs from the API call below: type moves to the first position.
     */
    public void loginWithToken(String openId, String nickName, String avatar, String sex, final String type, final LoginCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject jsonObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                User user = JSON.parseObject(callModel.attributes.toString(), User.class);
                callback.onLoginSuccess(user);
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getApiService().loginAssociated(type, openId, nickName, avatar, sex);
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    /**
     * A single callback type serves every request in this model, so an implementer must supply all
     * of its methods, and each method fires only for the request that uses it. onLoginFailure is
     * called only from login's transport-error path.
     */
    public interface LoginCallback extends CallbackFactory.ErrorCallback {
        void onUserLoaded(User user);

        void onRequestSuccess();

        void onHostLoaded(Host hostItem);

        void onLoginSuccess(User user);

        void onWechatToken(String token, String refreshToken, String mOpenID, String mUnionId);

        void onWechatUserInfo(String open, String uname, String picurl, String sexid);

        void onBindingLoaded(User user);

        void onProfileSaved(User user);

        void onLoginFailure(String message);

    }
}
