// Stand-in for the WeChat SDK's SendAuth (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat sign-in request.
 */
public class SendAuth {

    /** Asks WeChat to sign the user in with the given scope. */
    public static class Req extends BaseReq {

        public String scope;

        public String state;
    }
}
