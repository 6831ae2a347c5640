// Stand-in for Baidu Mobads' interstitial listener (com.baidu.mobads, an ad network SDK; not served).
package com.baidu.mobads;

public interface InterstitialAdListener {

    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
