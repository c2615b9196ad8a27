/*
 * Stand-in for the app's backend: one account, created with its device by submit_device_info
 * (or seeded from data/accounts.json). Coins and cash (hundredths) change only through
 * State.trade, which also writes the trade record.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Account {
    final String tag;          // the device tag; requests carry it as user_id
    final String inviteCode;
    final long created;
    JsonObject device = new JsonObject(); // imei, imsi, mac, phone_model, android_version

    String nickname = "", headimg = "", openid = "", unionid = "", province = "", city = "", mobile = "";
    int gender = 2;            // 0 female, 1 male, 2 unknown
    int coins;                 // user_info "29"
    int balance;               // user_info "30", hundredths
    long vipEnd;               // ms; VIP while now < vipEnd
    boolean followsOfficial;   // has followed the official WeChat account (set through the admin endpoint)
    boolean disabled;
    String inviter = "";       // tag of the account whose invite code this one claimed
    JsonObject area;           // subscribed area, null when none

    /** oldest first: {id, time, date, desc, unit, money} */
    final List<JsonObject> trades = new ArrayList<>();
    /** oldest first: {id, content, created_time} */
    final List<JsonObject> messages = new ArrayList<>();
    int lastReadMessage;
    final TreeSet<LocalDate> signDays = new TreeSet<>();
    /** times (ms) at which an invitee claimed this account's code */
    final List<Long> invites = new ArrayList<>();
    /** per-day counters, key "yyyy-MM-dd|kind" (read, video, share_friends, timeline, task_apply, daily_claim_<type>) */
    final Map<String, Integer> counters = new HashMap<>();
    /** withdrawal amounts (request_transfer_cash / tj_transfer tiers) that may be used once and were */
    final Set<String> usedOnce = new HashSet<>();
    final Set<String> following = new LinkedHashSet<>();
    final Set<Long> favorites = new LinkedHashSet<>();
    /** special-task submissions, oldest first: {id, task_id, summary, images, image_bytes, status, time} */
    final List<JsonObject> submissions = new ArrayList<>();
    /** trial (sponsor) task claims: task id -> {stage (claims made), last (ms)} */
    final Map<Integer, long[]> sponsorClaims = new HashMap<>();
    /** goods exchanged: {goods_id, name, cdkey, price, time} */
    final List<JsonObject> cdkeys = new ArrayList<>();
    long lastWithdraw;
    long shakeUntil;

    Account(String tag, String inviteCode, long created) {
        this.tag = tag;
        this.inviteCode = inviteCode;
        this.created = created;
    }

    int count(LocalDate day, String kind) {
        return counters.getOrDefault(day + "|" + kind, 0);
    }

    int inc(LocalDate day, String kind) {
        return counters.merge(day + "|" + kind, 1, Integer::sum);
    }

    /** The submission of this task that counts: the latest one, or null. */
    JsonObject submission(int taskId) {
        for (int i = submissions.size() - 1; i >= 0; i--) {
            if (Json.i(submissions.get(i), "task_id", -1) == taskId) return submissions.get(i);
        }
        return null;
    }

    String displayName() {
        return nickname.isEmpty() ? "用户" + tag.substring(Math.max(0, tag.length() - 4)) : nickname;
    }
}
