/*
 * Builds the form parameter maps that the app sends to its backend. Most builders put a cmd value
 * naming the server operation plus that operation's own fields, then pass the map through
 * extendCommonParams, which adds session and device fields read from shared preferences and from
 * the app context. The URL constants give the endpoints, but no builder chooses one, so the caller
 * pairs each map with its URL. Each call returns a new HashMap that the caller may change freely.
 * getShortLinkParams is the one builder that skips the common fields.
 */
package com.evralix.kk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evralix.kk.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FvcRequestUtils {

  private static final String URL_BASE_INFO_DEV = "http://192.168.1.104:8080/uc/cmd.jsp";
  private static final String URL_BASE_INFO_PRO = "http://uc.service.example/cmd.jsp";

  private static final String URL_BASE_SUBSCRIBE_DEV = "http://192.168.1.104:8080/share/vod.jsp";
  private static final String URL_BASE_SUBSCRIBE_PRO = "http://share.service.example/vod.jsp";

  /**
   * With DEBUG false, the two URLs below resolve to the production endpoints. Both are computed
   * once, when the class initializes, so they do not follow any later change to DEBUG.
   */
  private static boolean DEBUG = false;

  public static String URL_BASE_INFO = DEBUG ? URL_BASE_INFO_DEV : URL_BASE_INFO_PRO;
  public static String URL_BASE_SUB = DEBUG ? URL_BASE_SUBSCRIBE_DEV : URL_BASE_SUBSCRIBE_PRO;
  /**
   * The share, payment and payment-verification endpoints have a single address that does not
   * depend on DEBUG.
   */
  public static String URL_BASE_SHARE = "http://share.service.example/cmd.jsp";
  public static String URL_BASE_PAY = "http://pay1.service.example/pay.jsp";
  public static String URL_PAY_VERIFY = "http://pay1.service.example/pay_order_verify.jsp";

  /*
  * 1 给设备注册，提交设备唯一性识别代码，以及设备一些属性
  * */
  public static Map<String, String> getRegisterDeviceParams() {

    // Device identity: IMEI, IMSI and MAC come from AndroidUtil, and the model and SDK level come
    // from Build. extendCommonParams puts android_version again with the same value.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "submit_device_info");
    params.put("imei", AndroidUtil.getImei(context));
    params.put("imsi", AndroidUtil.getImsi(context));
    params.put("mac", AndroidUtil.getMac(context));
    params.put("phone_model", Build.MODEL);
    params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));
    
    extendCommonParams(context, params);

    return params;
  }

  /*
  * 2 使用微信账号信息游客账号绑定，获得微信接口授权
  * */
  public static Map<String, String> getBindWechatParams(String userId, String openId, String unionId, String token,
                                                          String city, String province, String country, String language,
                                                          String nick, int gender, String headImg) {

    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    // Gender is sent as a decimal string, for example 1 becomes "1". The other profile fields are
    // put exactly as passed, so null arguments become null values in the map.
    params.put("cmd", "login_wx");
    params.put("user_id", userId);
    params.put("wx_open_id", openId);
    params.put("wx_union_id", unionId);
    params.put("wx_token", token);
    params.put("wx_city", city);
    params.put("wx_province", province);
    params.put("wx_country", country);
    params.put("wx_language", language);
    params.put("wx_nickname", nick);
    params.put("wx_gender", String.valueOf(gender));
    params.put("wx_headimg_url", headImg);

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 3 得到用户洗眼球系统账号属性以及所拥有的资产
  * */
  public static Map<String, String> getUserInfo(String openId, String userId) {

    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_config");
    params.put("user_id", userId);
    params.put("wx_open_id", openId);

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 4 增加洗眼球一次表单数目
  * */
  public static Map<String, String> getVideoPlayBonusParams() {

    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    // The only field specific to this call is the cmd; everything else comes from
    // extendCommonParams.
    params.put("cmd", "watch_video_bonus");

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 5 加入或者续费VIP操作
  * */
  public static Map<String, String> getVipJoinParams(String userId, String openid, int vipType) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    // cmd is the literal "2", and vip_type is sent as a decimal string, for example 3 becomes "3".
    params.put("cmd", "2");
    params.put("vip_type", Integer.toString(vipType));

    extendCommonParams(context, params);

    return params;
  }


  /**
   * This builder puts no cmd key; the request carries only out_trade_no and the common fields.
   */
  public static Map<String, String> getVerifyPaymentParams(String trade) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("out_trade_no", trade);

    extendCommonParams(context, params);

    return params;
  }

  /**
   * Produces the same map as getNewTaskParams: load_task_list with the given callback value.
   */
  public static Map<String, String> getVipTaskParams(String callback) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_list");
    params.put("callback", callback);

    extendCommonParams(context, params);

    return params;
  }

  /**
   * The task id is fixed at "61", so this builder always asks for that one task's detail.
   * getTaskDetailParams takes the id as an argument instead.
   */
  public static Map<String, String> getBonusTaskParams() {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_detail");
    params.put("task_id", "61");

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 7 获取流水变化
  * */
  public static Map<String, String> getAccountBalanceParams(String callback, int type) {
    // Unlike the other list builders, this one puts the callback value under the key cp, and type
    // as a decimal string.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_trade_record_list");
    params.put("cp", callback);
    params.put("type", Integer.toString(type));

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 8 获取CPA任务赢得情况
  * */
  public static Map<String, String> getAccountTasksParams(String callback) {
    // Produces the same map as getMyTaskRecordParams: load_task_apply_list with the given callback
    // value.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_apply_list");
    params.put("callback", callback);

    extendCommonParams(context, params);

    return params;
  }

  public static Map<String, String> getAddAccountShareBonusParams() {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "share_immediate_bonus");

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 9 订阅视频列表，并且返回现有订阅列表
  * */
  public static Map<String, String> getSubscribeCountyParams(String zip) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    // The zip code is put as given, with no format check.
    params.put("cmd", "subscrib_area");
    params.put("zip_code", zip);

    extendCommonParams(context, params);

    return params;
  }

  public static Map<String, String> getSubscribeVideosParams(String zip, int start, int size) {
    // Puts only cmd and zip_code; the overload below adds its extra argument under callback with
    // the same video_list command.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_list");
    params.put("zip_code", zip);

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 10 获取订阅地区的视频列表
  * */
  public static Map<String, String> getSubscribeVideosParams(String zip, String cb) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_list");
    params.put("zip_code", zip);
    params.put("callback", cb);

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 11 获取用户已发布视频列表
  * */
  public static Map<String, String> getPublishedVideoParams(int start, int size) {
    // Puts only the video_owner cmd; the String overload adds its argument under callback.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_owner");

    extendCommonParams(context, params);

    return params;
  }

  public static Map<String, String> getPublishedVideoParams(String paged) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_owner");
    params.put("callback", paged);

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 12 用户对用户订阅列表中视频点赞
  * */
  public static Map<String, String> getLikeSubVideoParams(long id) {
    // The id is sent as a decimal string, for example 42L becomes "42". The report, share and
    // watch builders below format video_id the same way.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_like");
    params.put("video_id", Long.toString(id));

    extendCommonParams(context, params);

    return params;
  }

  public static Map<String, String> getReportSubVideoParams(long id, int reason) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_feedback");
    params.put("video_id", Long.toString(id));
    // The reason code is sent under the key type.
    params.put("type", Integer.toString(reason));

    extendCommonParams(context, params);

    return params;
  }

  public static Map<String, String> getShareSubVideoParams(long id) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_forword");
    params.put("video_id", Long.toString(id));

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 13 用户对用户订阅列表中视频点击
  * */
  public static Map<String, String> getWatchSubVideoParams(long id) {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "video_show");
    params.put("video_id", Long.toString(id));

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 6 加入或者续费VIP操作
  * */
  public static Map<String, String> getVipJoinAliParams(String userId, String openid, int vipType) {
    // Builds the same map as getVipJoinParams: cmd "2" plus vip_type.
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "2");
    params.put("vip_type", Integer.toString(vipType));

    extendCommonParams(context, params);

    return params;
  }

  /*
  * Short link
  * */
  public static Map<String, String> getShortLinkParams(String url, String userId) {
    // No extendCommonParams call here, so no token, random or channel fields are added, and the
    // map holds exactly these three entries.
    Map<String, String> params = new HashMap<>();
    params.put("iurl", url);
    params.put("user_id", userId);
    params.put("flag", "1");

    return params;
  }

  /*
  * 17 给用户充值体验欣币
  * */
  public static Map<String, String> getRewardCoinParams() {
    Context context = MyApplication.getInstance();
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "add_jb");
    params.put("cmd", "add_jb");

    extendCommonParams(context, params);

    return params;
  }

  /*
  * 摇一摇的参数配置
  * */
  public static Map<String, String> getShakeConfigParams(String openId) {
    Map<String, String> params = new HashMap<>(); 
    params.put("cmd", "load_shake_data");

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  /*
  * 提交邀请码
  * */
  public static Map<String, String> getCommitCodeParams(String code) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "invite_bonus_both");
    // The invite code is sent as given under invite_code.
    params.put("invite_code", code);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  /*
  * 欣币兑换
  * */
  public static Map<String, String> getExchangeCodeParams(String id) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "convert_cdkey");
    // The goods id is passed through as a string, with no parsing.
    params.put("goods_id", id);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  /*
  获取欣币兑换记录
   */
  public static Map<String, String> getExchangeRecordParams(String callback) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_withdraw_cash_list");
    params.put("callback", callback);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getSubmitExchangeCashParams(String amount) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "request_transfer_cash");
    // amount is sent as the caller's string, so any number formatting is up to the caller.
    params.put("amount", amount);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getExchangeListParams() {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_withdraw_cash_list_last");

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getSignVerifyParams() {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_signin_info");

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getSignSubmitParams() {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "submit_signin_info");

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getNewTaskParams(String callback) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_list");
    params.put("callback", callback);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getTaskDetailParams(String openId, String userId, String taskId) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_detail");
    // Identity fields come from extendCommonParams, which puts user_id and wx_open_id from
    // preferences.
    params.put("task_id", taskId);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getMyTaskRecordParams(String openId, String userId, String callback) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_apply_list");
    params.put("callback", callback);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getReportTimelineParams() {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "shared_to_timeline");

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getSponsorTaskParams(String callBack) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "load_task_list_user_limit");
    params.put("callback", callBack);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  public static Map<String, String> getSubmitTaskParams(String id) {
    Map<String, String> params = new HashMap<>();
    params.put("cmd", "submit_task_user_limit");
    // The task id is put as given under task_id.
    params.put("task_id", id);

    extendCommonParams(MyApplication.getInstance(), params);

    return params;
  }

  /*
  * 公共参数属性
  * */
  public static Map<String, String> extendCommonParams(Context context, Map<String, String> params) {
    // Preferences come from MyApplication directly; the context parameter is used only for the
    // AndroidUtil lookups below. Every builder that calls this method calls it last, so for each
    // key set here, these values replace any the builder put earlier.
    SharedPreferences gPref = MyApplication.getPreferences();
    // A missing preference gives an empty string rather than null, so token, wx_open_id and
    // user_id are always present.
    String token = gPref.getString("wechat_access_token", "");
    String strOpenId = gPref.getString("wechat_open_id", "");

    // The value stored under device_tag is what the server receives as user_id.
    String userId = gPref.getString("device_tag", "");

    params.put("token", token);
    params.put("wx_open_id", strOpenId);
    params.put("user_id", userId);
    params.put("package_name", AndroidUtil.getPackageName(context));
    // The current time in milliseconds changes from call to call, so two otherwise identical
    // requests differ in this field.
    params.put("random", Long.toString(System.currentTimeMillis()));

    params.put("channel", AndroidUtil.getUmengChannel(context));

    params.put("app_version", Integer.toString(AndroidUtil.getVersion(context)));
    // The device registration builder also puts this key, with the same value.
    params.put("android_version", Integer.toString(Build.VERSION.SDK_INT));

    return params;
  }
}
