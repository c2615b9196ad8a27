/*
 * Holds the account profile that Gson builds from a JSON object whose keys are mostly numeric
 * strings, with nested objects for the subscribed area and the withdraw settings. It is also
 * Parcelable so it can be passed between Android components. writeToParcel and CREATOR carry only
 * eleven fields, in one fixed order, so every other field comes back as 0 or null after a round
 * trip. toString serializes the object back through Gson.
 */
package com.evralix.kk.acc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Parcelable{
    @SerializedName("1")
    public int balance_jf;
    @SerializedName("3")
    public int vip_level;
    @SerializedName("4")
    public long vip_end_time;

    // 0是关闭，1是开启
    @SerializedName("5")
    public int shake;
    // 摇一摇结束时间
    @SerializedName("6")
    public String shake_end_time;
    // 微信头像url
    @SerializedName("7")
    public String headimg;
    @SerializedName("8")
    public String openid;
    @SerializedName("9")
    public String nickname;
    /** 0女，1男，2未知 **/
    @SerializedName("10")
    public int gender;
    @SerializedName("11")
    public String province;
    @SerializedName("12")
    public String city;
    @SerializedName("13")
    public String invitecode;
    @SerializedName("15")
    public SubscribedArea subArea;
    @SerializedName("16")
    public int disabled;
    @SerializedName("17")
    public WithdrawConfig withdraw;
    @SerializedName("22")
    public int follow;
    @SerializedName("23")
    public int fans;
    @SerializedName("24")
    public int videoPub;
    @SerializedName("25")
    public int message;

    /**
     * balance_nb is mapped to key "2" even though it is declared after "25"; Gson matches by key,
     * so declaration order has no effect.
     */
    @SerializedName("2")
    public int balance_nb;
    // 当前积分
    @SerializedName("29")
    public int mCoin;
    // 昨日结余积分
    @SerializedName("33")
    public int mYesBalance;
    // 账户余额
    @SerializedName("30")
    public int mBalance;
    // 今日成功邀请数量
    @SerializedName("34")
    public int mTodayChildNum;
    // 累计成功邀请数量
    @SerializedName("35")
    public int mTotalChildNum;
    // 累计可提现余额
    @SerializedName("36")
    public int mTotalCash;
    // 累计金币余额
    @SerializedName("37")
    public int mTotalJb;

    /**
     * Holds one int for each of the flag values 10, 100 and 10000 that AccountMgr.withdraw
     * accepts; as a non-static inner class, each instance belongs to an enclosing AccountInfo.
     */
    public class WithdrawConfig {
        @SerializedName("10")
        public int flag10;
        @SerializedName("100")
        public int flag100;
        @SerializedName("10000")
        public int flag10000;
    }

    /**
     * Uses text keys, unlike the outer class, and is kept separate from the top-level province and
     * city fields under "11" and "12".
     */
    public class SubscribedArea {
        @SerializedName("province")
        public String prov;
        @SerializedName("city")
        public String city;
        @SerializedName("county")
        public String county;
        @SerializedName("zip_code")
        public String zipcode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: CREATOR reads the same fields in exactly this sequence,
        // so adding, removing or reordering a write without the matching read shifts every later
        // value into the wrong field.
        dest.writeInt(balance_jf);
        dest.writeInt(vip_level);
        dest.writeString(headimg);
        dest.writeString(nickname);
        dest.writeString(invitecode);

        // mYesBalance, balance_nb, vip_end_time and the profile fields such as openid and gender
        // are not written, so the receiving side sees their defaults.
        dest.writeInt(mCoin);
        dest.writeInt(mBalance);
        dest.writeInt(mTodayChildNum);
        dest.writeInt(mTotalChildNum);
        dest.writeInt(mTotalCash);
        dest.writeInt(mTotalJb);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            // Starts from an empty instance, so any field not read below keeps 0 or null.
            AccountInfo mBean = new AccountInfo();

            mBean.balance_jf = source.readInt();
            mBean.vip_level = source.readInt();
            // readString mirrors writeString, so a null headimg, nickname or invitecode comes back
            // as null.
            mBean.headimg = source.readString();
            mBean.nickname = source.readString();
            mBean.invitecode = source.readString();
            mBean.mCoin = source.readInt();
            mBean.mBalance = source.readInt();
            mBean.mTodayChildNum = source.readInt();
            mBean.mTotalChildNum = source.readInt();
            mBean.mTotalCash = source.readInt();
            mBean.mTotalJb = source.readInt();

            return mBean;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        // Builds a new Gson on each call and emits the @SerializedName keys, so the output uses
        // keys such as "1" and "3" instead of field names; with default settings, Gson leaves null
        // fields out.
        return new Gson().toJson(this);
    }
}
