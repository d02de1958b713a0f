// Stand-in for the WeChat SDK's WXMediaMessage (old com.tencent.mm.sdk API, not served).
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and the shared object.
 */
public class WXMediaMessage {

    /** What a message carries: a web page, a video, ... */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    /** JPEG bytes of the thumbnail. */
    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
