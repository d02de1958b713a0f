// Stand-in for the WeChat SDK's WXWebpageObject (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
