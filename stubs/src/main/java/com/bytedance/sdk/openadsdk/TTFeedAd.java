// Stand-in for Toutiao's feed ad item (com.bytedance.sdk.openadsdk, an ad network SDK; not served): the views a host
// registers for its shows and clicks.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdCreativeClick(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, View creativeView,
                                    AdInteractionListener listener);
}
