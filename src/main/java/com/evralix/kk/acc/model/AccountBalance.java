/*
 * Gson-mapped balance record; the JSON key "date" fills time, and the other keys match their field
 * names.
 */
package com.evralix.kk.acc.model;

import com.google.gson.annotations.SerializedName;

public class AccountBalance {
    @SerializedName("date")
    public String time;

    @SerializedName("desc")
    public String desc;

    @SerializedName("unit")
    public int unit;

    @SerializedName("money")
    public int money;
}
