/*
 * Gson-mapped, Serializable description of a sponsor task. It holds a title, description, icons,
 * three prize amounts each with its own status, a package name, an APK link and an id. Gson fills
 * the private fields by their @SerializedName keys without going through the getters and setters,
 * which only copy values in and out. The two filled constructors differ only in whether the three
 * statuses are set.
 */
package com.evralix.kk.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SponsorTaskInfo implements Serializable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("first_prize")
    private int mFirPrize;
    @SerializedName("second_prize")
    private int mSenPrize;
    @SerializedName("third_prize")
    private int mThirPrize;
    @SerializedName("url_thumb_big")
    private String mIconBig;
    @SerializedName("package_name")
    private String mPackageName;
    @SerializedName("url_apk")
    private String mApkLink;
    /**
     * The id is an int here, so a JSON id has to be numeric for Gson to read it.
     */
    @SerializedName("id")
    private int mId;
    /**
     * The key is matched exactly as written, "frist_prize_status"; changing its spelling changes
     * which JSON field fills mFirStatus.
     */
    @SerializedName("frist_prize_status")
    private int mFirStatus;
    @SerializedName("second_prize_status")
    private int mSecStatus;
    @SerializedName("third_prize_status")
    private int mThiStatus;

    /**
     * Statuses hold whatever int the server sent; no range is checked.
     */
    public int getmFirStatus() {
        return mFirStatus;
    }

    public void setmFirStatus(int mFirStatus) {
        this.mFirStatus = mFirStatus;
    }

    public int getmSecStatus() {
        return mSecStatus;
    }

    public void setmSecStatus(int mSecStatus) {
        this.mSecStatus = mSecStatus;
    }

    public int getmThiStatus() {
        return mThiStatus;
    }

    public void setmThiStatus(int mThiStatus) {
        this.mThiStatus = mThiStatus;
    }

    /**
     * No-argument constructor that Gson can use to create an instance before filling its fields.
     */
    public SponsorTaskInfo() {
    }

    /**
     * Arguments are assigned by position: the first, second and third prize come first, then big
     * icon, package, APK link and id, then the three statuses in the same first-to-third order.
     */
    public SponsorTaskInfo(String mTitle, String mDesc, String mIcon, int mFirPrize, int mSenPrize, int mThirPrize, String mIconBig, String mPackageName, String mApkLink, int mId, int mFirStatus, int mSecStatus, int mThiStatus) {
        this.mTitle = mTitle;
        this.mDesc = mDesc;
        this.mIcon = mIcon;
        this.mFirPrize = mFirPrize;
        this.mSenPrize = mSenPrize;
        this.mThirPrize = mThirPrize;
        this.mIconBig = mIconBig;
        this.mPackageName = mPackageName;
        this.mApkLink = mApkLink;
        this.mId = mId;
        this.mFirStatus = mFirStatus;
        this.mSecStatus = mSecStatus;
        this.mThiStatus = mThiStatus;
    }

    /**
     * Same as the full constructor minus the statuses, which keep the int default 0.
     */
    public SponsorTaskInfo(String mTitle, String mDesc, String mIcon, int mFirPrize, int mSenPrize, int mThirPrize, String mIconBig, String mPackageName, String mApkLink, int mId) {
        this.mTitle = mTitle;
        this.mDesc = mDesc;
        this.mIcon = mIcon;
        this.mFirPrize = mFirPrize;
        this.mSenPrize = mSenPrize;
        this.mThirPrize = mThirPrize;
        this.mIconBig = mIconBig;
        this.mPackageName = mPackageName;
        this.mApkLink = mApkLink;
        this.mId = mId;
    }

    /**
     * get和set方法
     */
    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public int getmFirPrize() {
        return mFirPrize;
    }

    public void setmFirPrize(int mFirPrize) {
        this.mFirPrize = mFirPrize;
    }

    public int getmSenPrize() {
        return mSenPrize;
    }

    public void setmSenPrize(int mSenPrize) {
        this.mSenPrize = mSenPrize;
    }

    public int getmThirPrize() {
        return mThirPrize;
    }

    public void setmThirPrize(int mThirPrize) {
        this.mThirPrize = mThirPrize;
    }

    public String getmIconBig() {
        return mIconBig;
    }

    public void setmIconBig(String mIconBig) {
        this.mIconBig = mIconBig;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmApkLink() {
        return mApkLink;
    }

    public void setmApkLink(String mApkLink) {
        this.mApkLink = mApkLink;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
