/*
 * Gson binding for the app configuration JSON, grouping user info, system settings, the cash list
 * and a rate; toString renders it back to JSON.
 */
package com.evralix.kk.acc.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    public class CashConfig{
        @SerializedName("list")
        public List<String> mCashList;
    }

    @SerializedName("user_info")
    public AccountInfo acc;
    @SerializedName("system")
    public SystemConfig system;
    @SerializedName("request_cash_config")
    public CashConfig cashConfig;
    @SerializedName("jb_convert_cash_rate")
    public String cashRate;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
