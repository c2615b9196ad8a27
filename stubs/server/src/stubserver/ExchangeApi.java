/*
 * Stand-in for the app's backend: turning the cash balance into money or goods. Withdrawals
 * (request_transfer_cash and the older tj_transfer), the user's withdrawal records, everyone's
 * recent withdrawals (the scrolling list), and goods exchange codes (convert_cdkey).
 *
 * request_transfer_cash rules, checked in this order (amounts in hundredths):
 *   406 no amount; 8 the amount is not in settings.cash_list, or it is one of settings.cash_once
 *   (a once-per-account amount) and was used already; 411 the account is bound to neither WeChat
 *   nor a mobile; 1 the account's last withdrawal was less than settings.cash_retry_seconds ago;
 *   412 the amount is >= settings.cash_follow_from and the account has not followed the official
 *   account (only the admin endpoint sets that); 2 the balance is below the amount; else 0: the
 *   balance drops, a trade record, a withdrawal record and a message are written.
 * tj_transfer tiers (money = "10", "100" or "10000", hundredths): 414 unknown tier or the one-time
 *   tier "10" used already; 413 tier "10000" without VIP; 411 no WeChat bound; 412 official account
 *   not followed; 2 balance too low; else 0 as above.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ExchangeApi {
    private ExchangeApi() {}

    static void register(Router r, State s) {
        r.cmd("request_transfer_cash", q -> {
            Account a = s.account(q);
            String amount = q.param("amount");
            if (amount.isEmpty()) throw new Router.Fail(406, "缺少金额");
            boolean listed = false, once = false;
            for (JsonElement e : Json.a(s.settings, "cash_list")) listed |= e.getAsString().equals(amount);
            for (JsonElement e : Json.a(s.settings, "cash_once")) once |= e.getAsString().equals(amount);
            if (!listed || once && a.usedOnce.contains("cash:" + amount)) throw new Router.Fail(8, "此金额暂时无效,请选择其它金额");
            int money = Integer.parseInt(amount);
            if (a.openid.isEmpty() && a.mobile.isEmpty()) throw new Router.Fail(411, "请先登录");
            if (s.now() - a.lastWithdraw < s.setting("cash_retry_seconds", 10) * 1000L) throw new Router.Fail(1, "请稍后在试");
            if (money >= s.setting("cash_follow_from", 3000) && !a.followsOfficial) throw new Router.Fail(412, "请先关注公众号");
            if (a.balance < money) throw new Router.Fail(2, "余额不足");
            if (once) a.usedOnce.add("cash:" + amount);
            withdraw(s, a, money, "提现到微信");
            return Response.json(Json.ok("amount", money, "config", Configs.config(s, a)));
        });
        r.cmd("tj_transfer", q -> {
            Account a = s.account(q);
            String tier = q.param("money");
            int block = tierBlock(s, a, tier);
            if (block != 0) throw new Router.Fail(block, block == 413 ? "加入VIP，开启此档提现" : "此档提现无效");
            if (a.openid.isEmpty()) throw new Router.Fail(411, "请先绑定微信");
            if (!a.followsOfficial) throw new Router.Fail(412, "请先关注公众号");
            int money = Integer.parseInt(tier);
            if (a.balance < money) throw new Router.Fail(2, "余额不足");
            if (tier.equals("10")) a.usedOnce.add("tj:10");
            withdraw(s, a, money, "微信转账");
            return Response.json(Json.ok("amount", money, "config", Configs.config(s, a)));
        });
        // The user's withdrawals, newest first, 10 a page; "callback" = id cursor, -1 at the end.
        r.cmd("load_withdraw_cash_list", q -> {
            Account a = s.account(q);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject w : s.withdrawals) if (Json.s(w, "user", "").equals(a.tag)) mine.add(w);
            State.Page p = State.newestFirst(mine, q.param("callback"), 10);
            JsonArray data = new JsonArray();
            for (JsonObject w : p.items) {
                JsonObject o = Json.pick(w, "id", "money", "desc", "status");
                o.addProperty("time", Json.s(w, "date", ""));
                data.add(o);
            }
            return Response.json(Json.ok("callback", p.more ? p.next : -1, "data", data));
        });
        // Everyone's latest 20 withdrawals, newest first: {head_link, nick, time, money}.
        r.cmd("load_withdraw_cash_list_last", q -> {
            JsonArray data = new JsonArray();
            for (int i = s.withdrawals.size() - 1; i >= 0 && data.size() < 20; i--) {
                JsonObject w = s.withdrawals.get(i);
                Account who = s.accounts.get(Json.s(w, "user", ""));
                data.add(Json.obj("head_link", who.headimg, "nick", who.nickname, "time", Json.s(w, "date", "").substring(5),
                        "money", Json.i(w, "money", 0)));
            }
            return Response.json(Json.ok("data", data));
        });
        r.cmd("convert_cdkey", q -> {
            Account a = s.account(q);
            JsonObject g = null;
            for (JsonObject x : s.goods) if (Json.s(x, "id", "").equals(q.param("goods_id"))) g = x;
            if (g == null) throw new Router.Fail(408, "商品不存在");
            if (!Json.b(g, "virtual")) throw new Router.Fail(5, "商品缺货");
            int price = Json.i(g, "price", 0);
            if (a.balance < price) throw new Router.Fail(2, "零钱不足");
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                if (i > 0 && i % 4 == 0) code.append('-');
                code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(s.random.nextInt(32)));
            }
            String name = Json.s(g, "name", "");
            s.trade(a, "兑换" + name, 1, -price);
            a.cdkeys.add(Json.obj("goods_id", Json.s(g, "id", ""), "name", name, "cdkey", code.toString(), "price", price, "time", s.now()));
            s.message(a, "您已成功兑换" + name + "，兑换码：" + code);
            return Response.json(Json.ok("cdkey", code.toString(), "goods_id", Json.s(g, "id", ""), "config", Configs.config(s, a)));
        });
    }

    private static void withdraw(State s, Account a, int money, String desc) {
        s.trade(a, desc, 1, -money);
        s.withdrawal(a, money, desc, s.now());
        a.lastWithdraw = s.now();
        s.message(a, String.format("您申请的%.2f元提现已到账，请在微信中查收", money / 100f));
    }

    /** 0 when tj_transfer's tier may be asked for now; else the result code that refuses it. */
    static int tierBlock(State s, Account a, String tier) {
        switch (tier) {
            case "10": return a.usedOnce.contains("tj:10") ? 414 : 0;
            case "100": return 0;
            case "10000": return s.isVip(a) ? 0 : 413;
            default: return 414;
        }
    }
}
