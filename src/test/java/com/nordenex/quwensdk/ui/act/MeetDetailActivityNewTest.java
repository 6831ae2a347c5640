package com.nordenex.quwensdk.ui.act;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The meetup detail, loaded from the content server by its sm_id: its fields, its pictures opening the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class MeetDetailActivityNewTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DordafenSDKApplication.init(app);
    }

    private MeetDetailActivityNew open(String smId) throws InterruptedException {
        final MeetDetailActivityNew activity = Robolectric.buildActivity(MeetDetailActivityNew.class,
                new Intent(app, MeetDetailActivityNew.class).putExtra("extra_id", smId)).setup().get();
        idleUntil(() -> activity.findViewById(R.id.fl_loading_meeting_detail).getVisibility() == View.GONE || activity.isFinishing());
        return activity;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A TextArrowButton's content: the text beside its title. */
    private static String content(View screen, int id) {
        return ((TextView) ((ViewGroup) screen.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void meetupLoadsByIdAndItsPicturesOpenThePhotoViewer() throws Exception {
        MeetDetailActivityNew paid = open("m102");
        View screen = paid.getWindow().getDecorView();
        assertEquals("阿杰", text(screen, R.id.tv_name_activity_meeting_detail));
        assertEquals("30", text(screen, R.id.viewSexAge));
        assertEquals("清晨跑步", text(screen, R.id.tv_meeting_content_activity_meeting_detail));
        assertEquals("五公里", text(screen, R.id.tvMeetingSubName));
        assertEquals("邀1-3人", content(screen, R.id.btnMeetingPeopleNumber));
        assertEquals("1/3人", text(screen, R.id.tvInvitedNumber));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_charge_meeting).getVisibility());
        assertEquals("20元", content(screen, R.id.btnMeetingCharge));
        assertEquals("支持退款", text(screen, R.id.tv_refund_meeting_detail));

        screen.findViewById(R.id.ivPic).performClick();
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivityNew.class.getName(), photos.getComponent().getClassName());
        ArrayList<PhotoInfo> infos = photos.getParcelableArrayListExtra("extra_photo_info");
        assertEquals("http://static.media.example/meet/102a.jpg", infos.get(0).getImageInfo().getUrl());

        screen = open("m101").getWindow().getDecorView();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_charge_meeting).getVisibility());
        assertEquals("单人约会", content(screen, R.id.btnMeetingPeopleNumber));
        RecyclerView pictures = (RecyclerView) screen.findViewById(R.id.rvPics);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        pictures.layout(0, 0, 720, pictures.getMeasuredHeight());
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPic).performClick();
        photos = shadowOf(app).getNextStartedActivity();
        assertEquals(1, photos.getIntExtra("extra_position", -1));
        infos = photos.getParcelableArrayListExtra("extra_photo_info");
        assertEquals("http://static.media.example/meet/101b.jpg!s1", infos.get(1).getImageInfo().getUrl());

        MeetDetailActivityNew unknown = open("m404");
        assertTrue(ShadowToast.showedToast("网络异常，加载失败"));
        idleUntil(unknown::isFinishing);
        assertTrue(unknown.isFinishing());
    }
}
