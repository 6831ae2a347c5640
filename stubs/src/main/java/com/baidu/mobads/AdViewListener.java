// Stand-in for Baidu Mobads' banner listener (com.baidu.mobads, an ad network SDK; not served).
package com.baidu.mobads;

public interface AdViewListener {

    void onAdShow();

    void onAdClick();

    void onAdFailed(String reason);
}
