package com.ixvevan.adsdk.video;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.calroza.adsdk.model.ADRequestModel;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdVideoViewTest {

    @Test
    public void onWifiTheVideoIsFetchedAndPlayedAndItsEndCardReportsTheClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ImageLoader.init(activity);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdInfo2 ad = ResponseParser.parse("{\"data\":{\"items\":[{\"id\":\"v1\",\"ic\":\"j-v1\",\"target\":\"1\","
                + "\"url\":\"https://www.adplatform.example/landing/v1\",\"app_name\":\"Video app\","
                + "\"video_url\":\"https://api.adserver.example/video/v1.mp4\"}]}}").getAdList().get(0);
        ad.setDeviceInfo(new ADRequestModel(activity, "video-main", "judian-gn", 2, 0));

        final AdVideoView video = new AdVideoView(activity, ad);
        activity.setContentView(video);
        video.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        until(() -> video.mediaPlayer != null && video.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, video.endLayout.getVisibility());

        video.endLayout.performClick();
        assertEquals("j-v1", report("api.adserver.example", "/v1/adsense/click", "id", "v1").getString("ic"));
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
