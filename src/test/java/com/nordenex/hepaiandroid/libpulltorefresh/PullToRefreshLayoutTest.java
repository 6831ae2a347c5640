package com.nordenex.hepaiandroid.libpulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenex.base.R;
import com.nordenex.hepaiandroid.libpulltorefresh.pullableview.PullableRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screen's layout (BaseListFragment's): pull down at the top refreshes, pull up at the end loads more. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private final List<String> calls = new ArrayList<>();
    private PullToRefreshLayout layout;
    private PullableRecycleView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_base_app_pull_to_refresh_list);
        layout = (PullToRefreshLayout) activity.findViewById(R.id.ptr_layout);
        list = (PullableRecycleView) activity.findViewById(R.id.ptr_rcv);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("more");
            }
        });
        idle();
    }

    @Test
    public void pullAtTopRefreshesAndPullAtEndLoadsMoreUntilNoMore() {
        drag(layout, 100, 500);
        assertEquals(Arrays.asList("refresh"), calls);
        layout.setState(0);

        list.scrollToPosition(29);
        idle();
        drag(layout, 100, 500); // not at the top any more: the list scrolls, no refresh
        list.scrollToPosition(29);
        idle();
        drag(layout, 500, 100);
        assertEquals(Arrays.asList("refresh", "more"), calls);

        layout.setState(6); // the caller has no more data: pulling up loads nothing
        drag(layout, 500, 100);
        assertEquals(2, calls.size());

        layout.setState(0);
        drag(layout, 500, 100);
        assertEquals(Arrays.asList("refresh", "more", "more"), calls);
    }

    /** A finger dragged over the layout from one height to another, and lifted. */
    public static void drag(PullToRefreshLayout layout, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
