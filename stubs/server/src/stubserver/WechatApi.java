/*
 * Stand-in for WeChat's sign-in service (https://api.weixin.qq.com, reached through CONNECT):
 * a plain stand-in, not a rebuild. An authorization code has the form wxcode_<user>_<hex> (as the
 * WeChat SDK stand-in hands it out); each code works once. The openid, unionid, nickname and
 * head image follow from <user>, so the same user always gets the same openid.
 */
package stubserver;

import com.google.gson.JsonObject;

final class WechatApi {
    private WechatApi() {}

    static String openid(String user) {
        return "wxopenid_" + user;
    }

    static void register(Router r, State s) {
        r.route("api.weixin.qq.com", "/sns/oauth2/access_token", q -> {
            String code = q.param("code");
            String user = userOf(code);
            if (user == null) return error(40029, "invalid code");
            if (!s.wxCodesUsed.add(code)) return error(40163, "code been used");
            String token = "wxat_" + user + "_" + s.nextId();
            s.wxTokens.put(token, user);
            return Response.json(Json.obj("access_token", token, "expires_in", 7200, "refresh_token", "wxrt_" + token,
                    "openid", openid(user), "scope", "snsapi_userinfo", "unionid", "wxunion_" + user));
        });
        r.route("api.weixin.qq.com", "/sns/userinfo", q -> {
            String user = s.wxTokens.get(q.param("access_token"));
            if (user == null) return error(40001, "invalid credential, access_token is invalid or not latest");
            if (!openid(user).equals(q.param("openid"))) return error(40003, "invalid openid");
            JsonObject home = Json.o(s.settings, "wechat_home");
            return Response.json(Json.obj("openid", openid(user), "nickname", "微信用户" + user, "sex", 1,
                    "province", Json.s(home, "province", ""), "city", Json.s(home, "city", ""),
                    "country", Json.s(home, "country", ""), "headimgurl", "http://wx.qlogo.example/head/" + user + ".png",
                    "unionid", "wxunion_" + user, "language", "zh_CN"));
        });
    }

    /** <user> of "wxcode_<user>_<hex>", or null when the code is not of that form. */
    static String userOf(String code) {
        if (!code.startsWith("wxcode_")) return null;
        String rest = code.substring(7);
        int cut = rest.lastIndexOf('_');
        if (cut <= 0 || !rest.substring(cut + 1).matches("[0-9a-f]+")) return null;
        return rest.substring(0, cut);
    }

    private static Response error(int code, String msg) {
        return Response.json(Json.obj("errcode", code, "errmsg", msg));
    }
}
