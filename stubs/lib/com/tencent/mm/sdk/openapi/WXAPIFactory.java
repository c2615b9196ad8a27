/*
 * Stand-in for the WeChat SDK's WXAPIFactory (old package com.tencent.mm.sdk; not served by any
 * registry): the members this app calls, written from its calls. WeChat itself is a service that is
 * not rebuilt: the IWXAPI made here plays the WeChat app on this phone (see StandInWXAPI). The share
 * requests it takes are kept in sentRequests(), for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    private static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(
            new ArrayList<SendMessageToWX.Req>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }

    /** Every share request sent so far in this process, oldest first (a test may clear it). */
    public static List<SendMessageToWX.Req> sentRequests() {
        return SENT;
    }
}
