// Stand-in for the WeChat open SDK (a share and billing service, not rebuilt; no registry serves
// the old com.tencent.mm.sdk package): a message and what it
// carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
