/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (old package com.tencent.mm.sdk; not served by
 * any registry): what the app's WXEntryActivity hands to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
