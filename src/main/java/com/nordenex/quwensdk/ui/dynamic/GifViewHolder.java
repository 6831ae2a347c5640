/*
 * Feed item view that shows a Moment's module list as an endlessly scrolling ViewPager carousel of
 * GIF pages, with a circle indicator. bindItem builds a GifPagerAdapter whose page views are
 * inflated once per module entry and reused modulo that count across a nominal Integer.MAX_VALUE
 * positions. It starts near the middle and schedules a Timer that, every 6 seconds, asks the main
 * Handler to advance a page while autoPlay is true. On Wi-Fi each page loads its GIF, and the
 * pager's scroll state pauses and resumes the GIFs; otherwise a still image is loaded and
 * scrolling only toggles autoPlay. Tapping a page reports a detail action, and tapping its image
 * opens PhotoViewActivityNew.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.AdapterProvider;
import com.nordenex.quwensdk.ui.widgets.VideoRelativeLayout;
import com.nordenex.quwensdk.ui.widgets.WrapFakeViewPager;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.viewpagerindicator.FakeCirclePagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;

public class GifViewHolder implements FeedItemView {
    private View rootView;
    private Context context;
    /**
     * Shared by both image click handlers, which clear and refill it on each tap before passing it
     * to the viewer.
     */
    private ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
    private WrapFakeViewPager viewPager;
    private GifPagerAdapter adapter;
    private FakeCirclePagerIndicator indicator;
    /**
     * Pager position last selected; the timer task reads it on the Timer thread to compute the
     * next page.
     */
    private int currentPage;
    private boolean autoPlay;//是否允许自动轮播
    private FeedItem controller;
    private FeedActionListener actionListener;
    private int position;
    /**
     * Replaced on each bindItem after the previous one is cancelled, so a rebound holder drives a
     * single carousel timer.
     */
    private Timer timer;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the holder, where the ViewPager may be changed. what 1 scrolls to arg1 with animation and
     * what 0 jumps there without it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cancels the timer when position lies between the controller's view type and its
            // position; the message that triggered this is still applied below.
            if (controller != null && controller.getViewType() <= position && position <= controller.getPosition()) {
                timer.cancel();
            }
            if (msg.what == 1) {
                viewPager.setCurrentItem(msg.arg1);
            } else if (msg.what == 0) {
                viewPager.setCurrentItem(msg.arg1, false);
            }
        }
    };

    public GifViewHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_news_gif, null);
        viewPager = (WrapFakeViewPager) rootView.findViewById(R.id.viewpager);
        indicator = (FakeCirclePagerIndicator) rootView.findViewById(R.id.circlePageIndicator);

    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, final Moment moment) {
        // An empty module list returns before any state changes, which also keeps the division
        // below and the modulo in getRealPosition away from zero.
        if (moment.getModule().getMomentList().size() == 0) return;
        this.position = position;
        autoPlay = true;
        // Starts at the largest multiple of the list size not above 1073741823 (half of
        // Integer.MAX_VALUE), which maps to real page 0 and leaves room to swipe either way. For
        // example, 3 entries give 1073741823 / 3 * 3 = 1073741823, and 4 entries give 1073741820.
        currentPage = 1073741823 / moment.getModule().getMomentList().size() * moment.getModule().getMomentList().size();
        adapter = new GifPagerAdapter(moment.getModule().getMomentList());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("ViewPager", "GifPageSelected:" + position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On Wi-Fi, any scroll state change turns autoPlay off for good, and the GIFs run
                // only while the pager is idle (state 0) and pause while it is dragged or
                // settling. Off Wi-Fi, a drag (state 1) stops auto-advance, and idle or settling
                // turns it back on.
                if (GifImageLoader.isNetworkAvailable()) {
                    autoPlay = false;
                    if (state == 0) {
                        adapter.startGifs();
                    } else adapter.pauseGifs();
                } else {
                    if (state == 1) {
                        autoPlay = false;
                    } else autoPlay = true;
                }
            }
        });
        indicator.setViewPager(viewPager);
        // Cancels a timer left from an earlier bind before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 6000 ms and then every 6000 ms. The task runs on the Timer
        // thread and only posts messages to the handler, never touching views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!autoPlay) return;
                Message msg = new Message();
                int arg;
                // 到达边界时不带动画跳回中间位置
                if (currentPage <= 0 || currentPage >= 2147483646) {
                    msg.what = 0;
                    arg = 1073741823;
                } else {
                    // Otherwise the carousel advances one page with animation, e.g. from
                    // 1073741823 the message targets 1073741824.
                    msg.what = 1;
                    arg = currentPage + 1;
                }
                msg.arg1 = arg;
                handler.sendMessage(msg);
            }
        }, 6000, 6000);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener l) {

    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment news, int position) {

    }

    @Override
    public void setStateListener(FeedItem controller) {
        this.controller = controller;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {
        this.actionListener = listener;
    }

    class GifPagerAdapter extends PagerAdapter implements AdapterProvider {
        /**
         * Supplies the real page count through getAdapter, while this adapter itself reports
         * Integer.MAX_VALUE.
         */
        private SizeTrackingPagerAdapter innerAdapter;
        private List<View> pageViews;
        private List<Moment> items;
        private List<GifDrawable> gifDrawables;

        public GifPagerAdapter(List<Moment> items) {
            this.innerAdapter = new SizeTrackingPagerAdapter();
            this.pageViews = new ArrayList<>();
            this.items = items;
            // All page views are built up front, one per Moment, and kept for the adapter's
            // lifetime. instantiateItem reuses them instead of inflating new ones.
            for (int i = 0; i < this.items.size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_news_gif_page, null);
                final Moment moment = this.items.get(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the holder's feed position, not the page index within the
                        // carousel.
                        actionListener.onFeedAction(FeedActionListener.FeedActionType.detail, moment, position);
                    }
                });
                ((TextView) v.findViewById(R.id.txvGifTitle)).setText(items.get(i).getDisplayTitle());
                final PhotoImageView wifiGifImage = (PhotoImageView) v.findViewById(R.id.imvGifContentWifi);
                final PhotoImageView noWifiGifImage = (PhotoImageView) v.findViewById(R.id.pivGifContent);
                final VideoRelativeLayout noWifiImageLayout = (VideoRelativeLayout) v.findViewById(R.id.vrlGifContent);
                final VideoRelativeLayout wifiImageLayout = (VideoRelativeLayout) v.findViewById(R.id.vrlGifContentWifi);
                // The network type is checked once per page, at construction. Wi-Fi shows the GIF
                // view and loads the animated file with the "!s2" suffix; otherwise the still view
                // loads the "!s4" image and keeps the unsuffixed URL via setUrl.
                if (GifImageLoader.isNetworkAvailable()) {
                    wifiGifImage.setVisibility(View.VISIBLE);
                    wifiImageLayout.setVisibility(View.VISIBLE);
                    noWifiGifImage.setVisibility(View.GONE);
                    noWifiImageLayout.setVisibility(View.GONE);
                    wifiGifImage.setTag(position);
                    // controller must already be set through setStateListener before bindItem,
                    // because its item type is read here for every page.
                    GifImageLoader.loadGif(GifImageLoader.getSuffixedImageUrl(this.items.get(i), 0, "!s2"), controller.getItemType(), controller, context, wifiGifImage);
                } else {
                    wifiGifImage.setVisibility(View.GONE);
                    wifiImageLayout.setVisibility(View.GONE);
                    noWifiGifImage.setVisibility(View.VISIBLE);
                    noWifiImageLayout.setVisibility(View.VISIBLE);
                    noWifiGifImage.setUrl(GifImageLoader.getImageUrl(this.items.get(i), 0));
                    noWifiGifImage.setTag(position);
                    GifImageLoader.loadImage(GifImageLoader.getSuffixedImageUrl(this.items.get(i), 0, "!s4"), controller.getItemType(), controller, context, noWifiGifImage);
                }
                noWifiGifImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Helper.isNull(context)) return;
                        List<NewsImage> gsonImages = moment.getMediaSerials();
                        if (Helper.isNull(gsonImages))
                            return;
                        // Rebuilds the shared list with one PhotoInfo per media entry of this
                        // page's moment.
                        photoInfos.clear();
                        for (int i = 0; i < gsonImages.size(); i++) {
                            PhotoInfo info = new PhotoInfo();
                            ImageInfo image = new ImageInfo();
                            image.setUrl(gsonImages.get(i).getUrl());
                            image.setWidth(gsonImages.get(i).getWidth());
                            image.setHeight(gsonImages.get(i).getHeight());
                            info.setImageInfo(image);
                            image.setThumbUrl(gsonImages.get(i).getUrl() + "!s4");
                            info.setImageInfo(noWifiGifImage.getInfo());
                            photoInfos.add(info);
                        }
                        Intent intent = new Intent(context, PhotoViewActivityNew.class);
                        intent.putExtra("extra_photo_info", photoInfos);
                        // The viewer opens at index 0 of the list.
                        intent.putExtra("extra_position", 0);
                        context.startActivity(intent);
                        // Clicks are disabled for 400 ms after launch, so a quick double tap does
                        // not open the viewer twice.
                        noWifiGifImage.setClickable(false);
                        noWifiGifImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noWifiGifImage.setClickable(true);
                            }
                        }, 400L);
                    }
                });
                wifiGifImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Helper.isNull(context)) return;
                        List<NewsImage> gsonImages = moment.getMediaSerials();
                        if (Helper.isNull(gsonImages)) {
                            return;
                        }
                        photoInfos.clear();
                        for (int i = 0; i < gsonImages.size(); i++) {
                            PhotoInfo info = new PhotoInfo();
                            ImageInfo image = new ImageInfo();
                            image.setUrl(gsonImages.get(i).getUrl());
                            image.setWidth(gsonImages.get(i).getWidth());
                            image.setHeight(gsonImages.get(i).getHeight());
                            info.setImageInfo(image);
                            // Unlike the still-image handler, the thumbnail URL here has no
                            // suffix.
                            image.setThumbUrl(gsonImages.get(i).getUrl());
                            info.setImageInfo(wifiGifImage.getInfo());
                            photoInfos.add(info);
                        }
                        Intent intent = new Intent(context, PhotoViewActivityNew.class);
                        intent.putExtra("extra_photo_info", photoInfos);
                        intent.putExtra("extra_position", 0);
                        context.startActivity(intent);
                        wifiGifImage.setClickable(false);
                        wifiGifImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wifiGifImage.setClickable(true);
                            }
                        }, 400L);
                    }
                });
                pageViews.add(v);
            }
        }

        public int getRealPosition(int position) {
            // Maps a pager position to a page index, e.g. with 3 pages position 1073741824 maps to
            // 1. pageViews is non-empty here, because bindItem builds no adapter for an empty
            // list.
            return position % pageViews.size();
        }

        @Override
        public PagerAdapter getAdapter() {
            return innerAdapter;
        }

        public void startGifs() {
            collectGifDrawables();
            for (int i = 0; i < gifDrawables.size(); i++) {
                gifDrawables.get(i).start();
            }
        }

        public void pauseGifs() {
            collectGifDrawables();
            for (int i = 0; i < gifDrawables.size(); i++) {
                GifDrawable gifDrawable = gifDrawables.get(i);
                // Only drawables that report canPause are paused.
                if (gifDrawable.canPause()) {
                    gifDrawable.pause();
                }
            }
        }

        public void collectGifDrawables() {
            // The list is built only while it is null or empty. Once it holds any drawable it is
            // reused as is, so it keeps the pages whose Wi-Fi view held a GifDrawable at that
            // moment.
            if (gifDrawables == null || gifDrawables.size() == 0) {
                gifDrawables = new ArrayList<>();
                for (View v : pageViews) {
                    // Only the Wi-Fi image view is inspected, because loadGif sets GifDrawables
                    // only there.
                    ImageView gifImageView = (ImageView) v.findViewById(R.id.imvGifContentWifi);
                    if (gifImageView.getDrawable() instanceof GifDrawable) {
                        gifDrawables.add((GifDrawable) gifImageView.getDrawable());
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the shared view for this real index. The same view object may be re-added
            // later for another pager position.
            container.removeView(this.pageViews.get(getRealPosition(position)));
        }

        @Override
        public int getCount() {
            // A nominal count of Integer.MAX_VALUE makes the carousel appear endless;
            // getRealPosition folds every position back onto the real pages.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = this.pageViews.get(getRealPosition(position));
            // With few pages, the pager can request a position whose real index is already
            // attached, so the view is detached first; a View can have only one parent.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Exists only to report the real page count through getAdapter. It never creates pages, so
         * isViewFromObject always returns false.
         */
        class SizeTrackingPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                if (pageViews == null) {
                    return 0;
                }
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return false;
            }
        }
    }
}
