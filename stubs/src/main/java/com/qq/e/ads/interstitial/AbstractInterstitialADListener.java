// Stand-in for Tencent GDT's interstitial listener (com.qq.e, an ad network SDK; not served).
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);

    public abstract void onADClicked();

    public abstract void onADClosed();
}
