package com.evralix.kk.acc;

/**
 * 用户登录事件.
 */

public class AccountLoginEvent {
}
