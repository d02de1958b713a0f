// Stand-in for the WeChat SDK's BaseReq (the old com.tencent.mm.sdk API; Maven Central serves only
// the later com.tencent.mm.opensdk packages).
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {

    /** Id the app gives the request to match its answer. */
    public String transaction;
}
