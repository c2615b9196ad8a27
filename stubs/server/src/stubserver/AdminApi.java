/*
 * Stand-in for the app's backend: the admin endpoint for tests, on host stub.admin (reached
 * through the proxy like every other host, e.g. GET http://stub.admin/reset). Every reply is JSON
 * with "result" (0 ok, 408 not found, 406 bad parameter). Admin requests are not logged.
 *
 *   GET  /reset                         all state back to the seeds (accounts, orders, overrides, clock)
 *   GET  /requests?since=<seq>          requests received: [{seq, method, url, cmd, user_id, time}]
 *   GET  /events?kind=<k>&since=<seq>   reports recorded: kinds cms_ad, llp_request, llp_view, llp_click,
 *                                       news_ad_click, read, video, share_friends, timeline, verify_code
 *   GET  /verify_code?mobile=<m>        {"code"}: the last code sent to that mobile
 *   GET  /config?url=<url>              {"content"}: a config file as served now
 *   POST /config?url=<url>              body = JSON object: its keys replace those of the served file
 *   POST /config?url=<url>&replace=1    body = the whole new content (need not be JSON)
 *   GET  /config?url=<url>&reset=1      back to the data file
 *   GET  /llp?empty=1|0                 the LLP ad service answers no ads (code -1) / its seeded ads
 *   GET  /orders?user=<tag>             the user's pay orders
 *   GET  /order_paid?out_trade_no=<no>  the billing service confirms payment: order paid, VIP granted
 *   GET  /accounts                      [{user, nickname, openid, mobile, invitecode}]
 *   GET  /account?user=<tag>[&coins=N][&balance=N][&days_ago=D][&follow_official=0|1][&disabled=0|1]
 *                [&withdrawals=N]       adds coins / cash (hundredths; a trade record, dated D days ago),
 *                                       sets the flags; N past withdrawals of 1.00..N.00 yuan (the oldest
 *                                       largest, a minute apart); replies the account's config and records
 *   GET  /review?user=<tag>&task=<id>&status=3|2   passes (pays the prize) or rejects a task submission
 *   GET  /clock?add_days=N              moves the server's clock N days forward (cumulative); {"today"}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AdminApi {
    private static final String HOST = "stub.admin";

    private AdminApi() {}

    static void register(Router r, State s) {
        r.route(HOST, "/reset", q -> {
            s.reset();
            return ok(Json.ok());
        });
        r.route(HOST, "/requests", q -> ok(Json.ok("requests", since(s.requests, q, null))));
        r.route(HOST, "/events", q -> ok(Json.ok("events", since(s.events, q, q.param("kind")))));
        r.route(HOST, "/verify_code", q -> {
            String code = s.verifyCodes.get(q.param("mobile"));
            return ok(code == null ? missing("no code sent to that mobile") : Json.ok("mobile", q.param("mobile"), "code", code));
        });
        r.route(HOST, "/config", q -> config(s, q));
        r.route(HOST, "/llp", q -> {
            s.llpEmpty = q.param("empty").equals("1");
            return ok(Json.ok("empty", s.llpEmpty));
        });
        r.route(HOST, "/orders", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : s.orders.values()) if (Json.s(o, "user", "").equals(q.param("user"))) list.add(o);
            return ok(Json.ok("orders", list));
        });
        r.route(HOST, "/order_paid", q -> ok(PayApi.markPaid(s, q.param("out_trade_no"))));
        r.route(HOST, "/accounts", q -> {
            JsonArray list = new JsonArray();
            for (Account a : s.accounts.values()) {
                list.add(Json.obj("user", a.tag, "nickname", a.nickname, "openid", a.openid, "mobile", a.mobile, "invitecode", a.inviteCode));
            }
            return ok(Json.ok("accounts", list));
        });
        r.route(HOST, "/account", q -> account(s, q));
        r.route(HOST, "/review", q -> {
            Account a = s.accounts.get(q.param("user"));
            int status = q.intParam("status", 0);
            if (a == null) return ok(missing("no such user"));
            if (status != 2 && status != 3) return ok(Json.obj("result", 406, "error_info", "status must be 2 or 3"));
            return ok(TaskApi.review(s, a, q.intParam("task", -1), status));
        });
        r.route(HOST, "/clock", q -> {
            s.clockOffset += q.intParam("add_days", 0) * 86_400_000L;
            return ok(Json.ok("offset_ms", s.clockOffset, "today", s.today().toString()));
        });
    }

    private static Response ok(JsonObject o) {
        return Response.json(o);
    }

    private static JsonObject missing(String text) {
        return Json.obj("result", 408, "error_info", text);
    }

    private static JsonArray since(Iterable<JsonObject> list, Request q, String kind) {
        int since = q.intParam("since", 0);
        JsonArray out = new JsonArray();
        for (JsonObject e : list) {
            if (Json.i(e, "seq", 0) > since && (kind == null || kind.isEmpty() || kind.equals(Json.s(e, "kind", "")))) out.add(e);
        }
        return out;
    }

    private static Response config(State s, Request q) {
        String url = q.param("url").replaceFirst("^https?://", "");
        int slash = url.indexOf('/');
        if (slash <= 0) return ok(Json.obj("result", 406, "error_info", "url=http://host/path"));
        String host = url.substring(0, slash).toLowerCase(), path = url.substring(slash);
        String key = host + path;
        if (q.param("reset").equals("1")) {
            s.fileOverrides.remove(key);
        } else if (q.method.equals("POST")) {
            String body = new String(q.body, StandardCharsets.UTF_8);
            if (q.param("replace").equals("1")) {
                s.fileOverrides.put(key, body);
            } else {
                String current = s.file(host, path);
                JsonObject doc = current == null ? new JsonObject() : Json.parse(current).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : Json.parse(body).getAsJsonObject().entrySet()) doc.add(e.getKey(), e.getValue());
                s.fileOverrides.put(key, doc.toString());
            }
        }
        String content = s.file(host, path);
        return ok(content == null ? missing("no such file") : Json.ok("content", content));
    }

    private static Response account(State s, Request q) {
        Account a = s.accounts.get(q.param("user"));
        if (a == null) return ok(missing("no such user"));
        long back = q.intParam("days_ago", 0) * 86_400_000L;
        if (q.intParam("coins", 0) != 0) give(s, a, State.COINS, q.intParam("coins", 0), back);
        if (q.intParam("balance", 0) != 0) give(s, a, 1, q.intParam("balance", 0), back);
        for (int i = q.intParam("withdrawals", 0); i > 0; i--) s.withdrawal(a, 100 * i, "提现到微信", s.now() - back - i * 60_000L);
        if (!q.param("follow_official").isEmpty()) a.followsOfficial = q.param("follow_official").equals("1");
        if (!q.param("disabled").isEmpty()) a.disabled = q.param("disabled").equals("1");
        return ok(Json.ok("user", a.tag, "config", Configs.config(s, a), "mobile", a.mobile, "follow_official", a.followsOfficial,
                "inviter", a.inviter, "device", a.device, "sign_days", a.signDays.size(),
                "submissions", a.submissions, "cdkeys", a.cdkeys, "trades", a.trades.size(), "messages", a.messages.size()));
    }

    private static void give(State s, Account a, int unit, int money, long back) {
        s.trade(a, unit == State.COINS ? "系统赠送金币" : "系统赠送零钱", unit, money);
        JsonObject t = a.trades.get(a.trades.size() - 1);
        long time = Json.l(t, "time", 0) - back;
        t.addProperty("time", time);
        t.addProperty("date", State.fmt(time));
        if (back > 0) s.renumberByTime(a.trades);
    }
}
