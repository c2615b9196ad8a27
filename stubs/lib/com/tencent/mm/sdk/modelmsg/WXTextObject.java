/*
 * Stand-in for the WeChat SDK's WXTextObject (old package com.tencent.mm.sdk; not served by any
 * registry): a shared text. Written from what the app's share code is to send.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
