/*
 * Binds a mixed RecyclerView feed holding Moment records, ad views and native ad models, picking a
 * holder for each item from a numeric view type and handing most drawing to per-type content views
 * that report back through this adapter. getContentViewType maps an item to a type,
 * onCreateContentViewHolder inflates a layout and builds the matching holder, and
 * onBindContentViewHolder sends Moments to the holder's onItemChanged while it attaches ads
 * directly. Vote callbacks from the content views update the Moment's counts in place, notify the
 * FeedActionListener and refresh the row. A bounded queue of ImageViews is drained on a Handler
 * only while the reported scroll state is idle, and only for positions inside the last reported
 * visible window.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvevan.juhesdk.manager.AdNativeExpressManager;
import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.MomentAddon;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.b.model.Topic;
import com.nordenex.quwensdk.b.model.VoteOption;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.dynamic.BoutiqueNewsHolder;
import com.nordenex.quwensdk.ui.dynamic.DocumentHolder;
import com.nordenex.quwensdk.ui.dynamic.DynamicContentView;
import com.nordenex.quwensdk.ui.dynamic.DynamicVoteListView;
import com.nordenex.quwensdk.ui.dynamic.FunnyNewsHolder;
import com.nordenex.quwensdk.ui.dynamic.GifViewHolder;
import com.nordenex.quwensdk.ui.dynamic.GridImageHolder;
import com.nordenex.quwensdk.ui.dynamic.NewsExpressHolder;
import com.nordenex.quwensdk.ui.dynamic.NewsTopicHolder;
import com.nordenex.quwensdk.ui.dynamic.NewsVisionHolder;
import com.nordenex.quwensdk.ui.dynamic.RichTextHolder;
import com.nordenex.quwensdk.ui.dynamic.VideoHolder;
import com.nordenex.quwensdk.ui.hotcard.HotGifHolder;
import com.nordenex.quwensdk.ui.hotcard.HotLargeHolder;
import com.nordenex.quwensdk.ui.hotcard.HotMiddleHolder;
import com.nordenex.quwensdk.ui.hotcard.HotSmallStyleHolder;
import com.nordenex.quwensdk.ui.hotcard.HotThreeImageHolder;
import com.nordenex.quwensdk.ui.hotcard.HotTopHolder;
import com.nordenex.quwensdk.ui.hotcard.HotVideoHolder;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.callback.ItemChangeListener;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;
import com.nordenex.quwensdk.ui.widgets.ExpandableTextView;
import com.nordenex.quwensdk.ui.widgets.FlowLayout;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.utils.DisplayUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.nordenex.quwensdk.utils.SoftKeyboard;
import com.nordenex.quwensdk.utils.event.BusHolder;
import com.nordenex.quwensdk.utils.event.model.StringPair;
import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FeedAdapter extends BaseRecyclerAdapter<Object> implements FeedItem, VoteView.VoteResultListener, VoteListView.VoteSubmitListener {

    /**
     * Receives every feed action raised by rows and votes; the vote and click paths check it for
     * null before calling, so a null listener just turns those actions into no-ops.
     */
    private FeedActionListener listener;
    private Context context;
    /**
     * Edit field whose soft keyboard releaseInput toggles; it is cleared after that call, so a
     * second call returns at once.
     */
    private EditText inputView;

    public FeedAdapter(Context context, FeedActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private boolean hideAd;

    private TextView voteTipView;

    /**
     * Overwritten with the current time at the start of every onCreateContentViewHolder call, so
     * it holds only the most recent holder creation.
     */
    long createTime;

    /**
     * Type codes: 11 for express ad views, 12 for anything that is not a Moment, otherwise the
     * Moment's own type, which onCreateContentViewHolder maps to a layout and holder.
     */
    @Override
    public int getContentViewType(int position) {
        Object moment = getItems().get(position);

        if (moment instanceof NativeExpressADView) {
            return 11;
        }

        // Every other item is cast to Moment; a NativeAdModel, any other non-Moment object or a
        // null entry throws here and falls into type 12, the native-ad layout.
        try {
            return ((Moment) moment).getType();
        } catch (Exception e) {
            return 12;
        }
    }

    /**
     * Shared map from each bound ad view to its adapter position, supplied through
     * setViewPositions; binding writes into it with no null check, so it must be set before any
     * View item is bound.
     */
    private HashMap<View, Integer> viewPositions;

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Scroll state passed to setImageLoadRange: 0 resumes Glide and lets the image queue drain,
     * any other value pauses Glide and stops the drain loop.
     */
    private int loadState;
    /**
     * Lower and upper bounds, both inclusive, of the position window; queued images whose tagged
     * position falls outside it are dropped.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Page and channel identifiers handed to every content holder and to the expand-state detail
     * log.
     */
    private String pageTag;
    private String channelId;

    /**
     * The layout is chosen first and the holder second: types 12, -4/11, -2 and -1 each get their
     * own layout, while types 0 to 7 and any unknown value share the boutique-choice layout that
     * the circle holders search for their list views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        createTime = System.currentTimeMillis();

        Logger.log("view type --- > " + viewType);

        View itemView = null;

        if (viewType == 12) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calroza_ad_1, viewGroup, false);
        } else if (viewType == -4 || viewType == 11) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_ad_content, viewGroup, false);
        } else if (viewType == -2) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_hot_white_bg, viewGroup, false);
        } else if (viewType == -1) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_chosen_white_bg, viewGroup, false);

        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_interest_boutique_choice_white_bg, viewGroup, false);
        }

        RecyclerView.ViewHolder holder;

        // Types 0, 1 and any unrecognised value get an EmptyViewHolder, which still runs the full
        // shared header and footer binding of DynamicBaseViewHolder.
        switch (viewType) {
            case 12:
                holder = new NativeAdViewHolder(itemView);
                return holder;
            case -2://热点新闻
                holder = new NewsHotViewHolder(itemView);
                return holder;
            case -1://精选新闻
                holder = new NewsChosenViewHolder(itemView);
                return holder;
            case -4://广点通
            case 11://广点通
                holder = new AdViewHolder(itemView);
                return holder;
            case 0:
            case 1:
                holder = new EmptyViewHolder(itemView);
                return holder;
            case 2:
                holder = new CircleListViewHolder(itemView);
                return holder;
            case 3:
                holder = new CircleTopicViewHolder(itemView);
                return holder;
            case 4:
                holder = new CircleAdViewHolder(itemView);
                return holder;
            case 5:
                holder = new CircleMediaViewHolder(itemView);
                return holder;
            case 6:
                holder = new CircleImageViewHolder(itemView);
                return holder;
            case 7:
                holder = new CircleDynamicViewHolder(itemView);
                return holder;
            default:
                holder = new EmptyViewHolder(itemView);
                return holder;
        }
    }

    //Queue Imp
    private final int maxQueueSize = 9;
    /**
     * Holds at most maxQueueSize (9) pending entries; isSameItem offers into it and a full queue
     * refuses the offer. Each entry is expected to be an ImageView whose tag is its Integer
     * position and whose content description is the image URL.
     */
    private BlockingQueue imageQueue = new ArrayBlockingQueue(maxQueueSize);
    /**
     * Expand flags shared by every ExpandableTextView in the list, passed along with the row
     * position on each bind.
     */
    private SparseBooleanArray expandStates = new SparseBooleanArray();
    /**
     * Cleared by the drain loop when it meets a non-idle state; setImageLoadRange sets it again
     * before posting a new drain message.
     */
    private boolean queueRunning = true;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter, and every drain happens there one message at a time.
     */
    private Handler queueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // take() cannot block here because the loop only runs while the queue is non-empty,
            // and entries are removed nowhere else.
            while (queueRunning && !imageQueue.isEmpty()) {
                // While scrolling (loadState not 0) nothing is taken; the loop clears queueRunning
                // and exits, leaving the entries for the next idle setImageLoadRange call.
                if (loadState == 0)
                    try {
                        Object obj = imageQueue.take();
                        if (obj instanceof ImageView) {
                            final ImageView view = (ImageView) obj;

                            // A tag that is not an Integer throws here; the catch below prints it
                            // and the loop carries on with the next entry, so one bad view does
                            // not stall the queue.
                            final int position = (int) view.getTag();
                            Logger.log("update wall paper url --- > " + position);
                            String url = view.getContentDescription() == null ? "" : view.getContentDescription().toString();
                            Log.d("ImageViewQueue Take", String.format("----->Position:%d, Url:%s", position, url));
                            // Example: with the window 4..10, a view tagged 12 is taken and
                            // discarded, not put back, so it only loads again if it is offered
                            // again.
                            if (position < firstVisible || position > lastVisible) continue;
                            Log.d("ImageViewQueue Show", String.format("-----^Position:%d, Url:%s", position, url));
                            // URLs ending in ".gif" are downloaded as a file and wrapped in a
                            // GifDrawable so they animate; other URLs go through ImageLoader2's
                            // request manager with full disk caching.
                            if (url.endsWith(".gif")) {
                                Glide.with(getContext()).load(url).downloadOnly(new SimpleTarget<File>() {
                                    public void setGifDrawable(File resource, GlideAnimation<? super File> glideAnimation) {
                                        try {
                                            ((ImageView) view).setImageDrawable(new pl.droidsonroids.gif.GifDrawable(resource));
                                        } catch (java.lang.Exception e) {
                                            e.printStackTrace();
                                        } catch (UnsatisfiedLinkError e) {
                                            e.printStackTrace();
                                        } catch (NoClassDefFoundError e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                        setGifDrawable(resource, glideAnimation);
                                    }
                                });
                            } else {

                                ImageLoader2.getRequestManager(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                                    public void setDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        view.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        setDrawable(resource, glideAnimation);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                else
                    queueRunning = false;

            }
        }
    };

    /**
     * Called with the scroll state and visible range; it updates the window fields, re-arms the
     * drain loop and posts one message so queued images are processed on the handler's thread.
     */
    public void setImageLoadRange(int state, int firstVisibleItem, int visibleItemCount) {
        if (state == 0) {
            // Glide requests for this context follow the same rule as the queue: running only when
            // the state is 0.
            Glide.with(getContext()).resumeRequests();
        } else {
            Glide.with(getContext()).pauseRequests();
        }
        this.loadState = state;
        this.firstVisible = firstVisibleItem;
        // The third argument is stored as the upper bound and compared directly against positions,
        // so callers must pass the last visible position rather than a count.
        this.lastVisible = visibleItemCount;
        this.queueRunning = true;
        Log.e("ImageViewQueue Add", "Send Queue Take Message");
        queueHandler.sendEmptyMessage(0);
    }

    public void setAdManager(com.ixvevan.juhesdk.manager.AdNativeExpressManager adManager) {
        this.adManager = adManager;
    }

    private com.ixvevan.juhesdk.manager.AdNativeExpressManager adManager;

    /**
     * Applies a multi-option vote: checks the network, records the choices, notifies the listener,
     * then updates the local counts and refreshes the row.
     */
    @Override
    public void onVoteSubmit(int position, Moment moment, List<Integer> selectedIds) {
        // With no network a failure toast is shown and nothing is recorded or changed.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            ActivityHelper.showToast("投票失败");
            return;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < selectedIds.size(); i++) {
            // Option ids are stored as their decimal strings, e.g. ids [3, 7] become ["3", "7"].
            list.add("" + String.valueOf(selectedIds.get(i)));
        }
        moment.getListVoteInfo().setChooseOptions(list);
        if (Helper.isNotNull(listener)) {
            // The listener receives the moment with the chosen options set but with the counts
            // still as they were before this vote.
            listener.onFeedAction(FeedActionListener.FeedActionType.vote_list, moment, position);
        }
        List<VoteOption> result = moment.getListVoteInfo().getVoteOptions();
        // Each selected option gains one vote; e.g. choosing options with counts 3 and 5 gives 4
        // and 6, voteCount rises by 1 for the voter and count by 2, the number of selections.
        for (int i = 0; i < result.size(); i++) {
            if (selectedIds.contains(result.get(i).getOptionId())) {
                result.get(i).setOptionCount(result.get(i).getOptionCount() + 1);
            }
        }
        moment.getListVoteInfo().setVoteOptions(result);
        moment.getListVoteInfo().setVoteDone(1);
        moment.getListVoteInfo().setVoteCount(moment.getListVoteInfo().getVoteCount() + 1);
        moment.getListVoteInfo().setCount(moment.getListVoteInfo().getCount() + selectedIds.size());
        // Positions here index the data list, so one is added when a header occupies adapter
        // position 0; the moment is passed as the change payload.
        notifyItemChanged(hasHeaderView() ? position + 1 : position, moment);

    }

    @Override
    public void onVoteResult(int position, Moment moment, boolean isSupport) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            ActivityHelper.showToast("投票失败");
        } else {
            moment.getVoteInfo().setSelectedOption(isSupport ? 1 : 2);
            if (Helper.isNotNull(listener)) {
                listener.onFeedAction(FeedActionListener.FeedActionType.vote, moment, position);
            }
            // A position past the end of the list leaves counts and status unchanged and refreshes
            // nothing, even though the listener has already been told of the vote.
            if (position < getItems().size()) {
                moment.getVoteInfo().setVoteStatus(1);
                if (isSupport) {
                    moment.getVoteInfo().setLeftCount(moment.getVoteInfo().getLeftCount() + 1);
                } else {
                    moment.getVoteInfo().setRightCount(moment.getVoteInfo().getRightCount() + 1);
                }
                notifyItemChanged(hasHeaderView() ? position + 1 : position);
            }
        }
        // The tip view, when one is set, is hidden on both the success and the no-network path.
        if (Helper.isNotNull(voteTipView)) {
            voteTipView.setVisibility(View.GONE);
        }

    }

    private VideoPlayer videoPlayer;

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Object item = getItems().get(position);

        if (item instanceof Moment) {
            Moment moment = (Moment) item;
            // Exceptions thrown while binding a row are printed and swallowed, so that row keeps
            // whatever it showed before.
            if (viewHolder instanceof ItemChangeListener) {
                try {
                    ((ItemChangeListener) viewHolder).onItemChanged(position, moment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (item instanceof View) {
            Logger.log("bind ad view --- >" + item + " " + viewHolder);
            if (viewHolder instanceof AdViewHolder) {

                AdViewHolder holder = (AdViewHolder) viewHolder;

                ViewGroup viewGroup = holder.adContainer;

                DisplayUtils.dp2px(getContext(), 10);

                View adView = (View) item;

                // Records the ad view's current adapter position in the shared map on every bind,
                // including the early-return case below.
                viewPositions.put(adView, position);

                // Clicks on the container are forwarded to the ad view itself through
                // performClick.
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((View) item).performClick();
                    }
                });

                // If this exact ad view is already the container's first child, nothing is
                // re-added and showView is not reported again.
                if (holder.adContainer.getChildCount() > 0 && viewGroup.getChildAt(0) == adView) {
                    return;
                }


                if (viewGroup.getChildCount() > 0) {
                    viewGroup.removeAllViews();
                }

                // A view can have only one parent and addView throws otherwise; the ad view may
                // still sit in the container of another, recycled holder.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                viewGroup.addView(adView);

                // showView is reported each time the ad view is attached to a container, using the
                // application's first unit id, and only when an ad manager has been set.
                if (adManager != null)
                    adManager.showView(DordafenSDKApplication.getUnitId1(), adView);
            }
        } else if (item instanceof NativeAdModel) {

            // The cast relies on getContentViewType mapping every NativeAdModel to type 12, whose
            // holder is NativeAdViewHolder.
            NativeAdViewHolder holder = (NativeAdViewHolder) viewHolder;

            holder.bindNativeAd((NativeAdModel) item);
        }
    }


    public void setPageTag(String tag) {
        this.pageTag = tag;
    }


    /**
     * Must be called before any View item is bound, since binding writes to this map.
     */
    public void setViewPositions(HashMap<View, Integer> viewPositions) {
        this.viewPositions = viewPositions;
    }

    public void setHideAd(boolean hideAd) {
        this.hideAd = hideAd;
    }

    /**
     * 在列表的该位置插入一条原生广告（调用方刷新列表）
     */
    public void addAdModel(NativeAdModel adModel, int position) {
        // Unlike addAdView, this only inserts into the data list and sends no change notification.
        getData().add(position, adModel);
    }

    /**
     * 在列表的该位置插入一条模板广告的视图
     */
    public void addAdView(View adView, int position) {
        getData().add(position, adView);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSameItem(Object item) {
        if (item instanceof ImageView) {
            ImageView view = (ImageView) item;
            Log.e("ImageViewQueue Add", String.format("<-----Position:%d, Url:%s", (int) (view.getTag()), view.getContentDescription()));
        }
        return imageQueue.offer(item);
    }

    /**
     * Row for a news module: a title bar with an optional arrow and a content frame filled by a
     * per-module-type FeedItemView that is created anew on every bind.
     */
    class NewsChosenViewHolder extends RecyclerView.ViewHolder implements ItemChangeListener {

        private TextView titleView;
        private ImageView arrowView;
        private FrameLayout contentContainer;
        private RelativeLayout titleContainer;

        public NewsChosenViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txvNewChosenName);
            arrowView = (ImageView) itemView.findViewById(R.id.imvNewsChosenArrowRight);
            contentContainer = (FrameLayout) itemView.findViewById(R.id.flNewsChosenContent);
            titleContainer = (RelativeLayout) itemView.findViewById(R.id.rlTitleContainer);

        }

        /**
         * Replaces whatever the frame held with the new view, so a recycled holder never shows two
         * module views at once.
         */
        public void setContentView(View contentView) {

            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }

        @Override
        public void onItemChanged(final int position, final Moment moment) {

            if (moment == null) return;
            // The moment's module is read with no null check, so module-backed rows must carry
            // one.
            titleView.setText(moment.getModule().getName());

            titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logger.log("tab alog --- >" + !TextUtils.isEmpty(moment.getModule().getTagClass()) + " " + position);

                    // Only modules with a tag class react to a title click: they post a key/name
                    // StringPair on the event bus and log a tab event 703 with the position as a
                    // string.
                    if (!TextUtils.isEmpty(moment.getModule().getTagClass())) {
                        StringPair stringPair = new StringPair();
                        stringPair.key = moment.getModule().getTagClass();
                        stringPair.value = moment.getModule().getTagClassName();
                        BusHolder.getInstance().post(stringPair);

                        Logger.log("tab alog --- >" + moment.getModule().getTagClass() + " " + position);

                        DordafenShareManager.getInstance().logTab(703, moment.getModule().getTagClass(), null, position + "", null);
                    }
                }
            });

            // The arrow is hidden only when all three hold: no jump target, tag class id below 1
            // and tab type below 1; any one of them present shows it.
            if (TextUtils.isEmpty(moment.getModule().getJump()) && moment.getModule().getTagClassId() < 1 && moment.getModule().getTabType() < 1) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }

            FeedItemView itemView = null;
            // Module types 1 to 6 each select a different FeedItemView implementation built from
            // the adapter's context.
            switch (moment.getModule().getType()) {
                case 1:
                    itemView = new NewsExpressHolder(getContext());
                    break;
                case 2:
                    itemView = new BoutiqueNewsHolder(getContext());
                    break;
                case 3:
                    itemView = new NewsTopicHolder(getContext());
                    break;
                case 4:
                    itemView = new FunnyNewsHolder(getContext());
                    break;
                case 5:
                    itemView = new GifViewHolder(getContext());
                    break;
                case 6:
                    itemView = new NewsVisionHolder(getContext());
                    break;
                default:

                    break;
            }

            // Listeners and this adapter as state listener are attached before bindItem, and the
            // view is placed into the frame only after it has been bound.
            itemView.setActionListener(listener);
            itemView.setStateListener(FeedAdapter.this);
            itemView.setOnItemClickListener(new ItemClickListener(position, moment));

            itemView.bindItem(position, moment);

            setContentView(itemView.getItemView());
        }

    }

    /**
     * Row for a hot-news item: the whole row opens the moment's URL, and the content is a
     * FeedItemView chosen by the moment's subtype.
     */
    class NewsHotViewHolder extends RecyclerView.ViewHolder implements ItemChangeListener {

        private FrameLayout container;

        public NewsHotViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_news_hot_container);
        }

        public void setContentView(View contentView) {
            container.removeAllViews();
            container.addView(contentView);
        }

        @Override
        public void onItemChanged(int position, final Moment moment) {
            if (moment == null) return;

            // Opens ContentActivity hosting TimelineWebFragment, passing the URL under
            // WEB_PAGE_URL inside the FRG_BUNDLE extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getContext(), ContentActivity.class);
                    intent.putExtra("FRG_NAME", TimelineWebFragment.class.getName());

                    Bundle bundle = new Bundle();
                    bundle.putString("WEB_PAGE_URL", moment.getUrl());

                    intent.putExtra("FRG_BUNDLE", bundle);
                    getContext().startActivity(intent);

                }
            });

            FeedItemView itemView = null;
            // Subtypes 1 to 7 each select a different hot-card holder; as with the news rows, a
            // fresh one is built on every bind.
            switch (moment.getSubType()) {
                case 1:
                    itemView = new HotTopHolder(getContext());
                    break;
                case 2:
                    itemView = new HotSmallStyleHolder(getContext());
                    break;
                case 3:
                    itemView = new HotVideoHolder(getContext());
                    break;
                case 4:
                    itemView = new HotGifHolder(getContext());
                    break;
                case 5:
                    itemView = new HotThreeImageHolder(getContext());
                    break;
                case 6:
                    itemView = new HotMiddleHolder(getContext());
                    break;
                case 7:
                    itemView = new HotLargeHolder(getContext());
                    break;
                default:

                    break;
            }

            itemView.setActionListener(listener);
            itemView.setStateListener(FeedAdapter.this);
            itemView.setOnItemClickListener(new ItemClickListener(position, moment));

            itemView.bindItem(position, moment);

            setContentView(itemView.getItemView());
        }
    }

    /**
     * Click handler that captures the position and moment at bind time and turns the clicked
     * view's id into a FeedActionType; holders create new instances on every bind, so a recycled
     * view reports the moment it currently shows.
     */
    public class ItemClickListener implements View.OnClickListener {
        private Moment moment;
        private int position = 0;

        public ItemClickListener(int position, Moment moment) {
            this.moment = moment;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Without a listener the click is ignored entirely, including the video-play button
            // and progress change below.
            if (Helper.isNull(listener)) return;
            FeedActionListener.FeedActionType actionType = FeedActionListener.FeedActionType.detail;


            // Ids that match none of the branches, such as a row's root view, report the default
            // detail action.
            if (view.getId() == R.id.imv_circle_dynamic_list_avatar || view.getId() == R.id.txv_circle_dynamic_list_nickname) {
                actionType = FeedActionListener.FeedActionType.userinfo;
            } else if (view.getId() == R.id.imv_circle_dynamic_list_more_operate) {
                actionType = FeedActionListener.FeedActionType.more;
            } else if (view.getId() == R.id.txv_circle_dynamic_list_address) {
                actionType = FeedActionListener.FeedActionType.address;
            } else if (view.getId() == R.id.btn_circle_dynamic_list_send) {
                actionType = FeedActionListener.FeedActionType.comment;
            } else if (view.getId() == R.id.txv_dynamic_list_link_title || view.getId() == R.id.imv_dynamic_list_link_icon) {
                actionType = FeedActionListener.FeedActionType.link;
            } else if (view.getId() == R.id.txv_circle_dynamic_list_share_num) {
                actionType = FeedActionListener.FeedActionType.share;
            } else if (view.getId() == R.id.txv_circle_dynamic_list_up_num) {
                actionType = FeedActionListener.FeedActionType.up_action;
            } else if (view.getId() == R.id.imv_video_play) {
                // For the play button the button is hidden and the progress view, looked up from
                // the view's root view, is shown before play_video is reported.
                view.setVisibility(View.GONE);

                View progress = (View) findView(view.getRootView(), R.id.pb_video_play);

                progress.setVisibility(View.VISIBLE);
                actionType = FeedActionListener.FeedActionType.play_video;
            }

            listener.onFeedAction(actionType, moment, position);
        }
    }

    /**
     * Holder for native ad models; its constructor casts the inflated item view itself to
     * RelativeLayout, so the type-12 layout root must be one.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder implements ItemChangeListener {

        ImageView adImage;
        TextView titleView;
        TextView descView;
        private RelativeLayout container;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            container = ((RelativeLayout) itemView);

            adImage = (ImageView) itemView.findViewById(R.id.iv_calroza);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_calroza);
            descView = (TextView) itemView.findViewById(R.id.tv_desc_calroza);

        }

        @Override
        public void onItemChanged(int position, final Moment moment) {
        }


        /**
         * Fills title, description and image from the model, reports a display to the model on
         * every bind, and forwards container clicks to the model with the clicked view.
         */
        public void bindNativeAd(final NativeAdModel adModel) {
            titleView.setText(adModel.getTitle());
            descView.setText(adModel.getDescription());

            Glide.with(getContext()).load(adModel.getImageUrl()).into(adImage);

            adModel.onDisplay(container);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adModel.onClick(view);
                }
            });

            Logger.log("bind ad data --- > " + adModel.getImageUrl() + "\r\n" + adModel.getTitle() + "\r\n" + adModel.getMultiPicUrls() + "\r\n" + adModel.getDescription());
        }
    }

    /**
     * Holder for express ad views; onBindContentViewHolder reads adContainer directly and manages
     * its single child.
     */
    class AdViewHolder extends RecyclerView.ViewHolder implements ItemChangeListener {

        private final RelativeLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = (RelativeLayout) itemView.findViewById(R.id.frl_ad_container);
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
        }
    }

    /**
     * Holder that shows only the shared header and footer of DynamicBaseViewHolder, with no
     * type-specific content.
     */
    class EmptyViewHolder extends DynamicBaseViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * Shared binding for circle-list rows: author header, address, time, group, expandable text,
     * praise/comment/share counters and topic chips, all looked up from the shared item layout.
     */
    class DynamicBaseViewHolder extends RecyclerView.ViewHolder implements ItemChangeListener {

        private ImageView avatar;
        private ImageView moreButton;
        private TextView nicknameView;
        private TextView addressView;
        private TextView publishTimeView;
        private TextView groupNameView;
        private ExpandableTextView contentView;
        private RelativeLayout topicLayout;
        private FlowLayout topicFlow;
        private TextView upView;
        private TextView commentView;
        private TextView shareView;
        private View rootView;

        public DynamicBaseViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            avatar = ((ImageView) itemView.findViewById(R.id.imv_circle_dynamic_list_avatar));
            moreButton = ((ImageView) itemView.findViewById(R.id.imv_circle_dynamic_list_more_operate));
            nicknameView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_nickname));
            addressView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_address));
            publishTimeView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_publish_time));
            groupNameView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_group_name));
            contentView = ((ExpandableTextView) itemView.findViewById(R.id.txv_circle_dynamic_list_content));
            topicLayout = (RelativeLayout) findView(itemView, R.id.rel_circle_dynamic_list_topic);
            topicFlow = (FlowLayout) findView(itemView, R.id.flow_circle_dynamic_list_topic);
            upView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_up_num));
            commentView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_comment_num));
            shareView = ((TextView) itemView.findViewById(R.id.txv_circle_dynamic_list_share_num));

        }


        @Override
        public void onItemChanged(final int position, final Moment moment) {
            // A null moment leaves every view exactly as it was.
            if (Helper.isNull(moment)) return;
            System.currentTimeMillis();
            try {


                // Every clickable part gets its own ItemClickListener for this moment; which
                // action is reported depends only on the clicked view's id, and the root view
                // yields detail.
                avatar.setOnClickListener(new ItemClickListener(position, moment));
                moreButton.setOnClickListener(new ItemClickListener(position, moment));
                nicknameView.setOnClickListener(new ItemClickListener(position, moment));
                addressView.setOnClickListener(new ItemClickListener(position, moment));
                rootView.setOnClickListener(new ItemClickListener(position, moment));
                shareView.setOnClickListener(new ItemClickListener(position, moment));
                upView.setOnClickListener(new ItemClickListener(position, moment));
                ImageLoader2.loadImage(getContext(), ImageLoader2.appendS1Suffix(moment.getUserPic()), avatar);
                nicknameView.setText(moment.getUserNickname());

                String address = moment.getAddress();
                // The address line is hidden when the address is null or empty, so rows without
                // one take no space.
                addressView.setVisibility(android.text.TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
                addressView.setText(address);

                contentView.setVisibility(TextUtils.isEmpty((moment.getContent())) ? View.GONE : View.VISIBLE);
                // The text view receives the shared expand-state array with this position.
                contentView.setContent(moment.getContent(), expandStates, position);

                contentView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        // Each expand or collapse logs detail event 806 with the moment id, page
                        // tag and channel id.
                        DordafenShareManager.getInstance().logDetail(806, moment.getMomentId() + "", pageTag, channelId);
                    }
                });
                publishTimeView.setText(moment.getCreateTime());
                groupNameView.setText(moment.getGroupName());
                // The praise icon is highlighted only when praiseDone equals 1.
                upView.setCompoundDrawablesWithIntrinsicBounds(1 == moment.getPraiseDone() ? R.mipmap.pic_zan_highlight : R.mipmap.pic_zan, 0, 0, 0);

                MomentAddon addon = moment.getMomentAddon();
                // Without an addon the three counters are left untouched; with one, a count of
                // zero shows the label text in place of the number.
                if (Helper.isNotNull(addon)) {
                    upView.setText(addon.getPraiseCount() == 0 ? "点赞" : addon.getPraiseCount() + "");
                    commentView.setText(addon.getCommentCount() == 0 ? "评论" : addon.getCommentCount() + "");
                    shareView.setText(addon.getShareCount() == 0 ? "分享" : addon.getShareCount() + "");
                }


                if (Helper.isNotNull(moment.getTopicRelation()) && moment.getTopicRelation().size() != 0) {
                    topicLayout.setVisibility(View.VISIBLE);

                    // Chips are cleared and rebuilt on every bind so a recycled row never keeps
                    // another moment's topics.
                    topicFlow.removeAllViews();
                    topicFlow.setHorizontalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                    topicFlow.setVerticalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));

                    for (int i = 0; i < moment.getTopicRelation().size(); i++) {

                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Each topic relation entry is cast to Topic; titles over 6 characters are
                        // cut, e.g. an 8-character title shows its first 6 characters followed by
                        // "...".
                        final Topic topic = (Topic) moment.getTopicRelation().get(i);
                        TextView view = new TextView(getContext());
                        view.setText(topic.getTit().length() <= 6 ? topic.getTit() : topic.getTit().subSequence(0, 6) + "...");
                        view.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_8), getContext().getResources().getDimensionPixelSize(R.dimen.bdp_3), getContext().getResources().getDimensionPixelSize(R.dimen.bdp_8), getContext().getResources().getDimensionPixelSize(R.dimen.bdp_3));
                        view.setBackgroundResource(R.drawable.blue_btn_topic_tab_bg);
                        view.setTextColor(Color.parseColor("#989898"));
                        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        topicFlow.addView(view, lp);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Helper.isNotNull(getContext());
                            }
                        });
                    }
                } else {
                    topicLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception aborts the remaining steps of this binding, so later views keep
                // their earlier content.
                e.printStackTrace();
            }
        }

    }

    /**
     * Circle row whose body is a DocumentHolder view, built once per holder and reused across
     * binds.
     */
    class CircleDynamicViewHolder extends DynamicBaseViewHolder {
        private DocumentHolder contentHolder = new DocumentHolder(getContext());

        public CircleDynamicViewHolder(View itemView) {
            super(itemView);
            FrameLayout contentContainer = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            contentContainer.removeAllViews();
            contentContainer.addView(contentHolder.getItemView());
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            if (Helper.isNull(moment)) return;
            if (contentHolder != null) {
                contentHolder.setOnItemClickListener(new ItemClickListener(position, moment));
                contentHolder.setStateListener(FeedAdapter.this);
                contentHolder.setVoteSubmitListener(FeedAdapter.this);
                contentHolder.setVoteResultListener(FeedAdapter.this);
            }
            // A list mode of 1 is passed on as 2; every other mode is passed on as 1.
            contentHolder.setImageTags(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            // A moment flagged toRefresh skips the whole rebind, including the shared header, and
            // has its flag cleared, so the skip happens only once.
            if (moment.isToRefresh()) {
                moment.setToRefresh(false);
            } else {
                // the base binding runs without the content text, which the content holder shows itself
                String content = moment.getContent();
                moment.setContent("");

                super.onItemChanged(position, moment);

                moment.setContent(content);
                contentHolder.bindItem(position, moment);
            }
        }
    }


    /**
     * Circle row whose body is a VideoHolder view; unlike the document row, the shared header is
     * rebound before the toRefresh check.
     */
    class CircleTopicViewHolder extends DynamicBaseViewHolder {
        VideoHolder videoHolder = new VideoHolder(getContext());

        public CircleTopicViewHolder(View itemView) {
            super(itemView);
            FrameLayout contentContainer = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            contentContainer.removeAllViews();
            contentContainer.addView(videoHolder.getItemView());
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            super.onItemChanged(position, moment);

            // The holder field is assigned at construction, so this check always passes; listeners
            // are still refreshed on every bind because position and moment change.
            if (videoHolder != null) {
                videoHolder.setOnItemClickListener(new ItemClickListener(position, moment));
                videoHolder.setStateListener(FeedAdapter.this);
                videoHolder.setVoteSubmitListener(FeedAdapter.this);
                videoHolder.setVoteResultListener(FeedAdapter.this);
            }
            // Same mode mapping as the other circle rows: 1 becomes 2, anything else becomes 1.
            videoHolder.setVideoMeta(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            if (moment.isToRefresh()) {
                moment.setToRefresh(false);
            } else {
                videoHolder.bindItem(position, moment);
            }
        }
    }

    /**
     * Circle row whose body is a DynamicContentView, which also draws into a separate media frame
     * looked up from the item layout.
     */
    class CircleAdViewHolder extends DynamicBaseViewHolder {
        private DynamicContentView dynamicContent = new DynamicContentView(getContext());
        private FrameLayout mediaContainer;

        public CircleAdViewHolder(View itemView) {
            super(itemView);
            FrameLayout contentContainer = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            contentContainer.removeAllViews();
            contentContainer.addView(dynamicContent.getItemView());
            mediaContainer = (FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            super.onItemChanged(position, moment);
            // The shared binding has already returned early for a null moment; this check stops
            // the content binding as well.
            if (Helper.isNull(moment)) return;


            if (dynamicContent != null) {
                dynamicContent.setOnItemClickListener(new ItemClickListener(position, moment));
                dynamicContent.setStateListener(FeedAdapter.this);
                dynamicContent.setVoteSubmitListener(FeedAdapter.this);
                dynamicContent.setVoteResultCallback(FeedAdapter.this);
            }

            dynamicContent.setItemInfo(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            if (moment.isToRefresh()) {
                moment.setToRefresh(false);
            } else {
                dynamicContent.bindItem(position, moment);
                // After binding, the content view is asked to show its media in the separate media
                // frame for this position.
                dynamicContent.showInFrame(mediaContainer, moment, position);
            }
        }
    }

    /**
     * Circle row whose body is a RichTextHolder view with a separate media frame, bound in the
     * same order as the ad row.
     */
    class CircleImageViewHolder extends DynamicBaseViewHolder {
        private RichTextHolder richTextHolder = new RichTextHolder(getContext());
        private FrameLayout mediaContainer;

        public CircleImageViewHolder(View itemView) {
            super(itemView);
            FrameLayout contentContainer = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            contentContainer.removeAllViews();
            contentContainer.addView(richTextHolder.getItemView());
            mediaContainer = (FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            super.onItemChanged(position, moment);
            if (Helper.isNull(moment)) return;

            if (richTextHolder != null) {
                richTextHolder.setOnItemClickListener(new ItemClickListener(position, moment));
                richTextHolder.setStateListener(FeedAdapter.this);
                richTextHolder.setVoteSubmitListener(FeedAdapter.this);
                richTextHolder.setVoteResultListener(FeedAdapter.this);
            }

            richTextHolder.setDisplayInfo(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            if (moment.isToRefresh()) {
                moment.setToRefresh(false);
            } else {
                richTextHolder.bindItem(position, moment);
                richTextHolder.showInFrame(mediaContainer, moment, position);
            }
        }
    }

    /**
     * Circle row whose body is a DynamicVoteListView; the vote callbacks it raises land in
     * onVoteSubmit and onVoteResult of this adapter.
     */
    class CircleMediaViewHolder extends DynamicBaseViewHolder {

        private DynamicVoteListView voteHolder = new DynamicVoteListView(getContext());
        private FrameLayout mediaContainer;

        public CircleMediaViewHolder(View itemView) {
            super(itemView);

            FrameLayout contentContainer = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            contentContainer.removeAllViews();
            contentContainer.addView(voteHolder.getItemView());

            mediaContainer = (FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            super.onItemChanged(position, moment);

            if (voteHolder != null) {
                voteHolder.setOnItemClickListener(new ItemClickListener(position, moment));
                voteHolder.setStateListener(FeedAdapter.this);
                voteHolder.setVoteSubmitListener(FeedAdapter.this);
                voteHolder.setVoteResultCallback(FeedAdapter.this);
            }

            voteHolder.setItemInfo(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            if (moment.isToRefresh()) {
                moment.setToRefresh(false);
            } else {
                voteHolder.bindItem(position, moment);
                voteHolder.showInFrame(mediaContainer, moment, position);
            }
        }
    }

    /**
     * Circle row whose body is a GridImageHolder, hidden entirely when the moment has no media.
     */
    class CircleListViewHolder extends DynamicBaseViewHolder {

        private GridImageHolder gridHolder;
        private FrameLayout containerLayout;

        public CircleListViewHolder(View itemView) {
            super(itemView);
            containerLayout = ((FrameLayout) itemView.findViewById(R.id.frl_circle_dynamic_list));
            containerLayout.removeAllViews();
            gridHolder = new GridImageHolder(itemView.getContext());
            containerLayout.addView(gridHolder.getItemView());
        }

        @Override
        public void onItemChanged(int position, Moment moment) {
            super.onItemChanged(position, moment);
            List<NewsImage> medias;

            medias = moment.getMediaSerials();

            if (moment == null) return;
            if (gridHolder != null) {
                gridHolder.setOnItemClickListener(new ItemClickListener(position, moment));
                gridHolder.setStateListener(FeedAdapter.this);
                gridHolder.setVoteSubmitListener(FeedAdapter.this);
                gridHolder.setVoteResultListener(FeedAdapter.this);
            }
            gridHolder.setDisplayInfo(listMode == 1 ? 2 : 1, pageTag, channelId, "");
            // An empty media list collapses the grid frame to 0 by 0 and skips the grid binding; a
            // non-empty list restores full width, content height and a bottom margin.
            if (medias.size() == 0) {
                containerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10);
                containerLayout.setLayoutParams(lp);
                // The toRefresh flag is only read and cleared when there is media, so for an empty
                // list it stays set.
                if (moment.isToRefresh()) {
                    moment.setToRefresh(false);
                } else {
                    gridHolder.bindItem(position, moment);
                }
            }
        }

    }

    /**
     * Read by every circle holder on each bind; a value of 1 makes them pass 2 to their content
     * views, any other value makes them pass 1.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Toggles the soft keyboard for the stored edit field and drops the reference; does nothing
     * when no field is stored.
     */
    public void releaseInput() {
        if (Helper.isNull(this.inputView)) return;
        SoftKeyboard.toggleSoftInput(inputView, getContext(), true);
        this.inputView = null;
    }

    private int listMode;


    /**
     * These FeedItem methods report the adapter's scroll state to holders that were given this
     * adapter as state listener: this one returns the first visible position.
     */
    @Override
    public int getViewType() {
        return firstVisible;
    }

    @Override
    public int getPosition() {
        return lastVisible;
    }

    @Override
    public int getItemType() {
        return loadState;
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }
}
