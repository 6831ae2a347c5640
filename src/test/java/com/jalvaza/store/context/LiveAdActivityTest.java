package com.jalvaza.store.context;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.frg.LiveListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's live-room screen: the content SDK's live list in its container. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdActivityTest {

    @Test
    public void showsTheContentSdksLiveRooms() throws Exception {
        LiveAdActivity activity = Robolectric.buildActivity(LiveAdActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.jalvaza.gn.R.id.fl_content_live_ad) instanceof LiveListFragment);
        final RecyclerView rooms = (RecyclerView) activity.findViewById(R.id.ptr_rcv);
        idleUntil(() -> rooms.getAdapter().getItemCount() > 1);
        assertEquals("小合", ((TextView) rooms.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_name_live_header)).getText().toString());
    }
}
