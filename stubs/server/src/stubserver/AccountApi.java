/*
 * Stand-in for the app's backend: accounts. Device registration, the account config, WeChat and
 * mobile binding, invite codes, subscribed area, follow/favourite, the trade records (statement)
 * and the message list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AccountApi {
    private AccountApi() {}

    static void register(Router r, State s) {
        // {"result":0,"device_tag":tag,"config":{...}}: a new device and its account, every time.
        r.cmd("submit_device_info", q -> {
            Account a = s.newAccount();
            a.device = Json.obj("imei", q.param("imei"), "imsi", q.param("imsi"), "mac", q.param("mac"),
                    "phone_model", q.param("phone_model"), "android_version", q.param("android_version"),
                    "channel", q.param("channel"), "app_version", q.param("app_version"));
            return ok(Json.ok("device_tag", a.tag, "config", Configs.config(s, a)));
        });
        r.cmd("load_config", q -> ok(Json.ok("config", Configs.config(s, s.account(q)))));
        r.cmd("login_wx", q -> loginWx(s, q));
        r.cmd("send_verify_code", q -> {
            s.account(q);
            String mobile = mobile(q);
            String code = String.format("%04d", s.random.nextInt(10000));
            s.verifyCodes.put(mobile, code);
            s.event("verify_code", "mobile", mobile, "user_id", q.param("user_id"));
            return ok(Json.ok());
        });
        r.cmd("bind_mobile", q -> {
            Account a = s.account(q);
            String mobile = mobile(q);
            String code = s.verifyCodes.get(mobile);
            if (code == null || !code.equals(q.param("verify_code"))) throw new Router.Fail(7, "验证码错误");
            String owner = s.mobiles.get(mobile);
            if (owner != null && !owner.equals(a.tag)) throw new Router.Fail(407, "该手机号已绑定其它账号");
            s.verifyCodes.remove(mobile);
            if (!a.mobile.isEmpty()) s.mobiles.remove(a.mobile);
            a.mobile = mobile;
            s.mobiles.put(mobile, a.tag);
            return ok(Json.ok("config", Configs.config(s, a)));
        });
        r.cmd("invite_bonus_both", q -> inviteBonus(s, q));
        r.cmd("subscrib_area", q -> {
            Account a = s.account(q);
            String zip = q.param("zip_code");
            JsonObject area = Json.o(Json.o(s.settings, "areas"), zip);
            if (area.size() == 0) throw new Router.Fail(408, "没有这个地区");
            a.area = Json.obj("province", Json.s(area, "province", ""), "city", Json.s(area, "city", ""),
                    "county", Json.s(area, "county", ""), "zip_code", zip);
            return ok(Json.ok("config", Configs.config(s, a)));
        });
        r.cmd("follow_opt", q -> follow(s, q));
        r.cmd("load_user_list", q -> userList(s, q));
        r.cmd("favorite_op", q -> favorite(s, q));
        r.cmd("load_trade_record_list", q -> trades(s, q));
        r.cmd("load_message_list", q -> messages(s, q));
    }

    static Response ok(JsonObject o) {
        return Response.json(o);
    }

    private static String mobile(Request q) {
        String m = q.param("mobile");
        if (!m.matches("1\\d{10}")) throw new Router.Fail(406, "手机号码格式不正确");
        return m;
    }

    /** Binds the WeChat user (openid + a token this stand-in's WeChat issued for it) to the device's account. */
    private static Response loginWx(State s, Request q) {
        Account a = s.account(q);
        String openid = q.param("wx_open_id");
        if (openid.isEmpty()) throw new Router.Fail(406, "缺少微信openid");
        String token = q.param("wx_token").isEmpty() ? q.param("token") : q.param("wx_token");
        String wxUser = s.wxTokens.get(token);
        if (wxUser == null || !WechatApi.openid(wxUser).equals(openid)) throw new Router.Fail(403, "微信授权验证失败");
        String owner = s.openids.get(openid);
        if (owner != null && !owner.equals(a.tag)) throw new Router.Fail(419, "您的微信已绑定过设备,请使用其它微信号登录");
        if (!a.openid.isEmpty() && !a.openid.equals(openid)) s.openids.remove(a.openid);
        a.openid = openid;
        a.unionid = q.param("wx_union_id");
        a.nickname = q.param("wx_nickname");
        a.headimg = q.param("wx_headimg_url");
        a.gender = Math.max(0, Math.min(2, q.intParam("wx_gender", 2)));
        a.province = q.param("wx_province");
        a.city = q.param("wx_city");
        s.openids.put(openid, a.tag);
        return ok(Json.ok("config", Configs.config(s, a)));
    }

    /** Both sides get settings.invite_bonus coins, once per invitee; "amount" is in coins. */
    private static Response inviteBonus(State s, Request q) {
        Account a = s.account(q);
        String code = q.param("invite_code").toUpperCase();
        if (code.isEmpty()) throw new Router.Fail(406, "邀请码不能为空");
        if (!a.inviter.isEmpty()) throw new Router.Fail(407, "您已成功领取过");
        String inviterTag = s.inviteCodes.get(code);
        if (inviterTag == null) throw new Router.Fail(408, "邀请码不存在");
        if (inviterTag.equals(a.tag)) throw new Router.Fail(409, "不能填写自己的邀请码");
        Account inviter = s.accounts.get(inviterTag);
        int amount = s.setting("invite_bonus", 100);
        a.inviter = inviterTag;
        s.trade(a, "填写邀请码奖励", State.COINS, amount);
        s.trade(inviter, "邀请好友奖励", State.COINS, amount);
        inviter.invites.add(s.now());
        s.message(inviter, "好友" + a.displayName() + "填写了您的邀请码，奖励" + amount + "金币");
        return ok(Json.ok("amount", amount, "config", Configs.config(s, a)));
    }

    /** type 0 follow (407 if already), 1 unfollow, 2 status ("follow_status"). */
    private static Response follow(State s, Request q) {
        Account a = s.account(q);
        Account other = s.accounts.get(q.param("follow_user_id"));
        if (other == null) throw new Router.Fail(408, "用户不存在");
        switch (q.intParam("type", -1)) {
            case 0:
                if (other == a) throw new Router.Fail(409, "不能关注自己");
                if (!a.following.add(other.tag)) throw new Router.Fail(407, "已关注");
                return ok(Json.ok("user", publicInfo(s, other)));
            case 1:
                if (!a.following.remove(other.tag)) throw new Router.Fail(408, "未关注");
                return ok(Json.ok("user", publicInfo(s, other)));
            case 2:
                return ok(Json.ok("follow_status", a.following.contains(other.tag)));
            default:
                throw new Router.Fail(406, "type");
        }
    }

    /** The user keys of acc/model/UserInfo, from the same builder as the config. */
    static JsonObject publicInfo(State s, Account a) {
        return Json.pick(Configs.userInfo(s, a), "3", "7", "8", "9", "10", "11", "12", "13", "16", "22", "23", "24", "25");
    }

    /** type 1 = whom the user follows, 0 = the user's followers; paged by offset in "callback", -1 at the end. */
    private static Response userList(State s, Request q) {
        Account a = s.account(q);
        List<JsonObject> users = new ArrayList<>();
        for (Account other : s.accounts.values()) {
            boolean listed = q.intParam("type", 1) == 1 ? a.following.contains(other.tag) : other.following.contains(a.tag);
            if (listed) users.add(Json.obj("user_id", other.tag, "nick", other.displayName(), "headimg_url", other.headimg));
        }
        State.Page p = State.byOffset(users, q.param("callback"), 10);
        return ok(Json.ok("callback", p.more ? p.next : -1, "data", p.items));
    }

    /** type 0 add (407 if already), 1 remove the ids in video_list ("5,9,"), 2 status ("favorite_status"). */
    private static Response favorite(State s, Request q) {
        Account a = s.account(q);
        int type = q.intParam("type", -1);
        if (type == 1) {
            for (String id : q.param("video_list").split(",")) {
                if (!id.trim().isEmpty()) a.favorites.remove((long) State.parse(id, -1));
            }
            return ok(Json.ok());
        }
        long id = State.parse(q.param("video_id"), -1);
        boolean known = false;
        for (JsonObject v : s.videos) known |= Json.l(v, "id", -2) == id;
        if (!known) throw new Router.Fail(408, "视频不存在");
        if (type == 0) {
            if (!a.favorites.add(id)) throw new Router.Fail(407, "已收藏");
            return ok(Json.ok());
        }
        if (type == 2) return ok(Json.ok("favorite_status", a.favorites.contains(id)));
        throw new Router.Fail(406, "type");
    }

    /**
     * Newest first, 10 a page; "cp" = the id cursor (absent, empty, -1 or 0 = first page).
     * type: 6 = coin records only, 1 = cash records only, anything else = all.
     */
    private static Response trades(State s, Request q) {
        Account a = s.account(q);
        int type = q.intParam("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : a.trades) {
            boolean coins = Json.i(t, "unit", 0) == State.COINS;
            if (type == 6 && !coins || type == 1 && coins) continue;
            list.add(t);
        }
        State.Page p = State.newestFirst(list, q.param("cp"), 10);
        JsonArray data = new JsonArray();
        for (JsonObject t : p.items) data.add(Json.pick(t, "date", "desc", "unit", "money"));
        return ok(Json.ok("cp", p.next, "data", data));
    }

    /** Newest first, 10 a page; "callback" = the id cursor ("0" = first page). Marks the messages read. */
    private static Response messages(State s, Request q) {
        Account a = s.account(q);
        State.Page p = State.newestFirst(a.messages, q.param("callback"), 10);
        JsonArray data = new JsonArray();
        for (JsonObject m : p.items) {
            data.add(Json.pick(m, "content", "created_time"));
            a.lastReadMessage = Math.max(a.lastReadMessage, Json.i(m, "id", 0));
        }
        return ok(Json.ok("callback", p.next, "data", data));
    }
}
