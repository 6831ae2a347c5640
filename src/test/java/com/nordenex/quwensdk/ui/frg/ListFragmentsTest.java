package com.nordenex.quwensdk.ui.frg;

import static com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayoutTest.drag;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManagerTest;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.act.LiveDetailActivity;
import com.nordenex.quwensdk.ui.act.MeetDetailActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The discover tabs' lists: meetups paged from the meet list, live rooms from the live home opening a room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class ListFragmentsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        DordafenShareManagerTest.newApiQueue();
        app = RuntimeEnvironment.getApplication();
        DordafenSDKApplication.init(app);
    }

    private Fragment tab(Class<? extends Fragment> fragment, String category) {
        Bundle args = new Bundle();
        args.putParcelable("INTEREST_BOUTIQUE_CHOICE_CATEGORY_INFO", new Gson().fromJson(category, CategoryItem.class));
        FragmentActivity host = Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class)
                .putExtra("FRG_NAME", fragment.getName()).putExtra("FRG_BUNDLE", args)).setup().get();
        return host.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    @Test
    public void meetListPagesToTheEndAndOpensAMeetup() throws Exception {
        Fragment meets = tab(InterestListFragment.class, "{\"tag_class\":\"8\",\"name\":\"见面\",\"list_url\":\"https://api.acme.example/meet/list\"}");
        final RecyclerView list = (RecyclerView) meets.getView().findViewById(R.id.ptr_rcv);
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // the host's photo, asked for in its small size (!s1)
        ImageView photo = (ImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_user_icon_item_invitation_meeting);
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // the first host's phone and the second's video are verified: their badges are the blue ones
        View phoneBadge = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivIdentifiPhoto);
        View videoBadge = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivIdentifiVideo);
        assertEquals(R.mipmap.pic_phone_idcard_blue2, shadowOf(phoneBadge.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_identifi_video_blue, shadowOf(videoBadge.getBackground()).getCreatedFromResId());

        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag((PullToRefreshLayout) meets.getView().findViewById(R.id.ptr_layout), 500, 100);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("m101", detail.getStringExtra("extra_id"));
    }

    @Test
    public void liveListShowsTheRoomsAndOpensOne() throws Exception {
        Fragment live = tab(LiveListFragment.class, "{\"tag_class\":\"9\",\"name\":\"直播\",\"list_url\":\"https://api.acme.example/live\"}");
        final RecyclerView list = (RecyclerView) live.getView().findViewById(R.id.ptr_rcv);
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小合", ((TextView) header.findViewById(R.id.tv_name_live_header)).getText().toString());
        assertEquals("88", ((TextView) header.findViewById(R.id.tv_watching_count_live_header)).getText().toString());

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("街拍", ((TextView) row.findViewById(R.id.tv_title_live_1)).getText().toString());
        assertEquals("3km · 20人", ((TextView) row.findViewById(R.id.tv_distance_and_watching_count_live_1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_item_live_2).getVisibility());
        row.findViewById(R.id.rl_item_live_1).performClick();
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(LiveWebFragment.class.getName(), room.getStringExtra("FRG_NAME"));
        assertEquals("http://live.example/l/302", room.getBundleExtra("FRG_BUNDLE").getString("WEB_PAGE_URL"));
        assertTrue(room.getBooleanExtra("EXTRA_HIDE_TITLE", false));
    }
}
