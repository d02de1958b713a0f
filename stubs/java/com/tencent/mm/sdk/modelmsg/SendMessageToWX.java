// Stand-in for the WeChat SDK's SendMessageToWX (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat share request.
 */
public class SendMessageToWX {

    /** Shares a message to a chat or to the timeline. */
    public static class Req extends BaseReq {

        /** Share to a chat. */
        public static final int WXSceneSession = 0;

        /** Share to the timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene;
    }
}
