/*
 * Stand-in for the WeChat SDK's WXWebpageObject (old package com.tencent.mm.sdk; not served by any
 * registry): a shared web page. Written from what the app's share code is to send.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
