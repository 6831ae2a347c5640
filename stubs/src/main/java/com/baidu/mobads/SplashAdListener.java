// Stand-in for Baidu Mobads' splash listener (com.baidu.mobads, an ad network SDK; not served).
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
