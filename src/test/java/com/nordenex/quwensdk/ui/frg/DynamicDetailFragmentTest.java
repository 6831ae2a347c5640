package com.nordenex.quwensdk.ui.frg;

import static com.nordenex.quwensdk.ui.frg.InterestBoutiqueChoiceFragmentTest.serverMoment;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.act.AppDownLoadActivity;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The moment detail: the moment (updated from the content server by its id), its likes, its comments and its photos. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The detail of the moment, opened as a feed card opens it: by its id, with the moment. */
    private RecyclerView detail(String id) throws Exception {
        Bundle args = new Bundle();
        args.putString("DYNAMIC_ID", id);
        args.putParcelable("DYNAMIC_INFO", new Gson().fromJson(serverMoment(id), Moment.class));
        FragmentActivity host = Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class)
                .putExtra("FRG_NAME", DynamicDetailFragment.class.getName()).putExtra("FRG_BUNDLE", args)).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.ptr_rcv);
        idleUntil(() -> list.getAdapter().getItemCount() > 2);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMomentWithItsLikesAndComments() throws Exception {
        RecyclerView list = detail("501");
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("the header spans the list", list.getWidth(), header.getWidth());
        assertEquals("小合", text(header, R.id.txv_circle_dynamic_list_nickname));
        assertEquals("早上出门忘带钥匙，晚上回家发现门没锁。", text(header, R.id.txv_circle_dynamic_list_content));
        assertEquals("340", text(header, R.id.txv_comment_dynamic_see_number));
        assertEquals("12", text(header, R.id.txv_circle_dynamic_list_up));
        assertEquals(1, ((RecyclerView) header.findViewById(R.id.rcv_circle_dynamic_list_up)).getAdapter().getItemCount());
        assertEquals("共3条评论", text(header, R.id.txv_circle_dynamic_total_comment_number));

        assertEquals("3 comments and the footer", 5, list.getAdapter().getItemCount());
        assertEquals("哈哈哈", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txv_comment_dynamic_connent));
        assertEquals("回复 @阿拍 : 真事", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.txv_comment_dynamic_connent));

        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.lin_dynamic_detail_footer).performClick();
        assertEquals(AppDownLoadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void votesArePostedAndShown() throws Exception {
        View header = detail("508").findViewHolderForAdapterPosition(0).itemView;
        VoteListView options = (VoteListView) ((ViewGroup) header.findViewById(R.id.frl_circle_dynamic_list)).getChildAt(0);
        options.getChildAt(2).performClick();
        options.findViewById(R.id.btn_dynamic_vote_list_submit).performClick();
        idleUntil(() -> serverMoment("508").getAsJsonObject("listVoteInfo").get("voteDone").getAsInt() == 1);
        assertEquals(2, serverMoment("508").getAsJsonObject("listVoteInfo").getAsJsonArray("listVoteOptions").get(1)
                .getAsJsonObject().get("option_count").getAsInt());
        assertEquals("√ 2票", text(options.getChildAt(2), R.id.txv_vote_list_item_count));

        // the two-sided vote: held down on the right half until its ring is full
        VoteView vote = (VoteView) detail("507").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vtv_dynamic);
        InterestBoutiqueChoiceFragmentTest.holdDown(vote, vote.getWidth() - 5);
        idleUntil(() -> serverMoment("507").getAsJsonObject("voteInfo").get("vote_status").getAsInt() == 1);
        assertEquals(7, serverMoment("507").getAsJsonObject("voteInfo").get("right_count").getAsInt());
        InterestBoutiqueChoiceFragmentTest.idleUntilAnswered();
    }

    @Test
    public void aPhotoMomentOpensItsPhotoInTheViewer() throws Exception {
        RecyclerView list = detail("502");
        ViewGroup grid = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frl_circle_dynamic_list);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivityNew.class.getName(), viewer.getComponent().getClassName());
        ArrayList<PhotoInfo> photos = viewer.getParcelableArrayListExtra("extra_photo_info");
        assertEquals(1, photos.size());
        assertEquals("https://sdk.example/pic/cat.gif", photos.get(0).getImageInfo().getUrl());
        assertEquals(320f / 240, photos.get(0).getImageInfo().getRatio(), 0.001);
    }
}
