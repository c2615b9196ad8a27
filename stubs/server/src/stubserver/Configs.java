/*
 * Stand-in for the app's backend: the one builder of the account `config` object
 * ({user_info, system, request_cash_config, jb_convert_cash_rate}) that several cmds return.
 * user_info uses the app's numeric string keys (acc/model/AccountInfo), computed from the
 * account's state.
 */
package stubserver;

import com.google.gson.JsonObject;

final class Configs {
    private Configs() {}

    static JsonObject config(State s, Account a) {
        JsonObject share = Json.obj(
                "wx_recommend_info_wximg", Json.s(s.settings, "share_image", ""),
                "wx_recommend_info_url", Json.s(s.settings, "share_url", "") + "?code=" + a.inviteCode);
        return Json.obj(
                "user_info", userInfo(s, a),
                "system", Json.obj("notice", Json.o(s.settings, "notice"), "shareConfig", share),
                "request_cash_config", Json.obj("list", Json.a(s.settings, "cash_list")),
                "jb_convert_cash_rate", Json.s(s.settings, "jb_convert_cash_rate", "1000"));
    }

    static JsonObject userInfo(State s, Account a) {
        long now = s.now();
        int fans = 0;
        for (Account other : s.accounts.values()) if (other.following.contains(a.tag)) fans++;
        int todayInvites = 0;
        for (long t : a.invites) if (State.day(t).equals(s.today())) todayInvites++;
        int unread = 0;
        for (JsonObject m : a.messages) if (Json.i(m, "id", 0) > a.lastReadMessage) unread++;
        JsonObject area = a.area != null ? a.area : Json.obj("province", "", "city", "", "county", "", "zip_code", "");
        return Json.obj(
                "1", a.balance,
                "2", a.coins,
                "3", s.isVip(a) ? 1 : 0,
                "4", a.vipEnd,
                "5", a.shakeUntil > now ? 0 : 1,
                "6", a.shakeUntil > now ? State.fmt(a.shakeUntil) : "",
                "7", a.headimg,
                "8", a.openid,
                "9", a.nickname,
                "10", a.gender,
                "11", a.province,
                "12", a.city,
                "13", a.inviteCode,
                "15", area,
                "16", a.disabled ? 1 : 0,
                "17", withdrawFlags(s, a),
                "22", a.following.size(),
                "23", fans,
                "24", 0,
                "25", unread,
                "29", a.coins,
                "30", a.balance,
                "33", s.earned(a, s.today().minusDays(1), false),
                "34", todayInvites,
                "35", a.invites.size(),
                "36", s.earned(a, null, false),
                "37", s.earned(a, null, true));
    }

    /** user_info "17": 1 = that tj_transfer tier can be asked for now, 0 = not (see ExchangeApi). */
    static JsonObject withdrawFlags(State s, Account a) {
        JsonObject flags = new JsonObject();
        for (String tier : new String[]{"10", "100", "10000"}) flags.addProperty(tier, ExchangeApi.tierBlock(s, a, tier) == 0 ? 1 : 0);
        return flags;
    }
}
