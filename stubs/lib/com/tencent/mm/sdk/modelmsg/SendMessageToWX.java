/*
 * Stand-in for the WeChat SDK's SendMessageToWX (old package com.tencent.mm.sdk; not served by any
 * registry): a share request (to a chat or to the timeline). Written from what the app's share code
 * is to send.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        /** WXSceneSession or WXSceneTimeline. */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
