/*
 * User profile that Gson fills from JSON with numeric-string keys and that Android passes between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same
 * thirteen fields in the same order, because a Parcel carries no field names; toString gives the
 * Gson JSON form.
 */
package com.evralix.kk.acc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {

    /**
     * The JSON keys are the numbers shown, so changing one stops that field from being filled from
     * incoming JSON.
     */
    @SerializedName("9")
    public String nickname;
    @SerializedName("7")
    public String headimg;
    @SerializedName("8")
    public String openid;
    @SerializedName("3")
    public int vip_level;
    @SerializedName("16")
    public int disabled;

    @SerializedName("10")
    public int gender;
    @SerializedName("11")
    public String province;
    @SerializedName("12")
    public String city;
    @SerializedName("13")
    public String invitecode;

    @SerializedName("23")
    public int fans;
    @SerializedName("24")
    public int videoPub;
    @SerializedName("22")
    public int follow;
    @SerializedName("25")
    public int message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here differs from the declaration order: gender comes before vip_level, then
        // the counters videoPub, follow, fans and message, then disabled. createFromParcel repeats
        // this order exactly, so a new field must be appended in both places.
        dest.writeString(nickname);
        dest.writeString(headimg);
        dest.writeString(openid);
        dest.writeInt(gender);
        dest.writeInt(vip_level);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(invitecode);
        dest.writeInt(videoPub);
        dest.writeInt(follow);
        dest.writeInt(fans);
        dest.writeInt(message);
        dest.writeInt(disabled);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>()
    {
        public UserInfo createFromParcel(Parcel source)
        {
            // Builds the object through the implicit no-argument constructor and reads fields in
            // writeToParcel's order; any mismatch would shift values into the wrong fields.
            UserInfo mBean = new UserInfo();
            mBean.nickname = source.readString();
            mBean.headimg = source.readString();
            mBean.openid = source.readString();
            mBean.gender = source.readInt();
            mBean.vip_level = source.readInt();
            mBean.province = source.readString();
            mBean.city = source.readString();
            mBean.invitecode = source.readString();
            mBean.videoPub = source.readInt();
            mBean.follow = source.readInt();
            mBean.fans = source.readInt();
            mBean.message = source.readInt();
            mBean.disabled = source.readInt();

            return mBean;
        }
        public UserInfo[] newArray(int size)
        {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
