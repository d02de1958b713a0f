/*
 * Requests an SMS verification code for a mobile number, with the enum's ctype string telling the
 * server the purpose. The outcome is reported through a two-method callback.
 */
package com.evrovo.yyb.base.loginModel;

import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgCode {

    public interface SendCodeCallback {
        void onSuccess();
        void onFailure(String msg);
    }

    // ctype 1:注册；2:找回密码； 3：更换绑定手机

    public enum SendMsgCodeType {
        eRegister("1"),
        eForgetPwd("2"),
        eChangeLoadPhone("3");

        public String code;

        SendMsgCodeType(String code) {
            this.code = code;
        }
    }

    /**
     * The request is queued asynchronously, so the callback fires later and must not be null. The
     * success body is ignored. A business error passes the server's msg and a transport failure
     * passes its own message, and both reach onFailure, so the caller cannot tell the two apart.
     */
    public static void sendCode(String mobile, SendMsgCodeType type, final SendCodeCallback callback) {
        HttpManager.getInstance().getApiService().sendMsgCode(mobile, type.code).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                callback.onSuccess();
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onFailure(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onFailure(msg);
            }
        });
    }
}
