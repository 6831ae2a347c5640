package com.nordenex.quwensdk.ui.frg;

import static com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayoutTest.drag;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.nordenex.base.http.ApiClient;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.act.FullScreenVideoActivityNew;
import com.nordenex.quwensdk.ui.adapter.FeedAdapter;
import com.nordenex.quwensdk.ui.adapter.MeetCategoryPagerAdapter;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The discover tabs' moment feed (the app's application, with its ad keys): the boutique list from the content server
 * with the ad stand-in's native-express ad at its place, paged, refreshed and filtered by sub tag; a card opens the detail;
 * votes are posted to the server; a video card plays inline, full screen and back.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestBoutiqueChoiceFragmentTest {

    private Application app;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class)
                .putExtra("FRG_NAME", DordaFenSDKMainFragment.class.getName())).setup().get();
        Fragment main = host.getSupportFragmentManager().findFragmentByTag(DordaFenSDKMainFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment discover = main.getChildFragmentManager().findFragmentByTag(DiscoverMainFragment.class.getName());
        pager = (ViewPager) discover.getView().findViewById(R.id.vpNewsChosen);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    /** The feed of the tab at the index, made current. */
    static RecyclerView feed(ViewPager pager, int index) throws Exception {
        pager.setCurrentItem(index, false);
        Fragment page = ((MeetCategoryPagerAdapter) pager.getAdapter()).getFragments().get(index);
        idleUntil(() -> page.getView() != null);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.ptr_rcv);
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    static List<Object> items(RecyclerView list) {
        return ((BaseRecyclerAdapter<Object>) list.getAdapter()).getData();
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object item : items(list)) {
            ids.add(item instanceof Moment ? ((Moment) item).getMomentId() : item.getClass().getSimpleName());
        }
        return ids;
    }

    /** The card of the moment, scrolled into view. */
    static View card(RecyclerView list, String id) {
        int position = ids(list).indexOf(id);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsTheBoutiqueListWithItsAdAndPagesRefreshesAndFilters() throws Exception {
        final RecyclerView list = feed(pager, 0);
        idleUntil(() -> ids(list).contains("505"));
        View card = card(list, "501");
        assertEquals("早上出门忘带钥匙，晚上回家发现门没锁。",
                ((TextView) card.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.txv_circle_dynamic_list_up_num)).getText().toString());

        // refreshed, the ad (asked again) comes at the second place
        final Object second = items(list).get(1);
        PullToRefreshLayout refresh = (PullToRefreshLayout) ((View) list.getParent()).findViewById(R.id.ptr_layout);
        drag(refresh, 100, 500);
        idleUntil(() -> items(list).get(1) != second && items(list).get(1) instanceof NativeExpressADView);
        assertEquals("[501, NativeExpressADView, 502, 503, 504, 505]", ids(list).toString());
        ViewGroup adSlot = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frl_ad_container);
        assertSame(items(list).get(1), adSlot.getChildAt(0));

        card(list, "505");
        drag(refresh, 500, 100);
        idleUntil(() -> items(list).size() == 10);
        assertEquals("the next page, an ad every fifth item from the second",
                "[501, NativeExpressADView, 502, 503, 504, 505, NativeExpressADView, 506, 507, 508]", ids(list).toString());

        final RecyclerView funny = feed(pager, 3);
        idleUntil(() -> ids(funny).contains("506"));
        assertEquals("the first sub tag, 段子", "[501, 504, 506]", ids(funny).toString().replace("NativeExpressADView, ", ""));
        RecyclerView tags = (RecyclerView) funny.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcv_interest_boutique_header);
        assertEquals("动图", ((TextView) tags.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> !ids(funny).contains("506"));
        assertEquals("[502]", ids(funny).toString());
    }

    @Test
    public void aCardOpensTheMomentDetailWithTheSameMoment() throws Exception {
        final RecyclerView list = feed(pager, 0);
        idleUntil(() -> ids(list).contains("505"));
        card(list, "501").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(DynamicDetailFragment.class.getName(), detail.getStringExtra("FRG_NAME"));
        assertEquals("501", detail.getBundleExtra("FRG_BUNDLE").getString("DYNAMIC_ID"));
        assertEquals("501", ((Moment) detail.getBundleExtra("FRG_BUNDLE").getParcelable("DYNAMIC_INFO")).getMomentId());
    }

    /** The moment as the content server keeps it. */
    static JsonObject serverMoment(String id) {
        try (InputStreamReader in = new InputStreamReader(new URL("https://sdk.example/moment/detail?id=" + id).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("list");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Idles until the content API's requests are answered: Volley holds back a request to a URL whose earlier one is
     * unanswered, and a test's end drops the answers still queued for the main thread.
     */
    static void idleUntilAnswered() throws Exception {
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(ApiClient.getRequestQueue());
        idleUntil(requests::isEmpty);
    }

    /** Holds the two-sided vote down at x until its ring is full and its "+1" has risen. */
    static void holdDown(VoteView vote, int x) {
        long now = SystemClock.uptimeMillis();
        vote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        Canvas frame = new Canvas(Bitmap.createBitmap(vote.getWidth(), vote.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 52; i++) {
            vote.draw(frame);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void votesArePostedAndTheirCountsShown() throws Exception {
        final RecyclerView list = feed(pager, 0);
        idleUntil(() -> ids(list).contains("505"));

        VoteListView options = (VoteListView) ((ViewGroup) card(list, "505").findViewById(R.id.frl_circle_dynamic_list)).getChildAt(0);
        options.getChildAt(1).performClick();
        options.getChildAt(3).performClick();
        options.findViewById(R.id.btn_dynamic_vote_list_submit).performClick();
        idleUntil(() -> serverMoment("505").getAsJsonObject("listVoteInfo").get("voteDone").getAsInt() == 1);
        assertEquals("[{\"id\":1,\"moment_id\":505,\"option\":\"春\",\"option_count\":3},"
                        + "{\"id\":2,\"moment_id\":505,\"option\":\"夏\",\"option_count\":1},"
                        + "{\"id\":3,\"moment_id\":505,\"option\":\"秋\",\"option_count\":4}]",
                serverMoment("505").getAsJsonObject("listVoteInfo").get("listVoteOptions").toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        options = (VoteListView) ((ViewGroup) card(list, "505").findViewById(R.id.frl_circle_dynamic_list)).getChildAt(0);
        assertEquals("√ 3票", ((TextView) options.getChildAt(1).findViewById(R.id.txv_vote_list_item_count)).getText().toString());
        assertEquals("1票", ((TextView) options.getChildAt(2).findViewById(R.id.txv_vote_list_item_count)).getText().toString());

        // the two-sided vote: held down on the left half until its ring is full
        holdDown((VoteView) card(list, "504").findViewById(R.id.vtv_dynamic), 5);
        idleUntil(() -> serverMoment("504").getAsJsonObject("voteInfo").get("vote_status").getAsInt() == 1);
        assertEquals(21, serverMoment("504").getAsJsonObject("voteInfo").get("left_count").getAsInt());
        Moment voted = (Moment) items(list).get(ids(list).indexOf("504"));
        assertEquals(21, voted.getVoteInfo().getLeftCount());
        assertEquals(1, voted.getVoteInfo().getSelectedOption());
        idleUntilAnswered();
    }

    @Test
    public void aVideoCardPlaysInlineGoesFullScreenAndComesBack() throws Exception {
        String video = "https://sdk.example/video/sunset.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(180000, 0));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        final RecyclerView list = feed(pager, 0);
        idleUntil(() -> ids(list).contains("505"));

        View card = card(list, "503");
        card.findViewById(R.id.imv_video_play).performClick();
        final FrameLayout inline = (FrameLayout) card.findViewById(R.id.frl_video);
        idleUntil(() -> ((FeedAdapter) list.getAdapter()).getVideoPlayer() != null);
        final VideoPlayer playing = ((FeedAdapter) list.getAdapter()).getVideoPlayer();
        idleUntil(playing::isPlaying);
        assertSame(playing.getPlayerView(), inline.getChildAt(0));
        assertEquals(View.GONE, card.findViewById(R.id.rel_video_bg).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int position = playing.getCurrentPosition();
        assertTrue(position >= 1500);

        playing.getPlayerView().findViewById(R.id.app_video_fullscreen).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenVideoActivityNew.class.getName(), full.getComponent().getClassName());
        assertEquals(video, full.getStringExtra("VIDEO_PLAY_URL"));
        FullScreenVideoActivityNew screen = Robolectric.buildActivity(FullScreenVideoActivityNew.class, full).setup().get();
        assertSame(screen.findViewById(R.id.frl_video), playing.getPlayerView().getParent());
        assertTrue(playing.isPlaying());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(inline, playing.getPlayerView().getParent());
        assertTrue(playing.isPlaying());
        assertTrue(playing.getCurrentPosition() >= position);
        FullScreenVideoActivityNew.setVideoPlay(null);
    }
}
