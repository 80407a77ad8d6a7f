// Stand-in for the WeChat open SDK (a share and billing service, not rebuilt; no registry serves
// the old com.tencent.mm.sdk package): sends a message to a
// chat (WXSceneSession) or to the timeline (WXSceneTimeline).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
