package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsPostedAndAnEmptyOneRefused() throws Exception {
        StoreDevice.mount();
        final Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.context_text)).setText("壁纸太少了");
        ((EditText) activity.findViewById(R.id.context_qq)).setText("10001");
        activity.findViewById(R.id.send).performClick();
        assertEquals("发送成功", toast());
        assertEquals("10001", report("api.wallstore.example", "context", "壁纸太少了").getString("qq"));
        assertEquals("", ((EditText) activity.findViewById(R.id.context_text)).getText().toString());

        ShadowToast.reset();
        activity.findViewById(R.id.send).performClick();
        assertEquals("发送失败", toast());
    }

    @Test
    public void theRatingDialogOpensTheOnlineHelp() {
        StoreDevice.mount();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MarketCommentDialog dialog = new MarketCommentDialog(host);
        dialog.show();
        dialog.findViewById(R.id.market_feedback).performClick();
        Intent help = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(HelpAnswerOlActivity.class, help).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://vendor.example/store/feedback/index?"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet).getVisibility());

        LocalDevice.offline(host);
        activity = Robolectric.buildActivity(HelpAnswerOlActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());
    }

    private static String toast() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }
}
