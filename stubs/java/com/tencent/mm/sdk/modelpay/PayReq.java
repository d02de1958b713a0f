// Stand-in for the WeChat SDK's PayReq (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat pay request, filled from the order the app's server made.
 */
public class PayReq extends BaseReq {

    public String appId;

    public String partnerId;

    public String prepayId;

    public String packageValue;

    public String nonceStr;

    public String timeStamp;

    public String sign;
}
