/*
 * Followed-user entry with an id, a nickname and an avatar URL, filled by Gson from user_id, nick
 * and headimg_url and passed between Android components as a Parcelable; toString gives its JSON.
 */
package com.evralix.kk.acc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserInfoFollow implements Parcelable {
    @SerializedName("user_id")
    public String id;
    @SerializedName("nick")
    public String nick;
    @SerializedName("headimg_url")
    public String head;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three strings in the order id, nick, head; createFromParcel reads them back in
        // that same order, so both must change together.
        dest.writeString(id);
        dest.writeString(nick);
        dest.writeString(head);
    }

    public static final Parcelable.Creator<UserInfoFollow> CREATOR = new Parcelable.Creator<UserInfoFollow>()
    {
        public UserInfoFollow createFromParcel(Parcel source)
        {
            UserInfoFollow mBean = new UserInfoFollow();
            mBean.id = source.readString();
            mBean.nick = source.readString();
            mBean.head = source.readString();

            return mBean;
        }
        public UserInfoFollow[] newArray(int size)
        {
            return new UserInfoFollow[size];
        }
    };

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
