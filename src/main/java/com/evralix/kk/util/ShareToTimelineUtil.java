package com.evralix.kk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evralix.kk.R;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.BaseResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares the user's invite through WeChat: the invite picture with the invite code written on it,
 * to a friend (chat) or to the timeline. A share WeChat takes is reported to the server, which
 * rewards it; the reply is not read (the invite page reloads the account when shown again).
 */
public class ShareToTimelineUtil {

    private static final String WXAPP_ID = "WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;

    /** Sends the invite picture to a WeChat friend and reports it (share_immediate_bonus). */
    public static void shareToFriendsImg(Context context, String inviteCode) {
        if (send(context, inviteCode, SendMessageToWX.Req.WXSceneSession)) {
            YYVideoApi.post(FvcRequestUtils.URL_BASE_SHARE, FvcRequestUtils.getAddAccountShareBonusParams(),
                    BaseResponse.class, null);
        }
    }

    /** Sends the invite picture to the WeChat timeline and reports it (shared_to_timeline). */
    public static void shareToBitampWithText(Context context, String inviteCode) {
        if (send(context, inviteCode, SendMessageToWX.Req.WXSceneTimeline)) {
            YYVideoApi.post(FvcRequestUtils.URL_BASE_SHARE, FvcRequestUtils.getReportTimelineParams(),
                    BaseResponse.class, null);
        }
    }

    private static boolean send(Context context, String inviteCode, int scene) {
        Bitmap picture = inviteBitmap(context, inviteCode);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(picture));
        msg.title = context.getString(R.string.share_invite_title);
        msg.description = context.getString(R.string.share_invite_text, inviteCode);
        msg.setThumbImage(Bitmap.createScaledBitmap(picture, THUMB_SIZE,
                THUMB_SIZE * picture.getHeight() / picture.getWidth(), true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPP_ID, true);
        api.registerApp(WXAPP_ID);
        return api.sendReq(req);
    }

    /** The invite picture with "邀请码：<code>" written across its lower part. */
    private static Bitmap inviteBitmap(Context context, String inviteCode) {
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_share_invite)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(picture.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(picture).drawText(context.getString(R.string.share_invite_code, inviteCode),
                picture.getWidth() / 2f, picture.getHeight() * 0.8f, paint);
        return picture;
    }
}
