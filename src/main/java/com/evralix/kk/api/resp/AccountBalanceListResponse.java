/*
 * Holds a parsed balance-list reply: the "cp" page number, -1 when absent, and the "data"
 * balances, an empty list when absent.
 */
package com.evralix.kk.api.resp;

import com.google.gson.annotations.SerializedName;
import com.evralix.kk.acc.model.AccountBalance;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceListResponse extends BaseResponse {

    @SerializedName("cp")
    public int page = -1;

    @SerializedName("data")
    public List<AccountBalance> balances = new ArrayList<>();

}
