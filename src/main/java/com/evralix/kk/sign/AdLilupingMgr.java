package com.evralix.kk.sign;

/**
 * Reports the views and clicks of LLP ads the way own ads are reported.
 */
public class AdLilupingMgr {

    private static AdLilupingMgr _INSTANCE;

    public static AdLilupingMgr getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new AdLilupingMgr();
        }
        return _INSTANCE;
    }

    public void exposeAd(String adId, int st, int ct) {
        OwnAdMgr.getInstance().exposeAd(adId, st, ct);
    }
}
