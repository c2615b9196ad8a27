/*
 * Stand-in for the app's backend: the daily sign-in and the shake lottery.
 *
 * Sign-in: a 7-day cycle; day k of the streak pays settings.sign_base * 2^(k-1) coins
 * (10, 20, ... 640), once a day. "signin_count" is today's place in the cycle: the streak's
 * length when today is signed, else the day today's sign-in would be (chan/SignDialog draws it
 * that way). A missed day restarts the streak.
 * Prize names go between "恭喜获得" and "红包" on the app's screens (shake/ShakeActivity, sign/SignGiftNewDialog).
 * Shake: submit_shake draws a prize (coins, weighted by settings.shake_prizes, from the run's
 * seeded random) and starts a cooldown of settings.shake_cooldown seconds; the draw is recorded
 * as the latest winner that load_shake_data shows (prize_money in hundredths at the coin rate).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class SignShakeApi {
    private SignShakeApi() {}

    static void register(Router r, State s) {
        r.cmd("load_signin_info", q -> {
            Account a = s.account(q);
            boolean signed = a.signDays.contains(s.today());
            int streak = streak(a, signed ? s.today() : s.today().minusDays(1));
            int place = signed ? cycleDay(streak) : cycleDay(streak + 1);
            return Response.json(Json.ok("signin_count", place, "today_signin_status", signed ? 1 : 0,
                    "persistent_day", streak, "reward", reward(s, signed ? cycleDay(streak + 1) : place)));
        });
        r.cmd("submit_signin_info", q -> {
            Account a = s.account(q);
            LocalDate today = s.today();
            if (a.signDays.contains(today)) {
                int streak = streak(a, today);
                // Already signed today: a plain reply that pays nothing (sign/SignResultActivity shows amount 0 as "今日已签到").
                return Response.json(Json.ok("amount", 0, "persistent_day", streak, "signin_count", cycleDay(streak),
                        "today_signin_status", 1, "config", Configs.config(s, a)));
            }
            a.signDays.add(today);
            int streak = streak(a, today);
            int amount = reward(s, cycleDay(streak));
            s.trade(a, "签到奖励", State.COINS, amount);
            return Response.json(Json.ok("amount", amount, "persistent_day", streak, "signin_count", cycleDay(streak),
                    "today_signin_status", 1, "config", Configs.config(s, a)));
        });
        r.cmd("load_shake_data", q -> {
            Account a = s.accountOrNull(q);
            JsonObject reply = Json.ok("prize", s.shakeWinner.deepCopy());
            if (a != null) {
                reply.add("config", Configs.config(s, a));
                reply.addProperty("wait", Math.max(0, (a.shakeUntil - s.now() + 999) / 1000));
            }
            return Response.json(reply);
        });
        r.cmd("submit_shake", q -> shake(s, q));
    }

    /** Consecutive signed days ending at `end` (0 when `end` is not signed). */
    static int streak(Account a, LocalDate end) {
        int n = 0;
        for (LocalDate d = end; a.signDays.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    /** 1..7 for a streak length >= 1. */
    private static int cycleDay(int streak) {
        return (Math.max(streak, 1) - 1) % 7 + 1;
    }

    private static int reward(State s, int day) {
        return s.setting("sign_base", 10) << (day - 1);
    }

    private static Response shake(State s, Request q) {
        Account a = s.account(q);
        long now = s.now();
        if (a.shakeUntil > now) {
            return Response.json(Json.obj("result", 6, "error_info", "请稍后再摇", "wait", (a.shakeUntil - now + 999) / 1000));
        }
        int total = 0;
        for (JsonElement e : Json.a(s.settings, "shake_prizes")) total += Json.i(e.getAsJsonObject(), "weight", 1);
        int pick = s.random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : Json.a(s.settings, "shake_prizes")) {
            prize = e.getAsJsonObject();
            pick -= Json.i(prize, "weight", 1);
            if (pick < 0) break;
        }
        int coins = Json.i(prize, "coins", 0);
        String name = Json.s(prize, "name", "");
        int cooldown = s.setting("shake_cooldown", 300);
        a.shakeUntil = now + cooldown * 1000L;
        s.shakeCount++;
        s.trade(a, "摇一摇奖励", State.COINS, coins);
        int rate = Math.max(1, State.parse(Json.s(s.settings, "jb_convert_cash_rate", "1000"), 1000));
        s.shakeWinner = Json.obj("nick_name", a.displayName(), "prize_name", name,
                "url_head", a.headimg.isEmpty() ? Json.s(s.settings, "default_head", "") : a.headimg,
                "prize_url", Json.s(prize, "image", ""), "prize_link", Json.s(s.settings, "shake_link", ""),
                "prize_money", coins * 100 / rate, "time", now, "shaked_count", s.shakeCount);
        return Response.json(Json.ok("amount", coins, "prize_name", name, "prize_url", Json.s(prize, "image", ""),
                "shaked_count", s.shakeCount, "wait", cooldown, "config", Configs.config(s, a)));
    }
}
