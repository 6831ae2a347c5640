/*
 * Shows a module's moments as a looping, auto-advancing pager, with one page per moment holding an
 * icon, a caption, a play icon and its own VideoHolder. bindItem builds a FunnyPagerAdapter whose
 * count is Integer.MAX_VALUE and maps each position to a page by taking it modulo the real page
 * count. It starts near the middle so swipes work both ways, and starts a Timer that every six
 * seconds asks pageHandler to move one page ahead. Drag state and page selection feed the shared
 * fields autoScrolling, pageDragging and currentIndex, which the timer and the play-button tap
 * read. The FeedItem from setStateListener must be set before bindItem, because the adapter calls
 * getItemType on it for each page icon.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.AdapterProvider;
import com.nordenex.quwensdk.ui.widgets.RoundImageViewByXfermode;
import com.nordenex.quwensdk.ui.widgets.WrapFakeViewPager;
import com.viewpagerindicator.FakeCirclePagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FunnyNewsHolder implements FeedItemView {

    private Context context;
    private View rootView;
    private WrapFakeViewPager viewPager;
    private FakeCirclePagerIndicator pageIndicator;

    /**
     * Cleared only while the user drags or after a play-button tap; the timer task posts nothing
     * while it is false.
     */
    private boolean autoScrolling;
    private Timer autoScrollTimer;
    /**
     * True for any scroll state other than idle, so settling after a swipe counts too; play taps
     * are ignored while it is true.
     */
    private boolean pageDragging;

    /**
     * Absolute pager position, not a moment index; the moment index is currentIndex modulo the
     * list size.
     */
    private int currentIndex;
    private int position;

    private View.OnClickListener clickListener;
    private FeedItem controller;
    private FeedActionListener actionListener;


    public FunnyNewsHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_news_funny, null);
        viewPager = (WrapFakeViewPager) rootView.findViewById(R.id.viewpager);
        pageIndicator = (FakeCirclePagerIndicator) rootView.findViewById(R.id.circlePageIndicator);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, final Moment item) {
        // An empty list binds nothing, leaving the adapter, listener and timer from any earlier
        // bind in place.
        if (item.getModule().getMomentList().size() == 0) {
            return;
        }

        autoScrolling = true;
        // Starts at the largest multiple of the list size not above MAX_VALUE/2, so the first page
        // shown is moment 0, with room to swipe either way. For 4 moments, 1073741823 / 4 =
        // 268435455, times 4 gives 1073741820, and 1073741820 % 4 = 0.
        currentIndex = Integer.MAX_VALUE / 2 / item.getModule().getMomentList().size() * item.getModule().getMomentList().size();
        // Set before the adapter is built, because the adapter's constructor reads position for
        // the video bindings and icon tags.
        this.position = position;
        viewPager.setAdapter(new FunnyPagerAdapter(item.getModule().getMomentList()));
        pageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);

        this.position = position;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageDragging = false;
                } else {
                    pageDragging = true;
                }
                // Only an actual drag stops auto-scrolling and asks the action listener to pause
                // video, with a null moment. Idle and settling both turn auto-scrolling back on,
                // so it resumes once the finger lifts. Any exception from the pause call,
                // including one from a null listener, is swallowed.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    autoScrolling = false;
                    int realIndex = currentIndex % item.getModule().getMomentList().size();
                    try {
                        actionListener.onFeedAction(FeedActionListener.FeedActionType.pause_video, null, FunnyNewsHolder.this.position);
                    } catch (Exception e) {

                    }
                    Logger.log("funny page position --- > " + FunnyNewsHolder.this.position + " " + realIndex);
                } else {
                    autoScrolling = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps currentIndex in step with swipes and timer moves, so the next tick
                // advances from the page actually shown.
                currentIndex = position;
                Log.e("ViewPager", "FunnyPageSelected:" + position);
            }
        });
        // Cancelling the old timer leaves one timer per holder even when the same holder is bound
        // again.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        autoScrollTimer = new Timer();
        // Runs on the Timer's own thread, first after 6 s and then every 6 s, so it only posts a
        // message and leaves moving the pager to pageHandler.
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!autoScrolling) {
                    return;
                }
                Message message = new Message();
                // At either end of the range, the pager is sent back to MAX_VALUE/2 without
                // animation (what 0); otherwise it animates one page ahead (what 1). MAX_VALUE/2
                // need not be a multiple of the list size, so with 4 moments the jump lands on
                // moment 3.
                if (currentIndex <= 0 || currentIndex >= Integer.MAX_VALUE - 1) {
                    message.what = 0;
                    message.arg1 = Integer.MAX_VALUE / 2;
                } else {
                    message.what = 1;
                    message.arg1 = currentIndex + 1;
                }
                pageHandler.sendMessage(message);
            }
        }, 6000, 6000);

    }

    /**
     * Created in a field initializer, so it handles messages on the looper of the thread that
     * constructs the holder.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The timer is cancelled, until the next bindItem, when the bound position lies
            // between controller.getViewType() and controller.getPosition() inclusive. The message
            // already received is still applied.
            if (null != controller && controller.getViewType() <= position && position <= controller.getPosition()) {
                autoScrollTimer.cancel();
            }
            if (msg.what == 1) {
                viewPager.setCurrentItem(msg.arg1);
            } else if (msg.what == 0) {
                //在相应位置设置item
                viewPager.setCurrentItem(msg.arg1, false);
            }
        }
    };

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void showInFrame(FrameLayout container, Moment item, int flag) {

    }

    @Override
    public void setStateListener(FeedItem controller) {
        this.controller = controller;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {
        actionListener = listener;
    }

    /**
     * Builds all pages eagerly, one per moment, and maps the pager's huge position range onto
     * them.
     */
    class FunnyPagerAdapter extends PagerAdapter implements AdapterProvider {

        private List<View> pageViews;
        private List<Moment> items;
        private PlaceholderPagerAdapter placeholderAdapter = new PlaceholderPagerAdapter();

        public FunnyPagerAdapter(List<Moment> items) {
            pageViews = new ArrayList<View>(items.size());
            this.items = items;
            for (int i = 0; i < this.items.size(); ++i) {
                View pageView = LayoutInflater.from(context).inflate(R.layout.item_news_funny_page, null);
                final Moment item = this.items.get(i);
                RoundImageViewByXfermode imvFunnyIcon = (RoundImageViewByXfermode) pageView.findViewById(R.id.imvFunnyIcon);

                ImageView imvPlayIcon = (ImageView) pageView.findViewById(R.id.imvLinkPlayIcon);
                TextView txvContent = (TextView) pageView.findViewById(R.id.txvFunnyContent);

                LinearLayout llContainer = (LinearLayout) pageView.findViewById(R.id.llLinkContainer);

                final VideoHolder videoPlayHolder = new VideoHolder(context);
                FrameLayout layoutVideo = (FrameLayout) pageView.findViewById(R.id.flVideoContainer);

                // Play taps pass only from the player's play button and only while no swipe is in
                // progress. They stop auto-scrolling before forwarding play_video with the page's
                // moment and the holder's position at tap time.
                videoPlayHolder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (R.id.imv_video_play == v.getId()) {

                            int realIndex = currentIndex % items.size();
                            if (pageDragging) {
                                return;
                            }
                            autoScrolling = false;
                            try {
                                actionListener.onFeedAction(FeedActionListener.FeedActionType.play_video, item, position);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                videoPlayHolder.setStateListener(controller);
                // A moment flagged for refresh skips its video bind once and has the flag cleared.
                if (!item.isToRefresh()) {
                    videoPlayHolder.bindItem(position, item);
                } else {
                    item.setToRefresh(false);
                }


                layoutVideo.removeAllViews();
                layoutVideo.addView(videoPlayHolder.getItemView());

                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, item, position);
                    }
                });
                imvFunnyIcon.setTag(position);
                GifImageLoader.showCoverImage(item, imvPlayIcon);
                // The icon URL is the first LinkItem's icon URL with "!s1" appended, so every
                // moment needs at least one link item, and the controller must already be set.
                GifImageLoader.loadImage((((LinkItem) items.get(i).getLinkInfo().get(0)).getIconUrl() + "!s1"),
                        controller.getItemType(),
                        controller,
                        context,
                        imvFunnyIcon);
                txvContent.setText(items.get(i).getDisplayTitle());
                pageViews.add(pageView);
            }
        }

        /**
         * Returns, through AdapterProvider, a second adapter whose count is the real number of
         * pages (0 while the page list is null) instead of MAX_VALUE; it creates no pages.
         */
        @Override
        public PagerAdapter getAdapter() {
            return placeholderAdapter;
        }

        /**
         * Maps a pager position to its page view; for example, position 1073741821 with 4 pages
         * gives page 1.
         */
        public int toPageIndex(int position) {
            return position % pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(toPageIndex(position)));
        }

        /**
         * The near-infinite count lets the pager appear to loop; the timer and handler keep
         * currentIndex away from the ends.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(toPageIndex(position));
            // The same view serves every position with the same remainder, so it may still sit in
            // the pager under another position. It is detached first because a view can have only
            // one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        class PlaceholderPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                if (pageViews == null) {
                    return 0;
                }
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return false;
            }
        }
    }


}
