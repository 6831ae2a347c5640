package com.nordenex.quwensdk.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.nordenex.quwensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The full-screen video: plays VIDEO_PLAY_URL in the player, and tells the feed its state when it closes. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityNewTest {

    private static final String VIDEO = "https://sdk.example/video/sunset.mp4";

    @Test
    public void playsTheUrlAndBroadcastsTheVideoStateOnClose() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(180000, 0));
        FullScreenVideoActivityNew activity = Robolectric.buildActivity(FullScreenVideoActivityNew.class,
                new Intent(app, FullScreenVideoActivityNew.class).putExtra("VIDEO_PLAY_URL", VIDEO)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        SeekBar progress = (SeekBar) activity.findViewById(R.id.app_video_seekBar);
        assertEquals(180000, progress.getMax());

        View play = activity.findViewById(R.id.app_video_play);
        assertFalse("not played before it is asked to", play.isSelected());
        play.performClick();
        assertTrue(play.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(progress.getProgress() >= 1500);

        activity.findViewById(R.id.app_video_finish).performClick();
        assertEquals("ACTION_UPDATE_VIDEO_STATE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
