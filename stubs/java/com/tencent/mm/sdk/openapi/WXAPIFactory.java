// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk API, not served): WeChat is
// never installed, so sign-in, share and pay requests are not sent (no payment is ever made).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the WeChat API object.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoClientApi();
    }

    /** The API as it is with no WeChat client on the device. */
    private static class NoClientApi implements IWXAPI {

        /** There is no client to register with. */
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        /** Nothing to send to: the request is dropped and false returned. */
        @Override
        public boolean sendReq(BaseReq req) {
            Log.w("WXAPI", "WeChat not installed, request not sent: " + req.getClass().getSimpleName());
            return false;
        }
    }
}
