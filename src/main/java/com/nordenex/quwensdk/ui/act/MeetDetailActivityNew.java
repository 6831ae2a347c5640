/*
 * Shows the detail screen for one invitation ("meet") and fetches its data from the server by id.
 * onCreate binds the views and reads the intent flags, then requests the meet; the content area
 * stays hidden behind a loading view until the request succeeds. On success the returned Meet
 * replaces mMeeting, refreshData fills every section, and showIdentify colours the verification
 * badges. Pictures appear either as one adaptive image or in a three-column grid, and both paths
 * add PhotoInfo entries to the shared mList handed to the photo viewer. The avatar and invite
 * button hand off to a companion app package when it is installed, and otherwise to the share
 * manager.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.ApiClient;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.meet.Meet;
import com.nordenex.quwensdk.meet.UserInfo2;
import com.nordenex.quwensdk.b.model.Topic;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nordenex.quwensdk.ui.widgets.CustomPopupWindow;
import com.nordenex.quwensdk.ui.widgets.FlowLayout;
import com.nordenex.quwensdk.ui.widgets.RoundImageViewByXfermode;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;
import com.nordenex.quwensdk.ui.widgets.TextArrowButton;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.image.ImageLoaderHelper;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 邀约详情
 */

public class MeetDetailActivityNew extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys for callers: EXTRA_DETAIL carries a serialized Meet, EXTRA_ID the sm_id
     * sent to the server, and the four boolean keys read in initView, each defaulting to false.
     */
    public static final String EXTRA_DETAIL = "extra_detail";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_IS_ADMIN = "extra_is_admin";
    public static final String EXTRA_IS_FROM_CIRCLE = "extra_is_from_circle";
    public static final String EXTRA_IS_FROM_TOPIC = "extra_is_from_topic";
    public static final String EXTRA_IS_SETTOP = "extra_is_top";
    public static final String ID = "id";
    public static final String TOPIC_ID = "topic_id";
    private ImageView ivIcon;
    private RelativeLayout mVoiceView;
    private TextView tvInviteNum;
    private TextView tvMeetingTime;
    private TextView tvMeetingDistance;
    private TextView tvName;
    private TextView tvCheckTag;
    private ImageView ivOtherShare;
    private LinearLayout llCheck;
    private ImageView icMeetType;
    private TextArrowButton btnMeetinTime;
    private TextArrowButton btnStopTime;
    private TextArrowButton btnMeetinLocation;
    private TextArrowButton btnMeetingSex;
    private TextArrowButton btnMeetingPeopleNumber;
    private TextArrowButton btnMeetinCharge;
    private TextArrowButton btnMeetingPay;
    private TextArrowButton btnMeetingPick;
    private TextArrowButton btnMeetingMovice;
    private TextArrowButton btnMeetingExt;
    private LinearLayout llLocation;
    private RelativeLayout rlOtherFunction;
    private RelativeLayout rlVoice;
    private TextView tvInvited;
    private TextView tvInvitedNumber;
    private TextView tvMeetName;
    private TextView tvMeetingSubName;
    private TextView tvRefund;
    private TextView tvIdentifi;
    private TextView tvVideoIdentifi;
    private ImageView ivIdentifi;
    private ImageView ivVip;
    private ImageView ivHot;
    private RecyclerView rvPics;
    private RoundImageViewByXfermode ivPic;
    /**
     * Created once in initView with an empty list. showMeetPicture refills that same list in place
     * rather than replacing the adapter.
     */
    private PicAdatpter mPicAdapter;
    private RelativeLayout rlInvitedPersonNumber;
    private TextView tvInvitedPersonNumber;
    private RecyclerView rvInvitedPersonNumber;
    private LinearLayout llDistanceAndTime;
    private RelativeLayout rlPreviewBottom;
    private Button btnMeetinPublish;
    private LinearLayout llPeople;
    private RelativeLayout llMyFunction;
    private ImageView ivVideoIdentifi;
    private ImageView ivIdentifiPhoto;
    private ImageView ivIdentifiVideo;
    private ImageView ivIdentifiIdcard;
    private FrameLayout flContent;
    private LinearLayout llIdentifiCheck;
    private LinearLayout mLlShare;
    private TextView tvMyShare;
    private GridView mGrdShare;
    private TextView tvCollect;
    private TextView tvDel;
    private int mFrom;
    private ImageView ivMeetStopStatus;
    private ImageView ivRefund;
    private TextArrowButton btnMeetingTripType;
    private TextArrowButton btnMeetingTripConsume;
    private RelativeLayout mRelAddress;
    private RelativeLayout mRelMeetTopic;
    private FlowLayout mFlowListTopic;
    private SexAgeView viewSexAge;
    /**
     * When true, pictures come from local selected paths, the title becomes 预览, the counter is
     * hidden and refreshDetailView is skipped; when false, server fields drive the screen.
     */
    private boolean isPreview = false;
    private Context mContext;

    //是否是管理员
    private boolean mIsAdmin;
    //是否置顶
    private boolean mIsSetTop;
    private CustomPopupWindow mPopupWindow;
    /**
     * PhotoInfo entries passed to PhotoViewActivityNew; each index must match the picture position
     * that gotoPhotoView receives. The single-image path appends at index 0, and the grid adapter
     * sets or appends at its bind position.
     */
    private ArrayList<PhotoInfo> mList = new ArrayList<>();
    private String mSmId;
    private String mTopicId;

    private int mMarginTop;
    private String mId;
    private List<String> mMapItem;
    // 从圈子来
    private boolean mIsFromCircle;
    // 从话题来
    private boolean mIsFromTopic;
    private Display mDisplay;
    private View mLlCheck;
    public static final int RESULT_CODE = 3015;
    /**
     * The meet being shown: first the serialized intent value, then the server response.
     * refreshData, showIdentify, isStopStatus and onClick all dereference it, so it must be
     * non-null before any of them run.
     */
    private Meet mMeeting;

    /**
     * The serialized Meet is held only until the request succeeds and overwrites it. Nothing is
     * rendered from it here, because requestData hides the content until the response arrives.
     */
    private void initData() {
        mMeeting = (Meet) getIntent().getSerializableExtra(EXTRA_DETAIL);
        String smid = getIntent().getStringExtra(EXTRA_ID);
        Logger.log("meet detail smid --- > " + smid);
        requestData(smid);
    }

    /**
     * Must run before initData, because the request callbacks use btnMeetinCharge and the layout
     * containers bound here. mContext simply aliases the activity.
     */
    private void initView() {
        mContext = this;

        tvRefund = (TextView) findViewById(R.id.tv_refund_meeting_detail);
        ivRefund = (ImageView) findViewById(R.id.iv_refund_meeting_detail);

        tvInvited = (TextView) findViewById(R.id.btn_i_will_invited_activity_meeting_detail);
        tvInvited.setOnClickListener(this);

        ivIcon = (ImageView) findViewById(R.id.iv_user_icon_activity_meeting_detail);
        ivIcon.setOnClickListener(this);

        icMeetType = (ImageView) findViewById(R.id.iv_meeting_icon_activity_meeting_detail);
        viewSexAge = (SexAgeView) findViewById(R.id.viewSexAge);
        tvName = (TextView) findViewById(R.id.tv_name_activity_meeting_detail);
        tvMeetingTime = (TextView) findViewById(R.id.tvMeetingTime);
        tvMeetingDistance = (TextView) findViewById(R.id.tvMeetingDistance);
        tvMeetName = (TextView) findViewById(R.id.tv_meeting_content_activity_meeting_detail);
        btnMeetinTime = (TextArrowButton) findViewById(R.id.btnMeetinTime);
        btnMeetinLocation = (TextArrowButton) findViewById(R.id.btnMeetinLocation);
        btnMeetingSex = (TextArrowButton) findViewById(R.id.btnMeetingSex);
        btnMeetingPeopleNumber = (TextArrowButton) findViewById(R.id.btnMeetingPeopleNumber);
        btnMeetinCharge = (TextArrowButton) findViewById(R.id.btnMeetingCharge);
        btnMeetingPay = (TextArrowButton) findViewById(R.id.btnMeetingPay);
        btnMeetingPick = (TextArrowButton) findViewById(R.id.btnMeetingPick);
        btnMeetingMovice = (TextArrowButton) findViewById(R.id.btnMeetingMovice);
        tvInviteNum = (TextView) findViewById(R.id.tv_invite_num_activity_meeting_detail);
        llDistanceAndTime = (LinearLayout) findViewById(R.id.llDistanceAndTime);

        //邀约预览状态底部栏
        rlPreviewBottom = (RelativeLayout) findViewById(R.id.rlPreviewBottom);
        btnMeetinPublish = (Button) findViewById(R.id.btnMeetinPublish);
        btnMeetinPublish.setOnClickListener(this);

        //用户认证信息
        ivIdentifiIdcard = (ImageView) findViewById(R.id.ivIdentifiIdZhima);
        ivIdentifiPhoto = (ImageView) findViewById(R.id.ivIdentifiPhoto);
        ivIdentifiVideo = (ImageView) findViewById(R.id.ivIdentifiVideo);
        tvCheckTag = (TextView) findViewById(R.id.tv_tag_activity_meeting_detail);
        ivOtherShare = (ImageView) findViewById(R.id.iv_other_share_activity_meeting_detail);
        ivOtherShare.setOnClickListener(this);
        llCheck = (LinearLayout) findViewById(R.id.ll_check_activity_meeting_detail);
        btnMeetingExt = (TextArrowButton) findViewById(R.id.btnMeetingExt);

        llLocation = (LinearLayout) findViewById(R.id.ll_location_activity_meeting_detail);
        rlVoice = (RelativeLayout) findViewById(R.id.rl_voice_activity_meeting_detail);
        tvMeetingSubName = (TextView) findViewById(R.id.tvMeetingSubName);
        llIdentifiCheck = (LinearLayout) findViewById(R.id.llIdentifiCheck);
        tvInvitedNumber = (TextView) findViewById(R.id.tvInvitedNumber);

        mVoiceView = (RelativeLayout) findViewById(R.id.voice_activity_meeting_detail);

        llPeople = (LinearLayout) findViewById(R.id.ll_invite_user_activity_meeting_detail);
        llMyFunction = (RelativeLayout) findViewById(R.id.ll_my_activity_meeting_detail);
        rlOtherFunction = (RelativeLayout) findViewById(R.id.rl_other_activity_meeting_detail);

        ivIdentifi = (ImageView) findViewById(R.id.ivIdentifi);
        tvIdentifi = (TextView) findViewById(R.id.tvIdentifi);
        ivVideoIdentifi = (ImageView) findViewById(R.id.ivVideoIdentifi);
        tvVideoIdentifi = (TextView) findViewById(R.id.tvVideoIdentifi);
        ivVip = (ImageView) findViewById(R.id.ivVip);
        ivHot = (ImageView) findViewById(R.id.ivHot);
        ivMeetStopStatus = (ImageView) findViewById(R.id.ivMeetStopStatus);

        rvPics = (RecyclerView) findViewById(R.id.rvPics);
        // Three spans match PicAdatpter, which sizes each cell as one third of the usable width.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvPics.setLayoutManager(manager);
        ivPic = (RoundImageViewByXfermode) findViewById(R.id.ivPic);
        ivPic.setAdapterWidth(true);
        rlInvitedPersonNumber = (RelativeLayout) findViewById(R.id.rlInvitedPersonNumber);
        tvInvitedPersonNumber = (TextView) findViewById(R.id.tvInvitedPersonNumber);
        rvInvitedPersonNumber = (RecyclerView) findViewById(R.id.rvInvitedPersonNumber);

        flContent = (FrameLayout) findViewById(R.id.flContent);

        btnStopTime = (TextArrowButton) findViewById(R.id.btnStopTime);


        // 分享相关
        mLlShare = (LinearLayout) findViewById(R.id.ll_meet_share);
        mGrdShare = (GridView) findViewById(R.id.grd_meeting_detail_share);
        // A ColorDrawable with colour 0 is fully transparent, so tapped share cells show no
        // selector highlight.
        mGrdShare.setSelector(new ColorDrawable(0));

        mIsFromCircle = getIntent().getBooleanExtra(EXTRA_IS_FROM_CIRCLE, false);
        mIsFromTopic = getIntent().getBooleanExtra(EXTRA_IS_FROM_TOPIC, false);
        mIsSetTop = getIntent().getBooleanExtra(EXTRA_IS_SETTOP, false);
        mIsAdmin = getIntent().getBooleanExtra(EXTRA_IS_ADMIN, false);

        btnMeetingTripType = (TextArrowButton) findViewById(R.id.btnMeetingTripType);
        btnMeetingTripConsume = (TextArrowButton) findViewById(R.id.btnMeetingTripConsume);

        mRelAddress = (RelativeLayout) findViewById(R.id.rel_meet_detail_address);
        mRelMeetTopic = (RelativeLayout) findViewById(R.id.rel_meet_list_topic);
        mFlowListTopic = (FlowLayout) findViewById(R.id.flow_meet_list_topic);
        mLlCheck = findViewById(R.id.ll_check_activity_meeting_detail);
        // The adapter starts with an empty list, so the grid draws nothing until showMeetPicture
        // fills it.
        mPicAdapter = new PicAdatpter(this, new ArrayList<>());
        rvPics.setAdapter(mPicAdapter);
    }

    /**
     * Fills the header and the invite-button text; refreshData calls it only outside preview. If
     * the meet is stopped, a fixed label replaces the state text, so stop status 2 with
     * have_invited 0 shows 报名截止 instead of 等待对方答复. When not stopped, refreshMeetingState chooses
     * the text.
     */
    private void refreshDetailView() {
        if (mMeeting != null) {
            ImageLoaderHelper.displayImageWithOptions(ivIcon, mMeeting.getUser_pic(), 3);
            viewSexAge.setSex(mMeeting.getSex());
            viewSexAge.setAge(mMeeting.getAge());
            tvName.setText(mMeeting.getUser_nickname());
            btnMeetinTime.setContentText(mMeeting.getMeet_start_time());
            llDistanceAndTime.setVisibility(View.VISIBLE);
            tvMeetingTime.setText(mMeeting.getMeet_time());
            tvMeetingDistance.setText(mMeeting.getUser_distance());

            if (mMeeting.getMeet_is_hot() == 1) {
                ivHot.setVisibility(View.VISIBLE);
            } else {
                ivHot.setVisibility(View.GONE);
            }
            if (isStopStatus()) {
                // Even when the meet is stopped, have_invited 1 or 65 still gets the normal state
                // text, e.g. 对方已接受，聊天, while the hot badge is hidden.
                if (mMeeting.getHave_invited() != null && (mMeeting.getHave_invited() == 1 || mMeeting.getHave_invited() == 65)) {
                    refreshMeetingState(mMeeting);
                    ivHot.setVisibility(View.GONE);
                } else {
                    // isStopStatus has already limited the status to 1, 2, 3 or 63, so exactly one
                    // of these branches sets the label, and each branch also hides the hot badge.
                    if (mMeeting.getMeet_stop_status() == 3 || mMeeting.getMeet_stop_status() == 63) {
                        tvInvited.setText("邀约已结束");
                        ivHot.setVisibility(View.GONE);
                    } else if (mMeeting.getMeet_stop_status() == 2) {
                        tvInvited.setText("报名截止");
                        ivHot.setVisibility(View.GONE);
                    } else if (mMeeting.getMeet_stop_status() == 1) {
                        tvInvited.setText("人数已满");
                        ivHot.setVisibility(View.GONE);
                    }
                }
            } else {
                refreshMeetingState(mMeeting);
            }
            if (mMeeting.getMeet_man_num().intValue() != 1) {//好友邀约
                ArrayList<UserInfo2> friendInviteds = (ArrayList<UserInfo2>) mMeeting.getFriend_invited();
            }

            Logger.log("meeting end time --- >"+mMeeting.getMeet_end_time());
            // The end-time row is hidden when the value is empty or the literal string "0";
            // otherwise the raw string is shown unchanged.
            if(TextUtils.isEmpty(mMeeting.getMeet_end_time()) || TextUtils.equals("0",mMeeting.getMeet_end_time())){
                btnStopTime.setVisibility(View.GONE);
            }else{
                btnStopTime.setVisibility(View.VISIBLE);
                btnStopTime.setContentText(mMeeting.getMeet_end_time());
            }
        }
    }

    /**
     * Maps the have_invited code to the button label, treating null as -1 (感兴趣，约一下). Codes 63 and
     * 68 share 我已关闭, and 4 and 127 share 对方已关闭. A code with no case, e.g. 5, leaves whatever text
     * the button already had.
     */
    private void refreshMeetingState(Meet meet) {
        int have_invited = -1;
        if (meet.getHave_invited() != null)
            have_invited = meet.getHave_invited();
        switch (have_invited) {
            case -1://没有发出过邀约
                tvInvited.setText("感兴趣，约一下");
                break;
            case 0://等待对方回复
                tvInvited.setText("等待对方答复");
                break;
            case 1://对方已接受邀约
                tvInvited.setText("对方已接受，聊天");
                break;
            case 2://对方拒绝邀约
                tvInvited.setText("对方已拒绝");
                break;
            case 3://对方考虑中
                tvInvited.setText("考虑中，请进一步沟通");
                break;
            case 4://对方已关闭
                tvInvited.setText("对方已关闭");
                break;
            case 67:
                tvInvited.setText("我正在考虑");
                break;
            case 127://对方关闭
                tvInvited.setText("对方已关闭");
                break;
            case 63:
            case 68://已关闭
                tvInvited.setText("我已关闭");
                break;
            case 64://收到邀请
                tvInvited.setText("Ta已邀请你");
                break;
            case 65://已同意
                tvInvited.setText("我已同意");
                break;
            case 66://已拒绝
                tvInvited.setText("我已拒绝");
                break;
        }
    }

    /**
     * Shows the loading view and hides both the bottom bar and the scroll view until a response
     * arrives. sm_id is sent both in the query string and in the JSON body. On failure a toast
     * appears and the activity finishes one second later, using the handler of a view bound in
     * initView.
     */
    private void requestData(String smid) {
        findViewById(R.id.fl_loading_meeting_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bottom_activity_meeting_detail).setVisibility(View.GONE);
        findViewById(R.id.sv_activity_meeting_detail).setVisibility(View.GONE);
        String url = "https://sdk.example/meet/detail";
        url += "?sm_id=" + smid;
        JSONObject obj = new JSONObject();
        try {
            // The key is a literal, so put cannot fail on a null name; the catch is present only
            // because put declares the checked JSONException.
            obj.put("sm_id", smid);
        } catch (Exception e) {
        }

        ApiClient.getJson(url, obj, new ApiCallback<Meet>(Meet.class) {
            @Override
            public boolean onFail(int errcode) {
                ActivityHelper.showLongToast("网络异常，加载失败");
                btnMeetinCharge.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                return false;
            }

            @Override
            public boolean onSuccess(Meet meet) {
                Logger.log("meeting detail --- > " + meet);
                Logger.log("meeting detail --- > " + meet.getMeet_pay_type2() + " " + meet.getIs_refund() + " " + meet.getMeet_pay_name());

                findViewById(R.id.fl_loading_meeting_detail).setVisibility(View.GONE);
                findViewById(R.id.rl_bottom_activity_meeting_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.sv_activity_meeting_detail).setVisibility(View.VISIBLE);

                // The response object becomes the single source for every later refresh.
                mMeeting = meet;
                // Forcing sharable to 0 means refreshData's share check, which needs 1, keeps the
                // share row hidden on this path whatever the server sent.
                mMeeting.setSharable(0);
                // refreshData must come before showIdentify. Both read mMeeting, and refreshData
                // also rebuilds pictures and topics.
                refreshData();

                showIdentify();
                return false;
            }
        });
    }

    /**
     * The tag text starts gray and turns black if any of the three checks equals 1. The Zhima
     * badge is set to blue or gray either way, but the phone and video badges are only switched to
     * gray when unchecked and otherwise keep their layout image. Example: phone 1, Zhima 0, video
     * 0 gives black text, a gray Zhima badge, an unchanged phone badge and a gray video badge.
     */
    private void showIdentify() {
        //基础认证
        tvCheckTag.setTextColor(Color.parseColor("#d2d2d2"));
        if (mMeeting.getZhima_check() == 1) {
            tvCheckTag.setTextColor(Color.parseColor("#000000"));
            ivIdentifiIdcard.setBackgroundResource(R.mipmap.pic_identifi_zhima_blue);
        } else {
            ivIdentifiIdcard.setBackgroundResource(R.mipmap.pic_identifi_zhima_gray);
        }

        //手机认证
        if (mMeeting.getPhone_check() == 1) {
            tvCheckTag.setTextColor(Color.parseColor("#000000"));
        } else {
            ivIdentifiPhoto.setBackgroundResource(R.drawable.pic_phone_idcard_gray2);
        }

        //视频认证
        if (mMeeting.getVideo_check().intValue() == 1) {
            tvCheckTag.setTextColor(Color.parseColor("#000000"));
        } else {
            ivIdentifiVideo.setBackgroundResource(R.drawable.pic_identifi_video_gray);
        }
    }

    /**
     * 显示邀约的图片信息
     */
    private void showMeetPicture() {
        // Collects picture URLs from server pictures, or from local paths when in preview. One URL
        // uses the adaptive ivPic, several fill the grid, and none hides the grid.
        List<String> data = new ArrayList<>();
        if (!isPreview) {
            if (mMeeting.getPic() != null) {
                for (Meet.Picture picture : mMeeting.getPic()) {
                    data.add(picture.getP());
                }
            }
        } else {
            if (mMeeting.getSelectedPicture() != null) {
                for (int i = 0; i < mMeeting.getSelectedPicture().size(); i++) {
                    String path = (String) mMeeting.getSelectedPicture().get(i);
                    data.add("file://" + path);
                }
            }
        }
        if (data.size() > 0) {
            if (data.size() == 1) { // 只有一张的时候，自适应图片大小
                PhotoInfo photoInfo;
                ImageLoaderHelper.displayImageMaybeAppend(ivPic, data.get(0), false);
                rvPics.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                photoInfo = new PhotoInfo();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(data.get(0));
                imageInfo.setThumbUrl(data.get(0));
                imageInfo.setDescription("");
                imageInfo.setScale(1);
                photoInfo.setImageInfo(imageInfo);
                // This entry sits at index 0 of mList, matching the gotoPhotoView(0) call in the
                // click listener below.
                mList.add(photoInfo);

                final PhotoInfo photoInfo2 = photoInfo;
                // Each draw replaces the entry's ImageInfo with whatever ivPic.getInfo() reports,
                // so the viewer receives the view's current info rather than the placeholder built
                // above.
                ivPic.setOnDrawListener(new RoundImageViewByXfermode.OnDrawListener() {
                    @Override
                    public void onDraw(View view) {
                        photoInfo2.setImageInfo(ivPic.getInfo());
                    }
                });
                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPhotoView(0);
                        // Clicks are disabled for 400 ms after opening the viewer, so a quick
                        // double tap cannot start it twice.
                        ivPic.setClickable(false);
                        ivPic.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivPic.setClickable(true);
                            }
                        }, 400);
                    }
                });
                // Returning early skips the final line that hides ivPic, which this branch has
                // just made visible.
                return;
            } else {
                // The list is cleared and refilled in place because the adapter keeps reading the
                // same list reference returned by getData.
                mPicAdapter.getData().clear();
                mPicAdapter.getData().addAll(data);
                mPicAdapter.notifyDataSetChanged();
            }
        } else {
            // With no pictures only the grid is hidden; execution then falls through and hides
            // ivPic as well.
            rvPics.setVisibility(View.GONE);
        }
        ivPic.setVisibility(View.GONE);
    }

    /**
     * Opens the photo viewer with the full mList and the tapped index. The two extra keys are the
     * contract PhotoViewActivityNew reads, so renaming either one breaks the viewer.
     */
    public void gotoPhotoView(int position) {
        Intent intent = new Intent(MeetDetailActivityNew.this, PhotoViewActivityNew.class);
        intent.putExtra("extra_photo_info", mList);
        intent.putExtra("extra_position", position);
        startActivity(intent);
    }

    /**
     * Returns true for stop status 1, 2, 3 or 63, and false for 0 or any other value.
     * refreshDetailView relies on this set to pick a fixed label.
     */
    public boolean isStopStatus() {
        //status   状态:0:正常报名 1:人数已满 2:报名截止 3： 邀约结束
        int meet_stop_status = mMeeting.getMeet_stop_status();
        switch (meet_stop_status) {
            case 1:
            case 2:
            case 3:
            case 63:
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_user_icon_activity_meeting_detail) {//点击头像
            if (ApkInstallUtils.isPackageInstalled(this, "com.nordenex.hepaiandroid")) {
                DordafenShareManager.getInstance().shareUserId(this, 3, mMeeting.getSm_id() + "", mMeeting.getUser_id() + "");
            } else {
                DordafenShareManager.getInstance().shareUserId(this, 11, mMeeting.getSm_id() + "", mMeeting.getUser_id() + "");
            }
        } else if (id == R.id.btn_i_will_invited_activity_meeting_detail) {//自己发起邀请
            if (ApkInstallUtils.isPackageInstalled(this, "com.nordenex.hepaiandroid")) {
                // The deep link carries id and type as query parameters; for example sm_id 42 and
                // meet type 9 give a query of ?id=42&type=9.
                String url = "nordenex://meet/detail?id=" + mMeeting.getSm_id() + "&type=" + mMeeting.getMeet_type();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is added because the target activity belongs to another application's
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.nordenex.hepaiandroid", "com.nordenex.hepaiandroidnew.ui.act.SchemaActivity");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                DordafenShareManager.getInstance().shareUserId(this, 11, mMeeting.getSm_id() + "", mMeeting.getUser_id() + "");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        initView();
        initData();
    }

    @Override
    protected int setContainerViewId() {
        return 0;
    }

    /**
     * Fills every section from mMeeting. It requires non-null meet_pay_type2, is_refund (when
     * paid), meet_man_num, meet_type and lat, since these are compared or unboxed directly. It
     * runs after each successful request and rebuilds the topics and pictures from scratch.
     */
    protected void refreshData() {

        // Pay type "2" shows the charge block with the price in red and hides the pay button. The
        // refund label and icon follow is_refund, where "1" means refund is supported; any other
        // type shows the pay button instead.
        if (mMeeting.getMeet_pay_type2().equals("2")) {
            findViewById(R.id.rl_charge_meeting).setVisibility(View.VISIBLE);
            btnMeetingPay.setVisibility(View.GONE);
            btnMeetinCharge.setContentTextColor(0xffff2e2e);
            Logger.log("meeting detail --- > " + mMeeting.getMeet_pay_name());
            btnMeetinCharge.setContentText(mMeeting.getMeet_pay_name());
            tvRefund.setText(mMeeting.getIs_refund().equals("1") ? "支持退款" : "主办方不支持退款");
            ivRefund.setImageResource(mMeeting.getIs_refund().equals("1") ? R.mipmap.pic_zhichi : R.mipmap.pic_buzhichi);
        } else {
            findViewById(R.id.rl_charge_meeting).setVisibility(View.GONE);
            btnMeetingPay.setVisibility(View.VISIBLE);
        }

        if (isPreview) {
            setTitle("预览");
            icMeetType.setImageResource(mMeeting.getMeetTypeIconRes());
        } else {
            setTitle(mMeeting.getMeet_type_name());
            refreshDetailView();
            ImageLoaderHelper.displayImageMaybeAppend(icMeetType, mMeeting.getIcon_url(), false);
        }

        mDisplay = getWindowManager().getDefaultDisplay();
        btnMeetinLocation.setContentText(mMeeting.getMeet_address());
        btnMeetingSex.setContentText(mMeeting.getLimitSex());
        // VIP levels 1 and 2 get the same treatment: the badge is shown and the name uses the
        // server colour, or color_ff2828 when the colour is empty. A non-empty colour must be in a
        // format Color.parseColor accepts, such as #RRGGBB, or parsing throws.
        if (mMeeting.getVip() == 1) {
            ivVip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mMeeting.getVip_font_color())) {
                tvName.setTextColor(getResources().getColor(R.color.color_ff2828));
            } else {
                tvName.setTextColor(Color.parseColor(mMeeting.getVip_font_color()));
            }
        } else if (mMeeting.getVip() == 2) {
            ivVip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mMeeting.getVip_font_color())) {
                tvName.setTextColor(getResources().getColor(R.color.color_ff2828));
            } else {
                tvName.setTextColor(Color.parseColor(mMeeting.getVip_font_color()));
            }
        } else {
            ivVip.setVisibility(View.GONE);
            tvName.setTextColor(getResources().getColor(R.color.color_2e2e2e));
        }
        // meetNum is the capacity shown in the counters. Values map as 1 to 1 (single), 0 to 0
        // (multi), -1 to 3, -2 to 5, -3 to 8, and any other n to n itself. Example: -2 shows 邀3-5人
        // with meetNum 5, so two invited people read 2/5人.
        int meetNum;
        if (mMeeting.getMeet_man_num().intValue() == 1) {
            btnMeetingPeopleNumber.setContentText("单人约会");
            meetNum = 1;
        } else if (mMeeting.getMeet_man_num().intValue() == 0) {
            btnMeetingPeopleNumber.setContentText("多人约会");
            meetNum = 0;
        } else {
            switch (mMeeting.getMeet_man_num()) {
                case -1:
                    btnMeetingPeopleNumber.setContentText("邀1-3人");
                    meetNum = 3;
                    break;
                case -2:
                    btnMeetingPeopleNumber.setContentText("邀3-5人");
                    meetNum = 5;
                    break;
                case -3:
                    btnMeetingPeopleNumber.setContentText("邀5-8人");
                    meetNum = 8;
                    break;
                default:
                    btnMeetingPeopleNumber.setContentText("邀" + mMeeting.getMeet_man_num() + "人");
                    meetNum = mMeeting.getMeet_man_num();
                    break;
            }
        }

        if (meetNum == -1 || isPreview) {
            tvInvitedNumber.setVisibility(View.GONE);
        } else {
            tvInvitedNumber.setText(mMeeting.getMeet_invited_num() + "/" + meetNum + "人");
            // The friend counter uses the same capacity and is only updated when the friend list
            // is non-null.
            if (mMeeting.getFriend_invited() != null)
                tvInvitedPersonNumber.setText(mMeeting.getFriend_invited().size() + "/" + meetNum + "人");
        }
        // Only the first character is coloured red; for example, 12人 paints just the 1. In preview
        // the raw meet_man_num is used without the 人 suffix.
        String invite_num = (isPreview ? "" + mMeeting.getMeet_man_num() : mMeeting.getMeet_invited_num() + "人");
        SpannableStringBuilder spannable = new SpannableStringBuilder(invite_num);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvInviteNum.setText("0".equals(meetNum) ? getString(R.string.invite_num, mMeeting.getMeet_invited_num()) : getString(R.string.invite_num, spannable));

        // Types 14 and 9, or any meet with a non-empty name, show the name as the title and the
        // memo as a subtitle. Otherwise the memo becomes the title and the subtitle is hidden.
        if (mMeeting.getMeet_type().intValue() == 14 || mMeeting.getMeet_type().intValue() == 9 || !TextUtils.isEmpty(mMeeting.getMeet_name())) {
            tvMeetingSubName.setText(mMeeting.getMeet_memo());
            tvMeetName.setText(mMeeting.getMeet_name());
            tvMeetingSubName.setVisibility(View.VISIBLE);
        } else {
            tvMeetName.setText(mMeeting.getMeet_memo());
            tvMeetingSubName.setVisibility(View.GONE);
        }

        // Only hides the voice row; it is never made visible here, so it keeps its layout
        // visibility when a voice value exists.
        if (TextUtils.isEmpty(mMeeting.getVoice())) {
            rlVoice.setVisibility(View.GONE);
        }

        // A pick value of null or 0 hides the pick row; any other value shows the pick-way text.
        if (mMeeting.getMeet_pick()==null || mMeeting.getMeet_pick().intValue() == 0) {
            btnMeetingPick.setVisibility(View.GONE);
        } else {
            btnMeetingPick.setVisibility(View.VISIBLE);
            btnMeetingPick.setContentText(mMeeting.getPickWay());
        }

        btnMeetingPay.setContentText(mMeeting.getPayType());


        // The location row is hidden for the two free-location addresses, for a null latitude, or
        // when either coordinate equals -200. Otherwise it is shown.
        if ("不限地点".equals(mMeeting.getMeet_address()) || "任意影院".equals(mMeeting.getMeet_address()) || mMeeting.getLat() == null || mMeeting.getLat() == -200 || mMeeting.getLon() == -200) {
            llLocation.setVisibility(View.GONE);
        } else {
            llLocation.setVisibility(View.VISIBLE);
        }
        // The share row needs both a non-circle origin and sharable equal to 1.
        if (!mIsFromCircle && mMeeting.getSharable() == 1) {
            mLlShare.setVisibility(View.VISIBLE);
        } else {
            mLlShare.setVisibility(View.GONE);
        }
        showMeetPicture();

        // The topic row is hidden for a null or empty list. Otherwise the flow layout is emptied
        // first, so repeated refreshes do not stack duplicate tags.
        if (Helper.isNull(mMeeting.getTopic_relation()) || mMeeting.getTopic_relation().size() == 0) {
            mRelMeetTopic.setVisibility(View.GONE);
        } else {
            mRelMeetTopic.setVisibility(View.VISIBLE);
            mFlowListTopic.removeAllViews();
            mFlowListTopic.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.bdp_5));
            mFlowListTopic.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.bdp_5));
            for (int i = 0; i < mMeeting.getTopic_relation().size(); i++) {
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final Topic item = (Topic) mMeeting.getTopic_relation().get(i);
                TextView view_end_tag = new TextView(this);
                view_end_tag.setSingleLine();
                // Titles longer than six characters are cut to their first six plus "...", so an
                // eight-character title shows six characters and an ellipsis.
                view_end_tag.setText(item.getTit().length() <= 6 ? item.getTit() :
                        item.getTit().subSequence(0, 6) + "...");
                view_end_tag.setPadding(getResources().getDimensionPixelSize(R.dimen.bdp_8), getResources().getDimensionPixelSize(R.dimen.bdp_3), getResources().getDimensionPixelSize(R.dimen.bdp_8), getResources().getDimensionPixelSize(R.dimen.bdp_3));
                view_end_tag.setBackgroundResource(R.drawable.blue_btn_topic_tab_bg);
                view_end_tag.setTextColor(Color.parseColor("#989898"));
                view_end_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                mFlowListTopic.addView(view_end_tag, layoutParams);

                view_end_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.isNotNull(this);
                    }
                });
            }
        }

        mLlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Grid adapter for several pictures, declared as an inner class so it can write to the
     * activity's mList and call gotoPhotoView. Each bind loads one URL into a square cell and
     * records the matching PhotoInfo at that position.
     */
    public class PicAdatpter extends RecyclerView.Adapter<PicAdatpter.ViewHolder> {

        private Context mContext;
        private List<String> mAdapterList;
        private final LayoutInflater mInflater;
        private final int mWidth;

        public PicAdatpter(Context context, List<String> list) {
            mContext = context;
            mAdapterList = list;
            mInflater = LayoutInflater.from(context);
            // Cell side is (screen width minus bdp_70) / 3 with integer division. For example,
            // 1080 px with bdp_70 at 210 px gives 290 px.
            mWidth = ((this.mContext.getResources().getDisplayMetrics().widthPixels)
                    - this.mContext.getResources().getDimensionPixelSize(R.dimen.bdp_70)) / 3;
        }

        /**
         * Returns the adapter's own list rather than a copy, which is why showMeetPicture can
         * clear and refill it directly.
         */
        public List<String> getData() {
            return mAdapterList;
        }

        @Override
        public int getItemCount() {
            return mAdapterList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            PhotoInfo photoInfo;
            String url = mAdapterList.get(position);
            // The cell loads the S1-suffixed URL, and the ImageInfo built below uses the suffixed
            // URL as its main url and the plain one as its thumb.
            ImageLoader2.loadImage(mContext, ImageLoader2.appendS1Suffix(url), holder.ivPic);
            holder.ivPic.setUrl(url);
            photoInfo = new PhotoInfo();
            ImageInfo imageInfo1 = new ImageInfo();
            imageInfo1.setUrl(ImageLoader2.appendS1Suffix(url));
            imageInfo1.setThumbUrl(url);
            imageInfo1.setDescription("");
            imageInfo1.setScale(1);
            photoInfo.setImageInfo(imageInfo1);
            // Rebinding a position overwrites its existing entry, and a position equal to the list
            // size is appended.
            if (position < mList.size()) {
                mList.set(position, photoInfo);
            } else {
                mList.add(photoInfo);
            }

            final PhotoInfo photoInfo2 = photoInfo;
            // Before each draw the entry takes holder.ivPic.getInfo(), so mList keeps the view's
            // current info for the viewer.
            holder.ivPic.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    photoInfo2.setImageInfo(holder.ivPic.getInfo());
                    return true;
                }
            });
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time selects the mList entry. Clicks are then
                    // blocked for 400 ms to stop the viewer opening twice.
                    gotoPhotoView(position);
                    holder.ivPic.setClickable(false);
                    holder.ivPic.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.ivPic.setClickable(true);
                        }
                    }, 400);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.item_meet_detail_pics, parent, false);
            // Each cell is a square mWidth by mWidth, and with three spans the row fills the width
            // left after bdp_70.
            convertView.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mWidth));
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        /**
         * Caches the PhotoImageView, so each bind avoids a new findViewById lookup.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private PhotoImageView ivPic;

            public ViewHolder(View itemView) {
                super(itemView);
                initView(itemView);
            }

            private void initView(View convertView) {
                ivPic = (PhotoImageView) convertView.findViewById(R.id.ivPic);
            }

        }
    }

}
