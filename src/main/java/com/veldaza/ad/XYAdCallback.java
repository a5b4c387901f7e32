package com.veldaza.ad;

/** What the game hears of a reward video; the int is the ad type (2: reward video). */
public interface XYAdCallback {

    void onAdLoadSuccess(int adType);

    void onAdLoadFail(int adType);

    void onAdShow(int adType);

    void onAdFail(int adType);

    void onAdClose(int adType);

    void onRewarded();

    void onAdClicked(int adType);
}
