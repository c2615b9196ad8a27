/*
 * Declares the account service contract: status codes for reporting results, mode constants for
 * favorite, follow and list-loading requests, and one callback interface per kind of answer.
 * Several methods report their outcome through a callback argument. getAccount and getAppConfig
 * return values directly and sit next to updateAccount and updateAppConfig, which take their data
 * as a String.
 */
package com.evralix.kk.acc.model;

import java.util.List;

public interface AccountMgr {

    /***
     * result::code
     */
    public static final int RESUT_CODE_OK = 0;
    /**
     * Codes 0 to 7 describe the outcome of the operation itself (empty, not enough amount, full,
     * retry, failure). The 400 block below covers session, request and account-state problems.
     */
    public static final int RESUT_CODE_EMPTY = 1;
    public static final int RESUT_CODE_NOT_ENOUGH_AMOUNT = 2;
    public static final int RESUT_CODE_FULL = 5;
    public static final int RESUT_CODE_RETRY = 6;
    public static final int RESUT_CODE_FAILURE = 7;

    /**
     * Codes 400 to 418 form one run without gaps; this first group concerns login state: relogin,
     * a missing user id or token, and failed token verification.
     */
    public static final int RESUT_CODE_RELOGIN = 400;
    public static final int RESUT_CODE_USERID_IS_NULL = 401;
    public static final int RESUT_CODE_TOKEN_IS_NULL = 402;
    public static final int RESUT_CODE_TOKEN_VERIFY_FAILURE = 403;

    /**
     * Codes 404 to 407 cover rejected requests: missing device info, an unknown app, incomplete
     * parameters, or something that already exists.
     */
    public static final int RESUT_CODE_DEVICE_INFO_IS_NULL = 404;
    //获取不到appInfo就是非法应用
    public static final int RESUT_CODE_APP_NOT_FOUND = 405;
    public static final int RESUT_CODE_PARAMETER_NOT_INTACT = 406;
    public static final int RESUT_CODE_EXISTED = 407;

    public static final int RESULT_CODE_IS_NULL = 408;
    public static final int RESULT_CODE_APP_REFUSED = 409;
    public static final int RESULT_CODE_USER_BLOCKED = 410;
    public static final int RESUT_CODE_NOT_LOGIN = 411;

    //未关注微信公众号的帐号
    public static final int RESUT_CODE_NOT_FOLLOW_OFFICIAL = 412;
    //需要VIP才可以请求微信充值
    public static final int RESUT_CODE_NEED_VIP = 413;
    //转账已提交
    public static final int RESUT_CODE_TRANSFER_DONE = 414;
    //转账已准备好
    public static final int RESUT_CODE_TRANSFER_PREPARED = 415;
    //用户还没有交押金
    public static final int RESUT_CODE_NOT_DEPOSIT = 416;
    //已交纳的押金已退款
    public static final int RESUT_CODE_DEPOSIT_REFUNDED = 417;
    //两次VIP退款间隔时间未到
    public static final int RESUT_CODE_TIME_NOT_OVER = 418;

    /**
     * The values 0, 1 and 2 are reused by TYPE_FOLLOW, TYPE_UNFOLLOW and TYPE_FOLLOW_STATUS, so a
     * bare int cannot show which group it came from.
     */
    public static final int FAVORITE_ADD = 0;
    public static final int FAVORITE_DEL = 1;
    public static final int FAVORITE_STATUS = 2;

    /**
     * At 241 and 242, these stay clear of the 0 to 2 mode values and of both result-code ranges.
     */
    public static final int LOAD_REFRESH = 241;
    public static final int LOAD_MORE = 242;

    /**
     * These have the same values as TYPE_FOLLOW and TYPE_UNFOLLOW, so compare them only against
     * their own group.
     */
    public static final int USER_TYPE_FOLLOWER = 0;
    public static final int USER_TYPE_FOLLOW = 1;

    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_UNFOLLOW = 1;
    public static final int TYPE_FOLLOW_STATUS = 2;

    /**
     * Reports only success or failure, with no code or message, so a caller using it cannot tell
     * which result code caused a failure.
     */
    public interface Callback {
        void onSuccess();
        void onFail();
    }

    /**
     * Unlike Callback, onFail carries an int code and a message, so withdraw and refundVip
     * failures can be matched against the constants declared above.
     */
    public interface WithdrawCallback {
        void onSuccess();
        void onFail(int resultCode, String msg);
    }

    public interface FavoriteActionCallback {
        void onSuccess(boolean isFavorite);
        void onFailure(int code, String msg);
    }

    public interface FollowActionCallback {
        void onSuccess(UserInfo user);
        void onFailure(int code, String msg);
    }

    public interface FollowStatusCallback {
        void onSuccess(boolean isFollow);
        void onFailure(int code, String msg);
    }

    public interface FollowUserCallback {
        void onSuccess(List<UserInfoFollow> users);
        void onFailure(int code, String msg);
    }

    public interface BindMobileCallback {

    }

    /**
     * Delivers an AccountInfo through onSuccess, whereas getAccount returns one directly.
     */
    public interface GetUserCallback {
        void onSuccess(AccountInfo accountInfo);
        void onFailure(int code, String msg);
    }

    /***
     * 更新账户关键数据
     */
    public void updateAccount(String info);
    public AccountInfo getAccount();

    public void updateAppConfig(String appConfig);
    public AppConfig getAppConfig();

    /***
     * 提现接口
     * @param flag: 可选值10, 100, 10000
     */
    public void withdraw(int flag, WithdrawCallback callback);

    /**
     * bindUserMobile takes the phone number again next to the verification code; both methods
     * report only success or failure through Callback.
     */
    public void getVerifyCode(String phoneNumber, Callback callback);
    public void bindUserMobile(String phoneNumber, String verifyCode, Callback callback);

    /***
     * 作者关注视频
     */
    public void subscribeVideo(String zip);
    /**
     * Unlike the one-argument overload, this form reports its outcome; the one-argument form gives
     * the caller no way to learn whether it worked.
     */
    public void subscribeVideo(String zip, Callback callback);

    /***
     * VIP退款
     */
    public void refundVip(boolean confirm, WithdrawCallback callback);
}
