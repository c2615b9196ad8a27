/*
 * Stand-in for the app's backend: tasks. Special tasks (list, detail, screenshot submission,
 * "my tasks"), trial (sponsor) tasks with three staged prizes, and the daily tasks.
 *
 * A submission starts under review (status 1); only the admin endpoint reviews it (3 passed: the
 * prize is paid in coins; 2 rejected: the task may be submitted again). A trial task pays its
 * prizes in order, one claim per day; after the third, 5. Daily task flags: 0 not done yet,
 * 1 done and its bonus can be claimed, 2 claimed; get_daily_task_bonus types are
 * 1 sign, 2 read_news, 3 shared_timeline, 4 shared_friends, 5 invited_friend, 6 enough_jb.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class TaskApi {
    static final String[] DAILY = {"sign", "read_news", "shared_timeline", "shared_friends", "invited_friend", "enough_jb"};

    private TaskApi() {}

    static void register(Router r, State s) {
        // Special tasks in seed order, 5 a page; "callback" = offset cursor, -1 at the end.
        r.cmd("load_task_list", q -> {
            Account a = s.accountOrNull(q);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : s.tasks) all.add(withPrize(s, a, t));
            State.Page p = State.byOffset(all, q.param("callback"), 5);
            JsonObject reply = Json.ok("callback", p.more ? p.next : -1, "data", p.items);
            if (a != null) reply.add("config", Configs.config(s, a));
            return Response.json(reply);
        });
        r.cmd("load_task_detail", q -> {
            Account a = s.accountOrNull(q);
            JsonObject t = find(s.tasks, q.intParam("task_id", -1));
            if (t == null) throw new Router.Fail(3, "任务不存在");
            JsonObject sub = a == null ? null : a.submission(Json.i(t, "id", 0));
            JsonObject data = withPrize(s, a, t);
            data.addProperty("request_status", sub == null ? 0 : Json.i(sub, "status", 0));
            if (sub != null) data.addProperty("apply_time", Json.l(sub, "time", 0));
            return Response.json(Json.ok("data", data));
        });
        r.cmd("submit_task_apply", q -> submit(s, q));
        // The user's submissions, newest first, 10 a page; each record's id is its task's id.
        r.cmd("load_task_apply_list", q -> {
            Account a = s.account(q);
            State.Page p = State.newestFirst(a.submissions, q.param("callback"), 10);
            JsonArray data = new JsonArray();
            for (JsonObject sub : p.items) {
                JsonObject t = withPrize(s, a, find(s.tasks, Json.i(sub, "task_id", 0)));
                JsonObject o = Json.pick(t, "id", "title", "desc", "icon", "prize_normal", "prize_vip", "prize", "prize_tip");
                o.addProperty("status", Json.i(sub, "status", 0));
                o.addProperty("apply_time", Json.l(sub, "time", 0));
                data.add(o);
            }
            return Response.json(Json.ok("callback", p.more ? p.next : -1, "data", data));
        });
        // Trial tasks, 10 a page, with this user's prize states (1 = that prize claimed).
        r.cmd("load_task_list_user_limit", q -> {
            Account a = s.accountOrNull(q);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : s.trials) {
                JsonObject o = t.deepCopy();
                long[] claim = a == null ? null : a.sponsorClaims.get(Json.i(t, "id", 0));
                int stage = claim == null ? 0 : (int) claim[0];
                o.addProperty("frist_prize_status", stage >= 1 ? 1 : 0);
                o.addProperty("second_prize_status", stage >= 2 ? 1 : 0);
                o.addProperty("third_prize_status", stage >= 3 ? 1 : 0);
                all.add(o);
            }
            State.Page p = State.byOffset(all, q.param("callback"), 10);
            return Response.json(Json.ok("callback", p.more ? p.next : -1, "data", p.items));
        });
        r.cmd("submit_task_user_limit", q -> {
            Account a = s.account(q);
            JsonObject t = find(s.trials, q.intParam("task_id", -1));
            if (t == null) throw new Router.Fail(3, "任务不存在");
            long[] claim = a.sponsorClaims.computeIfAbsent(Json.i(t, "id", 0), k -> new long[2]);
            if (claim[0] >= 3) throw new Router.Fail(5, "奖励已全部领取");
            if (claim[0] > 0 && State.day(claim[1]).equals(s.today())) throw new Router.Fail(8, "今日已领取，请明日再来");
            String[] keys = {"first_prize", "second_prize", "third_prize"};
            int prize = Json.i(t, keys[(int) claim[0]], 0);
            claim[0]++;
            claim[1] = s.now();
            s.trade(a, "试玩任务：" + Json.s(t, "title", ""), State.COINS, prize);
            return Response.json(Json.ok("prize", prize, "stage", claim[0], "config", Configs.config(s, a)));
        });
        r.cmd("load_daily_task", q -> {
            Account a = s.account(q);
            JsonObject flags = new JsonObject();
            for (int type = 1; type <= DAILY.length; type++) flags.addProperty(DAILY[type - 1], dailyFlag(s, a, type));
            return Response.json(Json.ok("daily_task", flags, "bonus", Json.a(s.settings, "daily_bonus")));
        });
        r.cmd("get_daily_task_bonus", q -> {
            Account a = s.account(q);
            int type = q.intParam("type", 0);
            if (type < 1 || type > DAILY.length) throw new Router.Fail(406, "未知的任务类型");
            int flag = dailyFlag(s, a, type);
            if (flag == 2) throw new Router.Fail(2, "奖励已领取");
            if (flag == 0) throw new Router.Fail(1, "任务未完成");
            int bonus = Json.a(s.settings, "daily_bonus").get(type - 1).getAsInt();
            a.inc(s.today(), "daily_claim_" + type);
            s.trade(a, "日常任务奖励", State.COINS, bonus);
            return Response.json(Json.ok("amount", bonus, "config", Configs.config(s, a)));
        });
    }

    static JsonObject find(List<JsonObject> list, int id) {
        for (JsonObject t : list) if (Json.i(t, "id", -1) == id) return t;
        return null;
    }

    /** The task with "prize" = what this user would get (prize_vip for a VIP, else prize_normal). */
    private static JsonObject withPrize(State s, Account a, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("prize", Json.i(t, a != null && s.isVip(a) ? "prize_vip" : "prize_normal", 0));
        return o;
    }

    /** Checked in order: 2 no user, 3 no task, 1 no image or no summary, 4 under review or passed, 5 daily limit. */
    private static Response submit(State s, Request q) {
        Account a = s.accountOrNull(q);
        if (a == null) throw new Router.Fail(2, "用户不存在");
        JsonObject t = find(s.tasks, q.intParam("task_id", -1));
        if (t == null) throw new Router.Fail(3, "任务不存在");
        int images = 0, bytes = 0, jpegs = 0;
        for (String slot : new String[]{"file1", "file2", "file3"}) {
            byte[] img = q.files.get(slot);
            if (img == null || img.length == 0) continue;
            images++;
            bytes += img.length;
            if (img.length > 2 && (img[0] & 0xFF) == 0xFF && (img[1] & 0xFF) == 0xD8) jpegs++;
        }
        if (images == 0 || q.param("summary").isEmpty()) throw new Router.Fail(1, "提交资料不完整");
        JsonObject last = a.submission(Json.i(t, "id", 0));
        int status = last == null ? 0 : Json.i(last, "status", 0);
        if (status == 1 || status == 3) throw new Router.Fail(4, "已提交过此任务");
        LocalDate today = s.today();
        if (a.count(today, "task_apply") >= s.setting("task_daily_limit", 5)) throw new Router.Fail(5, "今日次数已用完,请明日再来");
        a.inc(today, "task_apply");
        a.submissions.add(Json.obj("id", s.nextId(), "task_id", Json.i(t, "id", 0), "summary", q.param("summary"),
                "images", images, "jpeg_images", jpegs, "image_bytes", bytes, "status", 1, "time", s.now()));
        return Response.json(Json.ok("task_id", Json.i(t, "id", 0), "request_status", 1));
    }

    /** Admin review of the user's latest submission of a task: 3 passes (coins paid), 2 rejects. */
    static JsonObject review(State s, Account a, int taskId, int status) {
        JsonObject sub = a.submission(taskId);
        if (sub == null || Json.i(sub, "status", 0) != 1) return Json.obj("result", 408, "error_info", "no submission under review");
        JsonObject t = withPrize(s, a, find(s.tasks, taskId));
        sub.addProperty("status", status);
        String title = Json.s(t, "title", "");
        if (status == 3) {
            s.trade(a, "任务奖励：" + title, State.COINS, Json.i(t, "prize", 0));
            s.message(a, "您提交的任务“" + title + "”已审核通过，奖励" + Json.i(t, "prize", 0) + "金币");
        } else {
            s.message(a, "您提交的任务“" + title + "”未通过审核，请按要求重新提交");
        }
        return Json.ok("submission", sub);
    }

    /** 0 not done, 1 done (bonus claimable), 2 claimed; all for today. */
    static int dailyFlag(State s, Account a, int type) {
        LocalDate today = s.today();
        if (a.count(today, "daily_claim_" + type) > 0) return 2;
        boolean done;
        switch (type) {
            case 1: done = a.signDays.contains(today); break;
            case 2: done = a.count(today, "read") > 0; break;
            case 3: done = a.count(today, "timeline") > 0; break;
            case 4: done = a.count(today, "share_friends") > 0; break;
            case 5: {
                int n = 0;
                for (long t : a.invites) if (State.day(t).equals(today)) n++;
                done = n > 0;
                break;
            }
            default: done = s.earned(a, today, true) >= s.setting("enough_jb", 200);
        }
        return done ? 1 : 0;
    }
}
