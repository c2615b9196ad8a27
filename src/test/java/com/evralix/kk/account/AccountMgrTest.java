/*
 * Drives AccountMgrImpl against the stub server and records what each callback receives. Every
 * callback appends one line to got. answer(n) runs the main looper until the n-th line exists, so
 * each test calls the manager, then asserts on the answer in arrival order. Account state such as
 * the coin count is set up through admin calls before the manager reads it. Each test first waits
 * for the device tag, because the manager's requests identify the user by it.
 */
package com.evralix.kk.account;

import static org.junit.Assert.assertEquals;

import com.evralix.kk.MyApplication;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.acc.model.UserInfo;
import com.evralix.kk.acc.model.UserInfoFollow;
import com.evralix.kk.util.UtilTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account model's calls reach the server and hand its answer to their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AccountMgrTest extends ServerTest {

    /** A seeded user of the stub server, and a video of its list. */
    private static final String OTHER = "seed-user-1";
    /**
     * The single video id used in the favourite add, status, delete and status round trip below.
     */
    private static final List<Long> VIDEO = Collections.singletonList(301L);

    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list
     * and counts its answers from 1.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Waits for registration first, so the singleton manager has a device tag to send with its
     * requests.
     */
    private AccountMgrImpl mgr() throws Exception {
        awaitDeviceTag();
        return AccountMgrImpl.getInstance(MyApplication.getInstance());
    }

    /** Waits for the n-th answer and returns it. */
    private String answer(int n) throws Exception {
        await("answer " + n, () -> got.size() >= n);
        return got.get(n - 1);
    }

    private final AccountMgr.WithdrawCallback withdrawCb = new AccountMgr.WithdrawCallback() {
        public void onSuccess() {
            got.add("ok");
        }

        // The code and message are joined by one space, so an empty message leaves a trailing
        // space, as the refundVip assertion expects.
        public void onFail(int resultCode, String msg) {
            got.add(resultCode + " " + msg);
        }
    };

    private final AccountMgr.FavoriteActionCallback favoriteCb = new AccountMgr.FavoriteActionCallback() {
        public void onSuccess(boolean isFavorite) {
            got.add("favorite " + isFavorite);
        }

        public void onFailure(int code, String msg) {
            got.add(code + " " + msg);
        }
    };

    @Test
    public void getUserAnswersTheAccountOrThatTheUserDoesNotExistOrTheNetworkFailed() throws Exception {
        AccountMgrImpl mgr = mgr();
        // Sets this user's coins through the admin endpoint and reads back from the reply's
        // user_info the value that getUser must report as mCoin.
        int coins = admin("account?user=" + awaitDeviceTag() + "&coins=70").getJSONObject("config")
                .getJSONObject("user_info").getInt("29");
        AccountMgr.GetUserCallback cb = new AccountMgr.GetUserCallback() {
            public void onSuccess(AccountInfo accountInfo) {
                got.add("coins " + accountInfo.mCoin);
            }

            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        mgr.getUser(awaitDeviceTag(), cb);
        assertEquals("coins " + coins, answer(1));
        mgr.getUser("nobody", cb);
        // For an unknown user id, the server's failure reaches onFailure with -1 and the server's
        // message.
        assertEquals("-1 用户不存在", answer(2));
        // The third lookup runs inside UtilTest.unreachable; afterwards its answer must be the
        // third entry, a -1 with the network-error message.
        UtilTest.unreachable(() -> {
            mgr.getUser(awaitDeviceTag(), cb);
            return answer(3);
        });
        // Read directly, because answer(3) already ran inside the block above.
        assertEquals("-1 网络错误", got.get(2));
    }

    @Test
    public void subscribeVideoStoresTheSubscribedArea() throws Exception {
        AccountMgrImpl mgr = mgr();
        mgr.subscribeVideo("518000", new AccountMgr.Callback() {
            public void onSuccess() {
                got.add("ok");
            }

            public void onFail() {
                got.add("fail");
            }
        });
        assertEquals("ok", answer(1));
        // After the server accepts, the zip code is stored on the in-memory account returned by
        // getAccount.
        assertEquals("518000", mgr.getAccount().subArea.zipcode);
    }

    @Test
    public void withdrawAndRefundVipHandOnTheServersResultCodes() throws Exception {
        AccountMgrImpl mgr = mgr();
        // A withdrawal of 10000 by this account comes back through onFail with RESUT_CODE_NEED_VIP
        // and the server's text.
        mgr.withdraw(10000, withdrawCb);
        assertEquals(AccountMgr.RESUT_CODE_NEED_VIP + " 加入VIP，开启此档提现", answer(1));
        mgr.refundVip(true, withdrawCb);
        // The trailing space after the code shows that the server sent an empty message with
        // RESUT_CODE_NOT_DEPOSIT.
        assertEquals(AccountMgr.RESUT_CODE_NOT_DEPOSIT + " ", answer(2));
    }

    @Test
    public void followAndFavouriteReachTheServer() throws Exception {
        AccountMgrImpl mgr = mgr();
        mgr.followUser(OTHER, AccountMgr.TYPE_FOLLOW, new AccountMgr.FollowActionCallback() {
            public void onSuccess(UserInfo user) {
                got.add("followed");
            }

            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        // The follow must be answered before the status check, because followingUser reads what
        // followUser stored on the server.
        assertEquals("followed", answer(1));
        mgr.followingUser(OTHER, new AccountMgr.FollowStatusCallback() {
            public void onSuccess(boolean isFollow) {
                got.add("following " + isFollow);
            }

            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        assertEquals("following true", answer(2));
        mgr.getFollow(AccountMgr.LOAD_REFRESH, new AccountMgr.FollowUserCallback() {
            public void onSuccess(List<UserInfoFollow> users) {
                got.add("users " + users.size() + " " + users.get(0).nick);
            }

            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        // After the follow, the refreshed list holds exactly that one user, whose nick comes from
        // the server's seeded data.
        assertEquals("users 1 小鱼儿", answer(3));

        // Add, status, delete, status: the status checks show that the server keeps favourite
        // state between calls, true after the add and false after the delete.
        mgr.favorite(VIDEO, AccountMgr.FAVORITE_ADD, favoriteCb);
        assertEquals("favorite true", answer(4));
        mgr.favorite(VIDEO, AccountMgr.FAVORITE_STATUS, favoriteCb);
        assertEquals("favorite true", answer(5));
        mgr.favorite(VIDEO, AccountMgr.FAVORITE_DEL, favoriteCb);
        assertEquals("favorite false", answer(6));
        mgr.favorite(VIDEO, AccountMgr.FAVORITE_STATUS, favoriteCb);
        assertEquals("favorite false", answer(7));
    }
}
