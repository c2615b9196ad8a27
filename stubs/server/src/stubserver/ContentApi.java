/*
 * Stand-in for the app's backend: content and the rewards for using it. The funny-video list
 * (video_list), the news feed of the third-party news service (api.qianbaby.example, paged by
 * offset; in-app ad items have an id starting "ad_" and "type":"ad", news items "type":"news"),
 * its ad-click report, and the coin rewards for reading (add_jb), watching (watch_video_bonus)
 * and sharing (share_immediate_bonus to friends, shared_to_timeline). Each reward has a daily cap
 * in settings; past it the reply is 5 (full) and nothing is added.
 * The config files (yysp_config.txt, ads_config.txt) are served from data/files by Assets.
 */
package stubserver;

import com.google.gson.JsonObject;

final class ContentApi {
    private ContentApi() {}

    static void register(Router r, State s) {
        // {"result":0,"callback":<next offset>,"data":[{id,title,show,thumb,url}]}, 6 a page. The app
        // sends the callback back as it is and -1 asks for the first page, so past the end the
        // callback stays at the end (an empty page), not -1.
        r.cmd("video_list", q -> {
            State.Page p = State.byOffset(s.videos, q.param("callback"), 6);
            return Response.json(Json.ok("callback", p.next, "data", p.items));
        });
        r.route("api.qianbaby.example", "/news/list", q -> {
            int count = Math.max(1, Math.min(20, q.intParam("count", 5)));
            State.Page p = State.byOffset(s.news, q.param("offset"), count);
            return Response.json(Json.ok("data", p.items, "offset", p.next, "has_more", p.more));
        });
        r.route("api.qianbaby.example", "/ad/click", q -> {
            String id = q.param("id");
            for (JsonObject n : s.news) {
                if (Json.s(n, "id", "").equals(id) && id.startsWith("ad_")) {
                    s.event("news_ad_click", "ad_id", id, "url", Json.s(n, "news_url", ""));
                    return Response.json(Json.ok());
                }
            }
            return Response.json(Json.obj("result", 408, "error_info", "no such ad"));
        });
        r.cmd("add_jb", q -> reward(s, q, "read", "阅读奖励", "read_bonus", "read_daily_max"));
        r.cmd("watch_video_bonus", q -> reward(s, q, "video", "看视频奖励", "video_bonus", "video_daily_max"));
        r.cmd("share_immediate_bonus", q -> reward(s, q, "share_friends", "分享奖励", "share_bonus", "share_daily_max"));
        r.cmd("shared_to_timeline", q -> reward(s, q, "timeline", "分享到朋友圈奖励", "timeline_bonus", "timeline_daily_max"));
    }

    /** Counts the action for today (daily tasks read it), records it, and pays coins up to the daily cap. */
    private static Response reward(State s, Request q, String kind, String desc, String bonusKey, String maxKey) {
        Account a = s.account(q);
        int done = a.count(s.today(), kind);
        int max = s.setting(maxKey, 10);
        s.event(kind, "user_id", a.tag, "title", q.param("title"), "url", q.param("url"));
        if (done >= max) {
            return Response.json(Json.obj("result", 5, "error_info", "今日奖励已达上限", "amount", 0, "count", done));
        }
        a.inc(s.today(), kind);
        int amount = s.setting(bonusKey, 10);
        s.trade(a, desc, State.COINS, amount);
        return Response.json(Json.ok("amount", amount, "count", done + 1, "config", Configs.config(s, a)));
    }
}
