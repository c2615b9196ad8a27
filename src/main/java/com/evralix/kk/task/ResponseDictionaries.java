/*
 * Shared constants for reading server responses. String keys "1" through "14", plus "19" and "20",
 * name extension fields. Integer result codes describe outcomes: 0 to 8 for general results, and
 * 400 to 418 for request, user and account states.
 */
package com.evralix.kk.task;

/**
 * Fields declared in an interface are public static final even without those modifiers, and any
 * implementing class sees them unqualified.
 */
public interface ResponseDictionaries {
    //exchange balance
    public static final String EXT_BALANCE_JF = "1";
    public static final String EXT_BALANCE_NB = "2";

    // vip level
    public static final String EXT_VIP_LEVEL = "3";
    public static final String EXT_VIP_END_TIME = "4";

    public static final String EXT_VIP_YAOYIYAO = "5";
    public static final String EXT_VIP_YAOYIYAO_END_TIME = "6";

    public static final String EXT_HEADIMG_URL_SMALL= "7";

    public static final String EXT_WX_OPEN_ID = "8";
    public static final String EXT_WX_NICK_NAME = "9";

    public static final String EXT_WX_GENDER = "10";

    public static final String EXT_WX_PROVINCE = "11";
    public static final String EXT_WX_CITY = "12";

    public static final String EXT_INVITE_CODE = "13";  //倍升码

    public static final String EXT_EXTRA_POWER = "14";  //额外增加的倍升值


    /**
     * The key numbering jumps from "14" to "19"; no keys "15" to "18" are defined here.
     */
    public static final  String EXT_COUNT_MERCHANT_HONGBAO = "19";

    public static final  String EXT_COUNT_TASK_HONGBAO = "20";


    /**
     * Codes 3 and 4 are not defined, so a response carrying either matches none of these
     * constants.
     */
    public static final int RESUT_CODE_OK=0;                 //正常返回状态码
    public static final int RESUT_CODE_EMPTY=1;          //服务器端空状态码
    public static final int RESUT_CODE_NOT_ENOUGH_AMOUNT=2;  //兑换余额不足


    public static final int RESUT_CODE_FULL=5;               //限额状态码,如:报名时，前三名已经满,非正式排名,
    public static final int RESUT_CODE_RETRY=6;               //重新请求

    public static final int RESUT_CODE_FAILURE=7;           //操作失败，此情况区别于前两种，后台出错，不提示用户兑换余额不够等提示

    public static final int RESUT_CODE_HAVE_DONE=8;                //已经做过此任务

    /**
     * The 4xx constants are not declared in numeric order, but every value from 400 to 418 is
     * assigned to exactly one name.
     */
    public static final int RESUT_CODE_DEVICE_INFO_IS_NULL=404;//用户设备信息为空

    public static final  int RESUT_CODE_TOKEN_IS_NULL =402;//无token，或则后台查询用户信息出错，需要重新登录

    public static final  int RESUT_CODE_RELOGIN =400;//重新刷新登录用户信息

    public static final  int RESUT_CODE_USERID_IS_NULL=401;


    public static final  int RESUT_CODE_TOKEN_VERIFY_FAILURE=403;

    public static final int RESUT_CODE_PARAMETER_NOT_INTACT=406;       //参数不完整

    public static final int RESUT_CODE_APP_NOT_FOUND =405;     //app未找到

    public static final int RESULT_CODE_IS_NULL=408;             //查询结果为空

    public static final int RESUT_CODE_EXISTED=407;              //记录已经存在

    public static final int RESULT_CODE_APP_REFUSED=409;        //app拒绝激活用户
    
    public static final int RESULT_CODE_USER_BLOCKED=410;       //用户被禁止登录

    public static final int RESUT_CODE_NOT_LOGIN=411;          //用户未登录

    public static final int RESUT_CODE_NOT_FOLLOW_OFFICIAL=412;          //用户未关注公众号
    
    public static final int RESUT_CODE_NEED_VIP =413;        //需要VIP
    
    public static final int RESUT_CODE_TRANSFER_DONE = 414; //转账成功
    
    public static final int RESUT_CODE_TRANSFER_PREPARED = 415;  //转账期间，不能重复操作
    
    public static final int RESUT_CODE_NOT_DEPOSIT = 416;  //没提交保证金，不能去提现 
    
    public static final int  RESUT_CODE_DEPOSIT_REFUNDED= 417;  //保证金已退还
    
    public static final int RESUT_CODE_TIME_NOT_OVER = 418;

}
