/*
 * Stand-in for the WeChat SDK's SendAuth (old package com.tencent.mm.sdk; not served by any
 * registry): the sign-in request and its answer. Written from the app's calls.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** The sign-in code, which the app's server trades for the WeChat user's identity. */
        public String code;
        /** The state of the request, unchanged. */
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
