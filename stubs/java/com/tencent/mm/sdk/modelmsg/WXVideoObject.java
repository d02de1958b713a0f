// Stand-in for the WeChat SDK's WXVideoObject (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared video.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
}
