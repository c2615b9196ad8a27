/*
 * Stand-in for the app's backend: all state of one run, in memory, seeded from the data folder
 * (settings, tasks, news, videos, goods, ads, seed accounts, config files). Handlers run one at a
 * time (the server locks this object), so nothing here is synchronized on its own.
 * The clock can be moved forward by the admin endpoint, so day-based rules can be tested.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class State {
    static final int COINS = 6; // trade record unit for coins; any other unit is cash in hundredths
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final File dataDir;
    JsonObject settings;
    List<JsonObject> tasks, trials, news, videos, goods, llpAds;

    final Map<String, Account> accounts = new LinkedHashMap<>();  // by device tag
    final Map<String, String> openids = new HashMap<>();          // WeChat openid -> tag
    final Map<String, String> inviteCodes = new HashMap<>();      // invite code -> tag
    final Map<String, String> mobiles = new HashMap<>();          // bound mobile -> tag
    final Map<String, String> verifyCodes = new HashMap<>();      // mobile -> last code sent
    final List<JsonObject> withdrawals = new ArrayList<>();       // everyone's, oldest first
    final Map<String, JsonObject> orders = new LinkedHashMap<>(); // out_trade_no -> order
    final Map<String, String> wxTokens = new HashMap<>();         // access_token -> WeChat user
    final Set<String> wxCodesUsed = new HashSet<>();
    final List<JsonObject> events = new ArrayList<>();            // ad reports, shares, ...
    final List<JsonObject> requests = new ArrayList<>();          // request log (admin)
    final Map<String, String> fileOverrides = new HashMap<>();    // "host/path" -> content
    JsonObject shakeWinner;
    int shakeCount;
    boolean llpEmpty;
    long clockOffset;
    int seq;
    Random random;

    State(File dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    /** Back to the seeds: every account, record, override and report is dropped. */
    void reset() {
        settings = Json.readJson(new File(dataDir, "settings.json")).getAsJsonObject();
        tasks = list("tasks.json");
        trials = list("trial_tasks.json");
        news = list("news.json");
        videos = list("videos.json");
        goods = list("goods.json");
        llpAds = list("llp_ads.json");
        accounts.clear();
        openids.clear();
        inviteCodes.clear();
        mobiles.clear();
        verifyCodes.clear();
        withdrawals.clear();
        orders.clear();
        wxTokens.clear();
        wxCodesUsed.clear();
        events.clear();
        requests.clear();
        fileOverrides.clear();
        llpEmpty = false;
        clockOffset = 0;
        seq = 0;
        random = new Random(Json.l(settings, "random_seed", 7));
        shakeWinner = Json.o(settings, "shake_winner").deepCopy();
        shakeWinner.addProperty("time", now() - 3_600_000L);
        shakeCount = Json.i(shakeWinner, "shaked_count", 0);
        seedAccounts();
    }

    /** A seed file's list: {"_about": "...", "items": [...]}. */
    private List<JsonObject> list(String file) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.a(Json.readJson(new File(dataDir, file)).getAsJsonObject(), "items")) out.add(e.getAsJsonObject());
        return out;
    }

    /** Seed accounts: other users of the app (invite codes to claim, users to follow, earlier withdrawals). */
    private void seedAccounts() {
        for (JsonObject s : list("accounts.json")) {
            Account a = new Account(Json.s(s, "tag", ""), Json.s(s, "invitecode", ""), now() - 30L * 86_400_000L);
            a.nickname = Json.s(s, "nickname", "");
            a.headimg = Json.s(s, "headimg", "");
            a.gender = Json.i(s, "gender", 2);
            a.province = Json.s(s, "province", "");
            a.city = Json.s(s, "city", "");
            a.openid = Json.s(s, "openid", "");
            add(a);
            trade(a, "初始余额", 1, Json.i(s, "balance", 0));
            trade(a, "初始金币", COINS, Json.i(s, "coins", 0));
            for (JsonElement w : Json.a(s, "withdrawals")) {
                JsonObject wo = w.getAsJsonObject();
                long time = now() - Json.l(wo, "minutes_ago", 1) * 60_000L;
                withdrawal(a, Json.i(wo, "money", 100), "提现到微信", time);
            }
        }
        renumberByTime(withdrawals);
    }

    /** Sorts records by time and gives them ids in that order (newest-first paging relies on it). */
    void renumberByTime(List<JsonObject> records) {
        records.sort((x, y) -> Long.compare(Json.l(x, "time", 0), Json.l(y, "time", 0)));
        for (JsonObject r : records) r.addProperty("id", nextId());
    }

    // ---- time ----

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    LocalDate today() {
        return day(now());
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String fmt(long ms) {
        return MINUTES.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    // ---- settings ----

    int setting(String key, int def) {
        return Json.i(settings, key, def);
    }

    // ---- accounts ----

    void add(Account a) {
        accounts.put(a.tag, a);
        inviteCodes.put(a.inviteCode, a.tag);
        if (!a.openid.isEmpty()) openids.put(a.openid, a.tag);
    }

    Account newAccount() {
        String tag;
        do {
            tag = "dt" + Long.toString(System.currentTimeMillis(), 36) + Integer.toString(1000 + new Random().nextInt(9000), 36);
        } while (accounts.containsKey(tag));
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            code = sb.toString();
        } while (inviteCodes.containsKey(code));
        Account a = new Account(tag, code, now());
        add(a);
        for (JsonElement m : Json.a(settings, "welcome_messages")) message(a, m.getAsString());
        return a;
    }

    /** The account named by the request's user_id: 401 when empty, 411 when unknown, 410 when blocked. */
    Account account(Request r) {
        String id = r.param("user_id");
        if (id.isEmpty()) throw new Router.Fail(401, "用户ID为空");
        Account a = accounts.get(id);
        if (a == null) throw new Router.Fail(411, "用户未登录");
        if (a.disabled) throw new Router.Fail(410, "用户已被封禁");
        return a;
    }

    Account accountOrNull(Request r) {
        Account a = accounts.get(r.param("user_id"));
        return a == null || a.disabled ? null : a;
    }

    boolean isVip(Account a) {
        return a.vipEnd > now();
    }

    int nextId() {
        return ++seq;
    }

    /** Changes coins (unit 6) or cash (any other unit, hundredths) and writes the trade record. */
    void trade(Account a, String desc, int unit, int money) {
        if (money == 0) return;
        if (unit == COINS) a.coins += money;
        else a.balance += money;
        long t = now();
        a.trades.add(Json.obj("id", nextId(), "time", t, "date", fmt(t), "desc", desc, "unit", unit, "money", money));
    }

    void message(Account a, String text) {
        long t = now();
        a.messages.add(Json.obj("id", nextId(), "content", text, "created_time", fmt(t)));
    }

    JsonObject withdrawal(Account a, int money, String desc, long time) {
        JsonObject w = Json.obj("id", nextId(), "user", a.tag, "money", money, "desc", desc,
                "time", time, "date", fmt(time), "status", 1);
        withdrawals.add(w);
        return w;
    }

    /** Sum of today's / a day's positive records of one kind (coins or cash). */
    int earned(Account a, LocalDate day, boolean coins) {
        int sum = 0;
        for (JsonObject t : a.trades) {
            boolean isCoins = Json.i(t, "unit", 0) == COINS;
            int money = Json.i(t, "money", 0);
            if (isCoins == coins && money > 0 && (day == null || day(Json.l(t, "time", 0)).equals(day))) sum += money;
        }
        return sum;
    }

    void event(String kind, Object... kv) {
        JsonObject e = Json.obj(kv);
        e.addProperty("kind", kind);
        e.addProperty("seq", nextId());
        e.addProperty("time", now());
        events.add(e);
    }

    // ---- config files ----

    /** A file served as it is (config files): the test's override, else data/files/<host><path>, else null. */
    String file(String host, String path) {
        String key = host + path;
        if (fileOverrides.containsKey(key)) return fileOverrides.get(key);
        File f = new File(new File(dataDir, "files"), key);
        try {
            if (f.isFile() && f.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath())) return Json.read(f);
        } catch (java.io.IOException ignored) {
            // unreadable: not served
        }
        return null;
    }

    // ---- paging ----

    static final class Page {
        final List<JsonObject> items = new ArrayList<>();
        int next;
        boolean more;
    }

    /**
     * Newest first, by id: a cursor that is absent, empty or <= 0 gives the first page; otherwise
     * the items with an id below the cursor. next = the id of the last item given (the cursor
     * again when nothing was left), so asking again past the end gives an empty page.
     */
    static Page newestFirst(List<JsonObject> oldestFirst, String cursor, int size) {
        int cur = parse(cursor, 0);
        Page p = new Page();
        p.next = Math.max(cur, 0);
        for (int i = oldestFirst.size() - 1; i >= 0; i--) {
            JsonObject o = oldestFirst.get(i);
            int id = Json.i(o, "id", 0);
            if (cur > 0 && id >= cur) continue;
            if (p.items.size() == size) {
                p.more = true;
                break;
            }
            p.items.add(o);
            p.next = id;
        }
        return p;
    }

    /** In order, by offset: an absent, empty or negative cursor is offset 0; next = offset + count. */
    static Page byOffset(List<JsonObject> list, String cursor, int size) {
        int from = Math.max(0, parse(cursor, 0));
        Page p = new Page();
        for (int i = from; i < list.size() && p.items.size() < size; i++) p.items.add(list.get(i));
        p.next = from + p.items.size();
        p.more = p.next < list.size();
        return p;
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
