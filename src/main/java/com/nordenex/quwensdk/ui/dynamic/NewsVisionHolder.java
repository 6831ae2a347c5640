/*
 * Shows a module's moments as an auto-advancing pager that wraps without end, with a circle
 * indicator. bindItem builds a VisionPagerAdapter that inflates one page view per moment up front
 * and reports Integer.MAX_VALUE pages; each pager position maps back to a real page by modulo. A
 * Timer thread fires every six seconds and posts the next page number to a Handler, which moves
 * the ViewPager. A page change listener keeps currentPage in sync and pauses advancing while the
 * user drags.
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
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.AdapterProvider;
import com.nordenex.quwensdk.ui.widgets.WrapFakeViewPager;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.viewpagerindicator.FakeCirclePagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsVisionHolder implements FeedItemView {

    private FeedItem callback;

    private int position;
    private View rootView;
    private FeedActionListener listener;
    private Timer timer;
    /**
     * Written by the page change listener and read by the timer thread. It is false while the user
     * drags, which makes the timer task skip that tick.
     */
    private boolean autoScrolling;
    /**
     * The last selected position in the virtual Integer.MAX_VALUE range, not a moment index; the
     * timer task reads it to pick the next page.
     */
    private int currentPage;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * holder. The timer thread passes page numbers through it rather than moving the ViewPager
     * itself.
     */
    private Handler autoScrollHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(callback != null &&  callback.getViewType() <= position && position <= callback.getPosition()){
                timer.cancel();
            }
            // what 1 is an animated step to arg1; what 0 is a jump to arg1 without animation,
            // which the timer uses to reset to the middle of the range.
            if(msg.what == 1) {
                viewPager.setCurrentItem(msg.arg1);
            } else if(msg.what == 0){
                viewPager.setCurrentItem(msg.arg1, false);
            }
        }
    };
    private Context context;
    private FakeCirclePagerIndicator indicator;

    private WrapFakeViewPager viewPager;

    public NewsVisionHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_news_vision, null);
        viewPager = (WrapFakeViewPager) rootView.findViewById(R.id.viewpager);
        indicator = (FakeCirclePagerIndicator)rootView.findViewById(R.id.circlePageIndicator);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, final Moment item) {
        // An empty list returns with nothing bound. This also keeps the adapter from being built
        // with zero pages, where the modulo in toRealPosition would divide by zero.
        if(item.getModule().getMomentList().size() == 0) {
            return;
        }

        this.position = position;
        autoScrolling = true;
        // Starts near the middle of the virtual range, at a multiple of the page count, so the
        // first page shown is real page 0 and the user can swipe far in both directions. With 4
        // moments: Integer.MAX_VALUE / 2 is 1073741823, divided by 4 is 268435455, times 4 is
        // 1073741820, and 1073741820 % 4 is 0.
        currentPage =  Integer.MAX_VALUE / 2 / item.getModule().getMomentList().size() * item.getModule().getMomentList().size();
        viewPager.setAdapter(new VisionPagerAdapter(item.getModule().getMomentList()));
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("ViewPager", "VisionPageSelected:"+position);
                // Keeps the timer's starting point equal to the page the user or the handler last
                // settled on.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Advancing pauses only during a drag; settling or idle turns it back on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    autoScrolling = false;
                } else {
                    autoScrolling = true;
                }

            }
        });

        // Cancels the timer from an earlier bind of this reused holder, so only one schedule
        // drives the pager.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 6000 ms and then every 6000 ms, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!autoScrolling) { // user is dragging, skip auto scroll
                    return;
                }
                Message message = new Message();
                int item = Integer.MAX_VALUE / 2;
                // Normally requests the next page with animation: from 1073741820 the request is
                // 1073741821, real page 1 of four. If currentPage is at 0 or at the end of the
                // range, it instead jumps without animation to Integer.MAX_VALUE / 2.
                if(currentPage > 0 && currentPage < Integer.MAX_VALUE -1) {
                    message.what = 1;
                    item = currentPage + 1;
                } else {
                    message.what = 0;
                }
                message.arg1 = item;
                autoScrollHandler.sendMessage(message);
            }
        }, 6000, 6000);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {

    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment video, int position) {

    }

    @Override
    public void setStateListener(FeedItem callback) {
        this.callback = callback;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {
        this.listener = listener;
    }


    class VisionPagerAdapter extends PagerAdapter implements AdapterProvider {
        private List<Moment> items;
        private ProxyPagerAdapter innerAdapter;
        private List<View> views = new ArrayList<>();

        /**
         * Inflates and binds every page once, so views holds one page per moment in list order.
         * Each page's click sends a detail action for its moment with the card's position.
         */
        public VisionPagerAdapter(List<Moment> items) {
            this.items = items;
            this.innerAdapter = new ProxyPagerAdapter();
            for (int i = 0; i < this.items.size(); i++) {
                View pageView = LayoutInflater.from(context).inflate(R.layout.item_news_vision_page, null);

                final Moment moment = items.get(i);
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                    }
                });

                PhotoImageView imageOne = (PhotoImageView)pageView.findViewById(R.id.pivVision1);
                PhotoImageView imageTwo = (PhotoImageView)pageView.findViewById(R.id.pivVision2);
                PhotoImageView imageThree = (PhotoImageView)pageView.findViewById(R.id.pivVision3);
                PhotoImageView imageFour = (PhotoImageView)pageView.findViewById(R.id.pivVision4);

                TextView title = (TextView)pageView.findViewById(R.id.txvVisionContent);
                title.setText(items.get(i).getDisplayTitle());
                // Up to four media images are shown per page, the first with the "!s4" suffix and
                // the others with "!s2"; any further media are ignored.
                for (int j = 0; j < items.get(i).getMediaSerials().size(); j++) {
                    switch (j) {
                        case 0:
                            imageOne.setTag(position);
                            imageOne.setUrl(GifImageLoader.getImageUrl(items.get(i), 0));
                            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrl(items.get(i), 0, "!s4"), callback.getItemType(), callback, context, imageOne);
                            break;
                        case 1:
                            imageTwo.setUrl(GifImageLoader.getImageUrl(items.get(i), 1));
                            imageTwo.setTag(position);
                            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrl(items.get(i), 1, "!s2"), callback.getItemType(), callback, context, imageTwo);
                            break;
                        case 2:
                            imageThree.setUrl(GifImageLoader.getImageUrl(items.get(i), 2));
                            imageThree.setTag(position);
                            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrl(items.get(i), 2, "!s2"), callback.getItemType(), callback, context, imageThree);
                            break;
                        case 3:
                            imageFour.setUrl(GifImageLoader.getImageUrl(items.get(i), 3));
                            imageFour.setTag(position);
                            GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrl(items.get(i), 3, "!s2"), callback.getItemType(), callback, context, imageFour);
                            break;
                    }
                }
                this.views.add(pageView);
            }
        }

        /**
         * Maps a virtual pager position to a page index; with 4 pages, position 1073741821 gives
         * 1.
         */
        public int toRealPosition(int position) {
            return position % views.size();
        }

        @Override
        public PagerAdapter getAdapter() {
            // Returns the inner adapter, whose count is the real number of pages rather than
            // Integer.MAX_VALUE.
            return this.innerAdapter;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(toRealPosition(position)));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(toRealPosition(position));
            // The same View serves every virtual position with the same remainder, and a View can
            // have only one parent, so it is detached from any previous container before being
            // added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The virtual size that lets the pager scroll as if without end; toRealPosition folds
            // positions back onto the real pages.
            return Integer.MAX_VALUE;
        }

        class ProxyPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                // Reports views.size(), the real page count.
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        }
    }
}
