/*
 * Binds Meet records to rows of a RecyclerView list. Each row shows the poster and meeting text,
 * the pay mode, verification badges, stop and hot status, VIP styling, up to three photos and a
 * holiday icon. Tapping the avatar shares the user, and tapping the row opens the meeting either
 * in an in-app activity or through a deep link into another installed app. Separately,
 * startLoading stores a mode and a position range, pauses or resumes Glide, and posts to a Handler
 * that drains a queue of image views, loading only those whose tagged position falls within that
 * range. The view holder looks up its views once and resolves the current Meet by adapter position
 * at click time.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.meet.Meet;
import com.nordenex.quwensdk.ui.act.MeetDetailActivityNew;
import com.nordenex.quwensdk.ui.widgets.FlowLayout;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DisplayUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.nordenex.quwensdk.utils.image.ImageLoaderHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import pl.droidsonroids.gif.GifDrawable;

public class InvitationMeetingAdapter extends BaseRecyclerAdapter<Meet> {

    /**
     * Kept so that getContext, view-holder pivots and click handlers can use it; the avatar click
     * casts it to Activity, so the adapter must be built with an Activity context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both start empty and are only passed through to logDetail on a row click, so callers that
     * never set them log empty strings.
     */
    private String source = "";
    private String pageName = "";

    /**
     * Written only by startLoading: 0 lets the handler load queued images, and any other value
     * stops the drain loop.
     */
    private int loadMode;
    /**
     * Inclusive bounds of adapter positions whose queued images may load; an entry tagged outside
     * them is dropped, not requeued.
     */
    private int startPosition;
    private int endPosition;

    /**
     * The drain loop runs while this is true; startLoading sets it true again before each post,
     * and a non-zero mode sets it false inside the loop.
     */
    private boolean queueRunning = true;
    /**
     * Capacity is 9 image views; the handler only removes entries, and each entry must carry an
     * Integer position as its tag and the image URL as its content description.
     */
    private BlockingQueue<ImageView> imageQueue = new ArrayBlockingQueue<ImageView>(9);
    // Loads queued image views whose position lies within the current range
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            while (queueRunning && !imageQueue.isEmpty()) {
                if (loadMode == 0) {
                    try {
                        Object tag = imageQueue.take();

                        if (tag instanceof ImageView) {
                            ImageView item = (ImageView) tag;
                            // Unboxing the tag throws if it is not an Integer; the catch below
                            // logs the error and the loop moves on to the next entry.
                            final int position = (int) item.getTag();
                            final String url = item.getContentDescription() == null ? "" : item.getContentDescription().toString();
                            Log.d("ImageViewQueue Take",
                                    String.format("----->Position:%d, Url:%s", position, url));
                            if (position < startPosition || position > endPosition) {
                                continue;
                            }
                            Log.d("ImageViewQueue Show",
                                    String.format("-----^Position:%d, Url:%s", position, url));

                            final ImageView imageView = item;

                            // Only a URL ending in ".gif" is downloaded as a raw file and wrapped
                            // in a GifDrawable. If decoding fails, the IOException is printed and
                            // the view keeps its old drawable.
                            if (url.endsWith(".gif")) {

                                Glide.with(getContext())
                                        .load(url)
                                        .downloadOnly(new SimpleTarget<File>() {
                                            @Override
                                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                                try {
                                                    GifDrawable gifDrawable = new GifDrawable(resource);
                                                    imageView.setImageDrawable(gifDrawable);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } else {
                                // Other URLs go through the shared request manager with every disk
                                // cache level, and the decoded drawable is set straight onto the
                                // captured view.
                                ImageLoader2.getRequestManager(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        imageView.setImageDrawable(resource);
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A paused mode ends the loop even if entries remain, and they stay queued
                    // until the next startLoading call with mode 0.
                    queueRunning = false;
                }
            }
        }
    };

    public InvitationMeetingAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The flag inverts visibility: true hides distance, meeting time and divider, and false shows
     * all three.
     */
    private void setTextGroupVisible(ItemViewHolder holder, boolean stu) {
        int visible = stu ? View.GONE : View.VISIBLE;
        holder.distance.setVisibility(visible);
        holder.meetingTime.setVisibility(visible);
        holder.divider.setVisibility(visible);
    }

    /**
     * Statuses 1, 2 and 3 fall through into 63, so all four show the stop marker and hide the hot
     * badge. Status 0 hides the marker and shows the hot badge only when meet_is_hot is 1. Any
     * other status leaves both views as the previous bind on this recycled holder left them.
     */
    private void updateStopStatus(ItemViewHolder holder, Meet meet) {

        switch (meet.getMeet_stop_status()) {
            case 0:
                holder.stopStatus.setVisibility(View.GONE);
                if(meet.getMeet_is_hot() == 1) {
                    holder.hotBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.hotBadge.setVisibility(View.GONE);
                }
                break;
            case 1:
            case 2:
            case 3:
                holder.stopStatus.setVisibility(View.VISIBLE);
            case 63:
                holder.stopStatus.setVisibility(View.VISIBLE);
                holder.hotBadge.setVisibility(View.GONE);

                break;
            default:
                return;

        }
    }

    /**
     * The check tag starts grey and turns black if any of the three checks equals 1. For example,
     * zhima 0, phone 1 and video 0 gives a black tag, a grey zhima badge, a blue phone badge and a
     * grey video badge. Each badge is reset on every bind, so recycled rows carry nothing over.
     */
    private void updateCheckIcons(ItemViewHolder holder, Meet meet) {
        holder.checkTag.setTextColor(Color.parseColor("#d2d2d2"));

        if (meet.getZhima_check() == 1) {
            holder.checkTag.setTextColor(Color.parseColor("#000000"));
            holder.zhimaBadge.setBackgroundResource(R.mipmap.pic_identifi_zhima_blue);
        } else {
            holder.zhimaBadge.setBackgroundResource(R.mipmap.pic_identifi_zhima_gray);
        }

        if (meet.getPhone_check() == 1) {
            holder.checkTag.setTextColor(Color.parseColor("#000000"));
            holder.photoBadge.setBackgroundResource(R.mipmap.pic_phone_idcard_blue2);
        } else {
            holder.photoBadge.setBackgroundResource(R.drawable.pic_phone_idcard_gray2);
        }

        if (meet.getVideo_check() == 1) {
            holder.checkTag.setTextColor(Color.parseColor("#000000"));
            holder.videoBadge.setBackgroundResource(R.mipmap.icon_identifi_video_blue);
        } else {
            holder.videoBadge.setBackgroundResource(R.drawable.pic_identifi_video_gray);
        }
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_invitation_meeting, parent, false));
    }

    /**
     * Pauses or resumes every Glide request for this context according to mode, then stores the
     * mode and range before posting, so the handler reads the new values when it drains the queue.
     */
    public void startLoading(int mode, int startPosition, int endPosition) {
        if (mode == 0) {
            Glide.with(this.getContext()).resumeRequests();
        } else {
            Glide.with(this.getContext()).pauseRequests();
        }

        this.loadMode = mode;
        this.startPosition = startPosition;
        this.endPosition = endPosition;

        queueRunning = true;
        Log.e("ImageViewQueue Add", "Send Queue Take Message");
        // The message runs on the looper of the thread that created the adapter, not inside this
        // call.
        imageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind resets each view it touches, because the holder may still show another Meet's
        // data.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final Meet item = getItems().get(position);

        // The "!s1" suffix is appended to the user picture URL before it is loaded into the
        // avatar.
        ImageLoaderHelper.displayImage(itemViewHolder.userIcon, item.getUser_pic() + "!s1");
        itemViewHolder.meetingContent.setText(item.getMeet_name());
        itemViewHolder.distance.setText(TextUtils.isEmpty(item.getUser_distance()) ? "" : item.getUser_distance());
        itemViewHolder.meetingTime.setText(item.getMeet_time());
        itemViewHolder.name.setText(item.getUser_nickname());

        Logger.debug("meet_pay_name --- > " + item.getMeet_pay_name());

        // Pay type "2" paints the text red and shows the pay name; any other value paints it grey
        // and shows getPayType. The equals call requires getMeet_pay_type2 to be non-null.
        itemViewHolder.payWay.setTextColor(item.getMeet_pay_type2().equals("2") ? 0xFFFF2E2E : 0xFF989898);
        itemViewHolder.payWay.setText(item.getMeet_pay_type2().equals("2") ? item.getMeet_pay_name() : item.getPayType());
        itemViewHolder.sexAge.setSex(item.getSex());
        itemViewHolder.sexAge.setAge(item.getAge());

        // The three text slots change meaning by meet type. Type 2 puts memo, start time and
        // address into time, numberAndSex and location. Type 6 puts memo, the count label and
        // start time there. Every other type shows start time, address and the count label.
        if (item.getMeet_type() == 2) {
            itemViewHolder.time.setText(item.getMeet_memo());
            itemViewHolder.numberAndSex.setText(item.getMeet_start_time());
            itemViewHolder.location.setText(item.getMeet_address());
        } else if (item.getMeet_type() == 6) {
            itemViewHolder.time.setText(item.getMeet_memo());
            setMeetNumberText(itemViewHolder, item);
            itemViewHolder.location.setText(item.getMeet_start_time());
        } else {
            itemViewHolder.time.setText(item.getMeet_start_time());
            itemViewHolder.location.setText(item.getMeet_address());
            setMeetNumberText(itemViewHolder, item);
        }
        ImageLoaderHelper.displayImageMaybeAppend(itemViewHolder.meetingIcon, item.getIcon_url(), false);
        updateCheckIcons(itemViewHolder, item);
        updateStopStatus(itemViewHolder, item);

        // VIP levels 1 and 2 are handled the same way: the badge is shown and the name is coloured
        // from vip_font_color, falling back to a colour resource when that is empty. A non-empty
        // value that Color.parseColor cannot read throws IllegalArgumentException from the bind.
        if (item.getVip() == 1) {
            itemViewHolder.vipBadge.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getVip_font_color())) {
                itemViewHolder.name.setTextColor(getContext().getResources().getColor(R.color.color_ff2828));
            } else {
                itemViewHolder.name.setTextColor(Color.parseColor(item.getVip_font_color()));
            }
        } else if (item.getVip() == 2) {
            itemViewHolder.vipBadge.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getVip_font_color())) {
                itemViewHolder.name.setTextColor(getContext().getResources().getColor(R.color.color_ff2828));
            } else {
                itemViewHolder.name.setTextColor(Color.parseColor(item.getVip_font_color()));
            }
        } else {
            // Any other VIP value hides the badge and restores the ordinary name colour, undoing
            // styling left by a recycled VIP row.
            itemViewHolder.vipBadge.setVisibility(View.GONE);
            itemViewHolder.name.setTextColor(getContext().getResources().getColor(R.color.color_2e2e2e));
        }

        // Index 0 goes into picThree, 1 into picTwo and 2 into picOne, and any picture after the
        // third is ignored. With two pictures, picThree and picTwo are shown and picOne's layout
        // is hidden. A null list hides all three layouts.
        List<Meet.Picture> pictures = item.getPic();

        if (pictures != null) {

            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    if (i < pictures.size()) {
                        Meet.Picture picture = pictures.get(i);

                        ImageLoaderHelper.displayImage(itemViewHolder.picThree, picture.getP());

                        itemViewHolder.picThreeLayout.setVisibility(View.VISIBLE);


                    } else {
                        itemViewHolder.picThreeLayout.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    if (i < pictures.size()) {
                        Meet.Picture picture = pictures.get(i);
                        itemViewHolder.picTwoLayout.setVisibility(View.VISIBLE);
                        ImageView picTwo = itemViewHolder.picTwo;
                        ImageLoaderHelper.displayImage(picTwo, picture.getP());



                    } else {
                        itemViewHolder.picTwoLayout.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    if (i < pictures.size()) {
                        Meet.Picture picture = pictures.get(i);

                        itemViewHolder.picOneLayout.setVisibility(View.VISIBLE);
                        ImageView picOne = itemViewHolder.picOne;
                        ImageLoaderHelper.displayImage(picOne, picture.getP());



                    } else {
                        itemViewHolder.picOneLayout.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            itemViewHolder.picThreeLayout.setVisibility(View.GONE);
            itemViewHolder.picTwoLayout.setVisibility(View.GONE);
            itemViewHolder.picOneLayout.setVisibility(View.GONE);
        }


        // Passing false always shows distance, meeting time and divider, so no row hides them
        // here.
        setTextGroupVisible(itemViewHolder, false);

        // The topic area is shown whenever the relation list is non-empty. The flow is cleared and
        // its 5-unit spacings are set on each bind, so a recycled row starts with an empty flow.
        if (!Helper.isNull(item.getTopic_relation()) && item.getTopic_relation().size() != 0) {
            itemViewHolder.topicLayout.setVisibility(View.VISIBLE);
            itemViewHolder.topicFlow.removeAllViews();
            itemViewHolder.topicFlow.setHorizontalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));
            itemViewHolder.topicFlow.setVerticalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));

            // no topic views are added to the flow layout
            for (int i = 0; i < item.getTopic_relation().size(); i++) {
            }
        } else {
            itemViewHolder.topicLayout.setVisibility(View.GONE);
        }


        // Setting a listener makes this view clickable, so taps on it are handled here rather than
        // by the row listener, and nothing else happens.
        itemViewHolder.checkItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The icon is cleared when there is no URL, so a recycled row does not keep the previous
        // row's holiday icon.
        if (!TextUtils.isEmpty(item.getHoliday_icon())) {
            ImageLoader2.loadImage(getContext(), item.getHoliday_icon(), itemViewHolder.holidayIcon);
        } else {
            itemViewHolder.holidayIcon.setImageDrawable(null);
        }
    }

    /**
     * Builds the participant-count label followed by getLimitSex(). The values 1 and 0 and the
     * range codes -1, -2 and -3 each map to a fixed label. Any other number is written inline, for
     * example 4 gives "邀4人," followed by the sex limit.
     */
    public void setMeetNumberText(ItemViewHolder itemViewHolder, Meet item) {

        if(item.getMeet_man_num() == 1) {
            itemViewHolder.numberAndSex.setText("单人约会，" + item.getLimitSex());
        } else if(item.getMeet_man_num() == 0) {
            itemViewHolder.numberAndSex.setText("多人约会，" + item.getLimitSex());
        } else {
            switch (item.getMeet_man_num()) {
                case -1:
                    itemViewHolder.numberAndSex.setText("邀1-3人，" + item.getLimitSex());
                    break;
                case -2:
                    itemViewHolder.numberAndSex.setText("邀3-5人，" + item.getLimitSex());
                    break;
                case -3:
                    itemViewHolder.numberAndSex.setText("邀5-8，" + item.getLimitSex());
                    break;

                default:
                    itemViewHolder.numberAndSex.setText("邀" + item.getMeet_man_num() + "人," + item.getLimitSex());
                    break;
            }
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up every child view once when the holder is created and attaches the avatar and row
     * click handlers. The handlers read the adapter position at click time, so they stay correct
     * after items move.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout checkItemLayout;
        private ImageView userIcon;
        private ImageView meetingIcon;
        private ImageView zhimaBadge;
        private ImageView photoBadge;
        private ImageView videoBadge;
        private TextView checkTag;
        private TextView meetingContent;
        private TextView meetingTime;
        private TextView distance;
        private TextView divider;
        private TextView location;
        private TextView time;
        private TextView name;
        private SexAgeView sexAge;
        private ImageView picOne;
        private ImageView picTwo;
        private ImageView picThree;
        private RelativeLayout picOneLayout;
        private RelativeLayout picTwoLayout;
        private RelativeLayout picThreeLayout;
        private TextView numberAndSex;
        private TextView payWay;
        private ImageView stopStatus;
        private ImageView vipBadge;
        private ImageView hotBadge;
        private RelativeLayout topicLayout;
        private FlowLayout topicFlow;
        private View checkItemView;
        private ImageView holidayIcon;


        public ItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * itemView is assigned by the RecyclerView.ViewHolder constructor before bindViews runs,
         * so the lookups through itemView and through view search the same layout.
         */
        private void bindViews(View view) {
            checkItemLayout = (LinearLayout) view.findViewById(R.id.ll_check_item_invitation);
            meetingIcon = (ImageView) view.findViewById(R.id.iv_meeting_icon_item_invitation_meeting);
            userIcon = (ImageView) view.findViewById(R.id.iv_user_icon_item_invitation_meeting);
            zhimaBadge = (ImageView) view.findViewById(R.id.ivIdentifiIdZhima);
            photoBadge = (ImageView) view.findViewById(R.id.ivIdentifiPhoto);
            videoBadge = (ImageView) view.findViewById(R.id.ivIdentifiVideo);
            checkTag = (TextView) view.findViewById(R.id.tv_ckeck_tag_item_invitation_meeting);
            meetingContent = (TextView) view.findViewById(R.id.tv_meeting_content_item_invitation_meeting);

            meetingTime = (TextView) itemView.findViewById(R.id.tvMeetingTime);
            distance = (TextView) itemView.findViewById(R.id.tvMeetingDistance);
            divider = (TextView) itemView.findViewById(R.id.tvDivider);

            location = (TextView) view.findViewById(R.id.tv_location_item_invitation_meeting);
            time = (TextView) view.findViewById(R.id.tv_time_item_invitation_meeting);
            name = (TextView) view.findViewById(R.id.tv_name_item_invitation_meeting);
            payWay = (TextView) view.findViewById(R.id.tv_pay_way_item_invitation_meeting);
            sexAge = (SexAgeView) view.findViewById(R.id.iv_sex_age_icon_item_invitation_meeting);
            numberAndSex = (TextView) view.findViewById(R.id.tvMeetNumberAndSex);
            stopStatus = (ImageView) view.findViewById(R.id.ivMeetStopStatus);
            vipBadge = (ImageView) view.findViewById(R.id.ivVip);
            hotBadge = (ImageView) view.findViewById(R.id.ivHot);
            picOne = (ImageView) view.findViewById(R.id.ivPicOne);
            picTwo = (ImageView) view.findViewById(R.id.ivPicTwo);
            picThree = (ImageView) view.findViewById(R.id.ivPicThree);
            picOneLayout = (RelativeLayout) view.findViewById(R.id.rlPicOne);
            picTwoLayout = (RelativeLayout) view.findViewById(R.id.rlPicTwo);
            picThreeLayout = (RelativeLayout) view.findViewById(R.id.rlPicThree);

            // picOne and picTwo are rotated 30 and 15 degrees about a point 39dp right of and
            // below their top-left corner, and picThree is left unrotated. The pivot is converted
            // from dp so the turn point scales with screen density.
            picOneLayout.setPivotX(DisplayUtils.dp2px(context,39));
            picOneLayout.setPivotY(DisplayUtils.dp2px(context,39));
            picOneLayout.setRotation(30);

            picTwoLayout.setPivotX(DisplayUtils.dp2px(context,39));
            picTwoLayout.setPivotY(DisplayUtils.dp2px(context,39));
            picTwoLayout.setRotation(15);

            topicLayout = (RelativeLayout) view.findViewById(R.id.rel_meet_list_topic);
            topicFlow = (FlowLayout) view.findViewById(R.id.flow_meet_list_topic);
            // Looks up the same id as checkItemLayout, so both fields refer to one view.
            checkItemView = view.findViewById(R.id.ll_check_item_invitation);
            holidayIcon = (ImageView) view.findViewById(R.id.iv_holiday_icon);


            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the holder is detached or its item has been
                    // removed, so the click is ignored instead of indexing the list with -1.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Logger.debug("share user id --- > click " + position);
                    final Meet meet = getItems().get(position);
                    // Passes 3 together with the meet id and user id converted to strings; the
                    // cast needs the adapter's context to be an Activity.
                    DordafenShareManager.getInstance().shareUserId((Activity) getContext(), 3, "" + meet.getId(), "" + meet.getUser_id());
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    final Meet meet = getItems().get(position);

                    // Without the package named in this check, the detail screen opens in-app and
                    // receives the Meet object and its sm_id as extras.
                    if (!ApkInstallUtils.isPackageInstalled(getContext(), "com.nordenex.hepaiandroid")) {

                        Intent intent = new Intent(getContext(), MeetDetailActivityNew.class);
                        intent.putExtra("extra_detail", meet);
                        intent.putExtra("extra_id", meet.getSm_id());
                        getContext().startActivity(intent);
                    } else {
                        String meetType = "nordenex://meet/detail?id=" + meet.getSm_id() + "&type=" + meet.getMeet_type();
                        Intent mIntent = new Intent("android.intent.action.VIEW");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        mIntent.setPackage("com.nordenex.hepaiandroid");
                        mIntent.setData(Uri.parse(meetType));
                        getContext().startActivity(mIntent);
                    }
                    // Runs after either branch, so each row click is logged with code 808, the
                    // meet's sm_id and the page name and source set on the adapter.
                    DordafenShareManager.getInstance().logDetail(808, meet.getSm_id(), pageName, source);
                }
            });
        }
    }

}
