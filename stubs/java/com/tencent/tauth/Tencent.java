// Stand-in for the QQ open SDK's Tencent (not served by Maven Central): QQ is not installed, so
// sign-in answers a cancel and shares answer an error, through the listener the code passes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

/**
 * QQ sign-in and share. Never signs in: no QQ client is there to ask.
 */
public class Tencent {

    /** Error code given when QQ is not there to take a request. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Signing in needs QQ: the listener is told the user cancelled. Returns the result code 0. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    /** Sharing needs QQ: the listener is told of an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    /** Sharing needs QQ: the listener is told of an error. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    /**
     * Hands a QQ activity result to the listener. No QQ activity is ever started here, so there is
     * never a result to hand on: returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Same as onActivityResultData for a sign-in result: there never is one. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    static void answerNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", null));
            }
        });
    }

    /** Answers come later on the main thread, as from the QQ client. */
    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
