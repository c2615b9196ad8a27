/*
 * Read-only holder for one winner record parsed from the server's prize object. It holds the
 * winner name, prize name, avatar and prize image URLs, prize link, shake count, prize amount and
 * timestamp.
 */
package com.evralix.kk.shake;

public class ShakeLuckyBean {
    private String mLuckyName;
    private String mPrizeName;
    private String mLukcyHead;
    private String mImagePrize;
    private String mPrizeLink;

    private int mShakeNum;
    /**
     * Hundredths of the shown amount; updateShakeLeft divides it by 100.
     */
    private int mPrizeMoney;

    /**
     * Milliseconds since the epoch, shown as year.month.day.
     */
    private long mTimestamp;

    public ShakeLuckyBean(String luckyName, String prizeName, String imageHead, String imagePrize,
                          String linkPrize, int shakeNum, int prizeMoney, long timestamp){
        this.mLuckyName = luckyName;
        this.mPrizeName = prizeName;
        this.mLukcyHead = imageHead;
        this.mImagePrize = imagePrize;
        this.mPrizeLink = linkPrize;
        this.mShakeNum = shakeNum;
        this.mPrizeMoney = prizeMoney;
        this.mTimestamp = timestamp;
    }

    public String getmLuckyName() {
        return mLuckyName;
    }

    public String getmPrizeName() {
        return mPrizeName;
    }

    public String getmLukcyHead() {
        return mLukcyHead;
    }

    public int getmShakeNum() {
        return mShakeNum;
    }

    public long getmTimestamp() {
        return mTimestamp;
    }

    public String getmImagePrize() {
        return mImagePrize;
    }

    public String getmPrizeLink() {
        return mPrizeLink;
    }

    public int getmPrizeMoney() {
        return mPrizeMoney;
    }
}
