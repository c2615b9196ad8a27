package com.evralix.kk.chan;

import com.google.gson.annotations.SerializedName;

/**
 * One of everyone's recent withdrawals (load_withdraw_cash_list_last), parsed by Gson: the user's
 * head image and nickname, when, and how much (in fen).
 */
public class ExchangeListInfo {
    @SerializedName("head_link")
    private String headLink;
    @SerializedName("nick")
    private String nick;
    @SerializedName("time")
    private String time;
    @SerializedName("money")
    private int money;

    public String getHeadLink() {
        return headLink;
    }

    public String getNick() {
        return nick;
    }

    public String getTime() {
        return time;
    }

    public int getMoney() {
        return money;
    }
}
