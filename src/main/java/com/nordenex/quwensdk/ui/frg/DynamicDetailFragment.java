/*
 * Shows one moment in detail: a type-specific header, a comment list of at most three rows, a
 * recommended footer, link checks, votes and video playback on a static player that all instances
 * share. onCreate reads the arguments and registers the receivers. onContentViewCreated binds any
 * moment passed in the arguments, then loadDynamicDetail fetches the server copy, rebuilds the
 * footer, creates the header holder on first load, binds it and chains into loadComments. Vote
 * callbacks change dynamicItem in place, rebind the header and post the request, and onPause
 * broadcasts the changed moment. The header holders, the video paths and the receiver all read the
 * shared fields dynamicItem, headerHolder, adapter, pageIndex, rootView, isPlaying and
 * playPosition.
 */
package com.nordenex.quwensdk.ui.frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.FullScreenListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.PlayerStateListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.media.VideoEvent;
import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.GsonUtils;
import com.nordenex.base.log.Logger;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.base.widget.ToolBarView;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.api.ApiConfig;
import com.nordenex.quwensdk.config.Constants.ApiPaths;
import com.nordenex.quwensdk.b.model.CommentItem;
import com.nordenex.quwensdk.b.model.CommentListResponse;
import com.nordenex.quwensdk.b.model.FooterItem;
import com.nordenex.quwensdk.b.model.ForwardMeet;
import com.nordenex.quwensdk.b.model.ForwardTopic;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.MomentBody;
import com.nordenex.quwensdk.b.model.MomentListHolder;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.b.model.Praise;
import com.nordenex.quwensdk.b.model.Topic;
import com.nordenex.quwensdk.b.model.VoteOption;
import com.nordenex.quwensdk.moment.request.MultiVoteRequest;
import com.nordenex.quwensdk.moment.request.VoteRequest;
import com.nordenex.quwensdk.ui.act.DetailActivity;
import com.nordenex.quwensdk.ui.act.FullScreenVideoActivityNew;
import com.nordenex.quwensdk.ui.act.PhotoViewActivityNew;
import com.nordenex.quwensdk.ui.adapter.CommentAdapter;
import com.nordenex.quwensdk.ui.adapter.PraiseAvatarAdapter;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nordenex.quwensdk.ui.base.BasePullToRefreshListFragment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.callback.ItemActionListener;
import com.nordenex.quwensdk.ui.callback.VisibilityListener;
import com.nordenex.quwensdk.ui.dialog.AlertDialogFragment;
import com.nordenex.quwensdk.ui.dialog.PromptDialogFragment;
import com.nordenex.quwensdk.ui.widgets.ClearEditText;
import com.nordenex.quwensdk.ui.widgets.CollapsibleTextViewLength;
import com.nordenex.quwensdk.ui.widgets.CustomPopupWindow;
import com.nordenex.quwensdk.ui.widgets.DynamicLinkListView;
import com.nordenex.quwensdk.ui.widgets.FlowLayout;
import com.nordenex.quwensdk.ui.widgets.GridImageView;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;
import com.nordenex.quwensdk.ui.widgets.ShowDocumentLayout;
import com.nordenex.quwensdk.ui.widgets.VideoRelativeLayout;
import com.nordenex.quwensdk.ui.widgets.VoteListView;
import com.nordenex.quwensdk.ui.widgets.VoteOptionsView;
import com.nordenex.quwensdk.ui.widgets.VoteView;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.utils.DisplayUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment itself is the click, comment-action, clear and vote listener, so the nested holders
 * pass DynamicDetailFragment.this wherever a view needs a callback, and every tap or vote ends up
 * in one of the fragment's methods.
 */
public class DynamicDetailFragment extends BasePullToRefreshListFragment
        implements View.OnClickListener, ItemActionListener, ClearEditText.OnClearListener ,VoteView.VoteResultListener, VoteListView.VoteSubmitListener {

    /**
     * Set by each VideoContentHolder constructor to that holder's inflated player layout. The
     * later holder overwrites the earlier one, so playVideo and the broadcast receiver look up
     * rel_video_bg and frl_video only in the most recently built video holder.
     */
    public View rootView;

    /**
     * The header views are inflated and looked up in field initializers. These run after the outer
     * fragment gives a context but before the constructor body, so subclasses can call getView()
     * and use transitContainer right after super(). Subclasses then place type-specific content
     * into frl_circle_dynamic_list, frl_circle_dynamic_list_media or the transit container.
     */
    class DynamicHeaderHolder {
        private View headerView = View.inflate(getContext(), R.layout.item_circle_dynamic_detail_base_header, null);
        private ImageView avatarView = (ImageView) headerView.findViewById(R.id.imv_circle_dynamic_list_avatar);
        private TextView nicknameView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_nickname);
        private SexAgeView sexAgeView = (SexAgeView) headerView.findViewById(R.id.sav_comment_dynamic_sex_age);
        private TextView seeNumberView = (TextView) headerView.findViewById(R.id.txv_comment_dynamic_see_number);
        private TextView timeView = (TextView) headerView.findViewById(R.id.txv_comment_dynamic_time);
        private TextView identifyView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_identifi);
        private ImageView photoIcon = (ImageView) headerView.findViewById(R.id.imv_circle_dynamic_list_photo);
        private ImageView idcardIcon = (ImageView) headerView.findViewById(R.id.imv_circle_dynamic_list_identifi_idcard);
        private ImageView videoIcon = (ImageView) headerView.findViewById(R.id.imv_circle_dynamic_list_video);
        private View invitationView = headerView.findViewById(R.id.ll_check_item_invitation);
        private TextView contentView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_content);

        private TextView addressView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_address);
        private TextView referToWhoView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_refer_to_who);
        private TextView whoSeeView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_who_see);
        private TextView upView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_list_up);
        private final RecyclerView likeRecyclerView = (RecyclerView) headerView.findViewById(R.id.rcv_circle_dynamic_list_up);
        private ImageView upMoreView = (ImageView) headerView.findViewById(R.id.imv_circle_dynamic_list_up_more);
        private TextView totalCommentView = (TextView) headerView.findViewById(R.id.txv_circle_dynamic_total_comment_number);

        private RelativeLayout topicLayout = (RelativeLayout) findView(headerView,R.id.rel_circle_dynamic_list_topic);
        private FlowLayout topicFlowLayout = (FlowLayout) findView(headerView,R.id.flow_circle_dynamic_list_topic);
        public LinearLayout transitContainer = (LinearLayout) findView(headerView,R.id.lin_dynamic_transit);
        private LinearLayout commentContainer;

        public DynamicHeaderHolder() {
            // The forwarding subclasses make this container visible again after super(). Every
            // other header keeps it hidden.
            transitContainer.setVisibility(View.GONE);
            commentContainer = (LinearLayout) findView(headerView, R.id.lin_circle_dynamic_comment);
        }

        /**
         * Set identify/check icons for item base on it's check entity.
         *
         * @param entity The dynamic which contains checks.
         */
        private void setIdentifyIcons(Moment entity) {
            // The label starts grey and turns black if any one of the three checks equals 1. Each
            // icon picks its blue or grey image on its own. For example, zhima 0, phone 1 and
            // video 0 give black text, a grey zhima icon, a blue phone icon and a grey video icon.
            identifyView.setTextColor(Color.parseColor("#d2d2d2"));
            if(entity.getZhimaCheck() == 1){
                identifyView.setTextColor(Color.parseColor("#000000"));
                idcardIcon.setBackgroundResource(R.mipmap.pic_identifi_zhima_blue);
            } else{
                idcardIcon.setBackgroundResource(R.mipmap.pic_identifi_zhima_gray);
            }
            if(entity.getPhoneCheck() == 1){
                identifyView.setTextColor(Color.parseColor("#000000"));
                photoIcon.setBackgroundResource(R.mipmap.pic_phone_idcard_blue2);
            } else{
                photoIcon.setBackgroundResource(R.mipmap.pic_phone_idcard_gray2);
            }
            if(entity.getVideoCheck() == 1){
                identifyView.setTextColor(Color.parseColor("#000000"));
                videoIcon.setBackgroundResource(R.mipmap.icon_identifi_video_blue);
            } else{
                videoIcon.setBackgroundResource(R.mipmap.pic_identifi_video_gray);
            }
        }

        public View getView() {
            return headerView;
        }

        public void setCommentCount(int cnt) {
            // The count sits between two fixed text pieces. bindDynamic passes 0 when the addon or
            // its count is missing, so the label always shows a number.
            totalCommentView.setText("共" + cnt + "条评论");
        }

        /**
         * Returns without touching any view when the item is null or the fragment has no activity,
         * so earlier bound values stay on screen. It runs again after every vote and every detail
         * reload, so each pass rebuilds the topic chips from scratch and creates a fresh praise
         * adapter instead of adding to the old ones.
         */
        public void bindDynamic(Moment item) {

            if(Helper.isNull(item)){
               return;
            }
            if( Helper.isNull(getActivity())){
                return;
            }

            // Bind user icon
            final String userId = ""+item.getUserId();
            Logger.log("user icon --- > "+item.getUserPic()+" "+avatarView.getMeasuredHeight()+" "+avatarView.getScaleType()+" "+avatarView.getLayoutParams().height+" "+ImageLoader2.appendS1Suffix(item.getUserPic()));
            // The image is loaded asynchronously into the avatar view from the URL that
            // appendS1Suffix returns for the user picture.
            ImageLoader2.loadImage(getContext(),ImageLoader2.appendS1Suffix(item.getUserPic()),avatarView);

            // Bind user nickname / age / sex
            nicknameView.setText(item.getUserNickname());
            sexAgeView.setSex(item.getSex());
            sexAgeView.setAge(""  + item.getAge());
            // Falls back to "0" when either the addon object or its view count is null. The praise
            // and comment counts below use the same two-level null check.
            seeNumberView.setText(Helper.isNotNull(item.getMomentAddon())&&Helper.isNotNull(item.getMomentAddon()
                    .getViewCount()) ? ""+item.getMomentAddon()
                    .getViewCount() : "0");
            // Bind time info
            timeView.setText(item.getCreateTime());
            // Bind check icons
            setIdentifyIcons(item);

            // Bind content
            contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
            contentView.setText(item.getContent());
            // Visibility is only ever set to GONE here and never back to VISIBLE. Whether the view
            // shows after an earlier hiding bind depends on that earlier call.
            if(!TextUtils.isEmpty(item.getAddress())){
                addressView.setText(item.getAddress());
            }else {
                addressView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(buildAddressText(item))){
                referToWhoView.setText(buildAddressText(item));
            }else {
                referToWhoView.setVisibility(View.GONE);
            }
            whoSeeView.setVisibility(View.GONE);
            //Bind  like number
            upView.setText(Helper.isNotNull(item.getMomentAddon())&&Helper.isNotNull(item.getMomentAddon().getPraiseCount()) ? ""+item.getMomentAddon().getPraiseCount() : "0");
            // The highlighted thumb is chosen only when getPraiseDone() is exactly 1. Any other
            // value shows the plain drawable.
            upView.setCompoundDrawablesWithIntrinsicBounds((1==item.getPraiseDone())? R.mipmap.pic_zan_highlight :R.drawable.pic_zan,0,0,0);
            // Bind topic tags
            if(Helper.isNull(item.getTopicRelation())||item.getTopicRelation().size() == 0){
                topicLayout.setVisibility(View.GONE);
            }else {
                topicLayout.setVisibility(View.VISIBLE);
                topicFlowLayout.removeAllViews();
                topicFlowLayout.setHorizontalSpacing(getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                topicFlowLayout.setVerticalSpacing(getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                for(int i= 0;i<item.getTopicRelation().size();i++) {
                    // Each chip gets its own MarginLayoutParams, because the flow layout receives
                    // one params object per child it adds.
                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    final Topic tempSubject = (Topic) item.getTopicRelation().get(i);
                    TextView behalfTv = new TextView(getContext());
                    // Titles longer than six characters are cut to their first six characters plus
                    // "...". An eight-character title becomes six characters and the dots, and a
                    // title of exactly six characters stays whole.
                    behalfTv.setText(tempSubject.getTit().length()<=6?tempSubject.getTit():tempSubject.getTit().subSequence(0, 6) + "...");
                    behalfTv.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_8),
                            getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_3),
                            getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_8),
                            getActivity().getResources().getDimensionPixelSize(R.dimen.bdp_3));
                    behalfTv.setBackgroundResource(R.drawable.blue_btn_topic_tab_bg);
                    behalfTv.setTextColor(Color.parseColor("#989898"));
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the chip text is 10dp and does not
                    // follow the user's font scale.
                    behalfTv.setTextSize(1,10);
                    topicFlowLayout.addView(behalfTv, mlp);
                    behalfTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helper.isNotNull(getContext());
                        }
                    });
                }
            }
            // Bind praise list
            likeUserList = item.getPraiseList();
            // A new horizontal layout manager and adapter are installed on each bind. This
            // replaces the earlier ones rather than updating them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            likeRecyclerView.setLayoutManager(layoutManager);
            likeUserAdapter = new PraiseAvatarAdapter(getActivity());
            // Every avatar tap sends the fixed action code 3 with the moment id and the author id
            // captured above. The tapped praise entry itself is not read.
            likeUserAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DordafenShareManager.getInstance().shareUserId(getActivity()
                            , 3, ""+dynamicItem.getMomentId(), userId);
                }
            });
            // The cast requires getPraiseList to return an ArrayList or null. Any other List
            // implementation throws ClassCastException here.
            likeUserAdapter.setData((ArrayList<Praise>) likeUserList);
            likeRecyclerView.setAdapter(likeUserAdapter);
            //Bind count for comments entity.
            if(Helper.isNotNull(item.getMomentAddon())&&Helper.isNotNull(item.getMomentAddon()
                    .getCommentCount())){
                setCommentCount(item.getMomentAddon()
                        .getCommentCount());
            }else {
                setCommentCount(0);
            }

            //Set listener for user detail
            upMoreView.setOnClickListener(DynamicDetailFragment.this);
            upView.setOnClickListener(DynamicDetailFragment.this);
            // The avatar goes through onItemAction with a null comment. openUserDetail ignores
            // that argument and reads the ids from dynamicItem, so dynamicItem must already be
            // set.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(ItemActionType.user_detail,null,0);
                }
            });
            invitationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * loadComments passes true when the adapter holds no comments, which selects the fully
         * rounded background. When comments exist, the variant rounded only at the top is used.
         */
        public void setCommentBackground(boolean hasRadius) {
            commentContainer.setBackgroundResource(hasRadius ? R.drawable.shape_white_bg : R.drawable.shape_white_bg_top);
        }
        public String buildAddressText(Moment entity) {
            StringBuffer sb = new StringBuffer();
            if(Helper.isNull( entity.getNoticeList())){
                return sb.toString();
            }
            return sb.toString();
        }
    }

    /**
     * Registered in onCreate for three actions, but it only reacts to ACTION_UPDATE_VIDEO_STATE.
     * It re-installs this fragment's listeners on the shared player, moves the player view into
     * the current rootView when playback is active, and then puts the activity back into portrait.
     */
    private class DynamicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other registered action falls through this check and has no effect.
            if ("ACTION_UPDATE_VIDEO_STATE".equals(action) && intent != null) {
                if (videoPlayer != null) {
                    videoPlayer.setOnCompletionListener(videoListener);
                    videoPlayer.setFullScreenListener(fullScreenListener);
                    videoPlayer.hideTitleBar(true);
                    videoPlayer.hideBackButton(true);
                    videoPlayer.hideMenu(true);
                    // 'Full screen' on this player means sensor landscape, the same value
                    // initVideoPlayer passes as the number 6.
                    videoPlayer.setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    videoPlayer.attachActivity(getActivity());
                }
                if (rootView != null) {
                    View relVideoBg = rootView.findViewById(R.id.rel_video_bg);
                    FrameLayout frlVideo = (FrameLayout) rootView.findViewById(R.id.frl_video);
                    // Returning here or in the next check also skips the portrait reset at the end
                    // of onReceive.
                    if (relVideoBg == null || frlVideo == null) {
                        return;
                    }
                    if (videoPlayer == null) {
                        return;
                    }
                    // The player view is moved in when the player reports that it is playing or
                    // that its status is one of two specific codes. Any other state shows the
                    // cover background instead.
                    if (videoPlayer.isPlaying() || videoPlayer.getStatus() == 335 || videoPlayer.getStatus() == 336) {
                        relVideoBg.setVisibility(View.GONE);
                        if (videoPlayer != null) {
                            videoView = videoPlayer.getPlayerView();
                        }
                        // A view can have only one parent, so the player view is detached before
                        // it is added again. removeAllViews empties that old parent completely,
                        // not just the player view.
                        if (videoView != null && videoView.getParent() != null) {
                            ((ViewGroup) videoView.getParent()).removeAllViews();
                        }
                        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frlVideo.addView(videoView, mLayoutParams);
                    } else {
                        relVideoBg.setVisibility(View.VISIBLE);
                    }
                }
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Shows a long-text document: the moment's content as its title, and a ShowDocumentLayout that
     * receives the shared player, the playing flag, the media list and the first video. Of the
     * FeedItemView methods, only getItemView and bindItem have bodies.
     */
    public class ShowDocumentHolder implements FeedItemView{
        private View rootView;
        private TextView titleView;
        private ShowDocumentLayout documentLayout;
        private Context context;


        public ShowDocumentHolder(Context context){
            this.context = context;
            rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_show_document,null);
            titleView = (TextView) findView(rootView,R.id.txv_title);
            documentLayout = (ShowDocumentLayout) findView(rootView,R.id.layout_show_document);
        }

        @Override
        public View getItemView() {
            return rootView;
        }
        public void setTitleVisibility(int visibility){
            titleView.setVisibility(visibility);
        }

        @Override
        public void bindItem(int position, final Moment item) {
            String title = item.getContent();

            titleView.setText(title );
            // Cleared first so that rebinding the same holder does not stack document views.
            documentLayout.removeAllViews();
            documentLayout.setOnClickListener(DynamicDetailFragment.this);
            // Receives the static player as it is right now, which can still be null before any
            // playback starts.
            documentLayout.setPlayView(videoPlayer);
            documentLayout.setIsPlaying(isPlaying);
            documentLayout.setDynamicId(item.getMomentId());
            MomentBody momentBody = item.getLongTextInfo();
            // Without long-text info the layout stays empty after the clear above, and only the
            // title shows.
            if(Helper.isNotNull(momentBody)){
                ArrayList<NewsImage> videoList = momentBody.getVideoSerial();
                NewsImage videoNewImage = null;
                // Only the first video is used. When there is none, null is passed as the cover
                // URL.
                if(Helper.isNotNull(videoList)&&videoList.size()>0){
                    videoNewImage = videoList.get(0);
                }
                documentLayout.setMediaSerial(item.getMediaSerials());
                documentLayout.setVideoSerial(videoNewImage);
                documentLayout.setDocument(momentBody.getLongText(),Helper.isNotNull(videoNewImage)?videoNewImage.getCoverUrl():null);
            }
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        @Override
        public void showInFrame(FrameLayout frame, Moment item, int position) {

        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    /**
     * The item view is a VoteListView for multi-option votes. showInFrame separately fills a given
     * frame with a single image or a video, chosen by getVoteMediaType.
     */
    private class PhotoContentHolder implements FeedItemView{
        ArrayList<PhotoInfo> photoList = new ArrayList<>();
        private VoteListView voteList;

        public PhotoContentHolder(Context context) {
            // The view is built from the fragment's context, not from the constructor argument.
            voteList = new VoteListView(getContext());
        }

        @Override
        public View getItemView() {
            return voteList;
        }

        @Override
        public void bindItem(int pos,Moment item) {
            // The fragment is registered as the submit callback after binding, so submissions from
            // this list reach onVoteSubmit.
            voteList.bindVote(pos,item,false);
            voteList.setVoteListResultCallBack(DynamicDetailFragment.this);
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        @Override
        public void showInFrame(FrameLayout frame, final Moment item, int position) {
            if (Helper.isNull(item)) {
                return;
            }
            // A value of 1 builds an image, 2 builds a video holder, and anything else hides the
            // frame.
            int type = item.getVoteMediaType();
            if (1 == type) {
                frame.setVisibility(View.VISIBLE);
                final PhotoImageView imageView = new PhotoImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The height is half of the screen width minus 48dp. With widthPixels 1080 and
                // density 3: 48 × 3 = 144, and (1080 − 144) / 2 = 468 px.
                int widthPiece = (getContext().getResources().getDisplayMetrics().widthPixels
                        - (int) (48F * getContext().getResources().getDisplayMetrics().density)) / 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,widthPiece);
                // Cleared before adding so repeated binds do not stack image views.
                frame.removeAllViews();
                frame.addView(imageView,params);
                // With no media the empty image view stays in the frame, the image is not loaded
                // and no click handler is set.
                if(item.getMediaSerials() == null || item.getMediaSerials().size() == 0){
                    return;
                }
                // The "!V9" suffix is added to the URL for the displayed thumbnail. ImageInfo
                // keeps both the suffixed thumbnail URL and the plain URL.
                ImageLoader2.loadImage(getContext(), item.getMediaSerials().get(0).getUrl() + "!V9", imageView);
                final PhotoInfo photoInfo = new PhotoInfo();
                ImageInfo info = new ImageInfo();
                info.setThumbUrl(item.getMediaSerials().get(0).getUrl()+"!V9");
                info.setUrl(item.getMediaSerials().get(0).getUrl());
                info.setWidth(item.getMediaSerials().get(0).getWidth());
                info.setHeight(item.getMediaSerials().get(0).getHeight());
                photoInfo.setImageInfo(info);
                // Cleared first so the list holds exactly one entry, matching the position 0
                // passed to the viewer.
                photoList.clear();
                photoList.add(photoInfo);
                imageView.setUrl(item.getMediaSerials().get(0).getUrl());
                // Refreshes photoInfo from the view's current info before every draw. Returning
                // true lets the draw go ahead.
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        photoInfo.setImageInfo(imageView.getInfo());
                        return true;
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read once more at tap time, so the viewer gets the latest geometry even
                        // if no draw has happened since layout.
                        photoInfo.setImageInfo(imageView.getInfo());
                        isGifUrl(item.getMediaSerials().get(0).getUrl());
                        Intent intent = new Intent(getContext(), PhotoViewActivityNew.class);
                        intent.putExtra("extra_photo_info",photoList);
                        intent.putExtra("extra_position",0);
                        getContext().startActivity(intent);
                        // Disables the view for 400 ms so that a quick double tap starts only one
                        // viewer activity.
                        imageView.setClickable(false);
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setClickable(true);
                            }
                        },400);
                    }
                });
            } else if (2 == type) {
                frame.setVisibility(View.VISIBLE);
                frame.removeAllViews();
                // A new VideoContentHolder also replaces the fragment's rootView, so the player
                // attaches inside this frame from now on.
                VideoContentHolder videoHolder = new VideoContentHolder(getContext());
                frame.addView(videoHolder.getItemView());
                videoHolder.bindItem(position,item);
            }else{
                frame.setVisibility(View.GONE);
            }
        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    /**
     * Header for a forwarded moment. After the outer moment is bound, the forwarded moment is
     * shown inside transitContainer through a content holder chosen by its type, and tapping the
     * container opens a new detail screen for it.
     */
    class TransitHolder extends DynamicHeaderHolder{

        private FrameLayout listLayout;
        private FrameLayout mediaLayout;
        public TransitHolder(){
            super();
            transitContainer.setVisibility(View.VISIBLE);

            listLayout = (FrameLayout) getView().findViewById(R.id.frl_dynamic_transit_list);
            mediaLayout = (FrameLayout) getView().findViewById(R.id.frl_dynamic_transit_media);
            mediaLayout.setVisibility(View.GONE);
        }

        @Override
        public void bindDynamic(Moment entity) {
            // The outer moment's header fields are bound first, whatever happens to the forwarded
            // part afterwards.
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            final Moment subItem = entity.getForwardMoment();
            // A missing forwarded moment or an empty id replaces the container's children with a
            // single placeholder text and stops there.
            if(Helper.isNull(subItem)||TextUtils.isEmpty(subItem.getMomentId())){
                TextView text = new TextView(getContext());
                text.setText("抱歉,此动态已被原作者删除.");
                text.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                text.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                transitContainer.removeAllViews();
                transitContainer.addView(text);
                return;
            }
            // loadDynamicDetail sets this flag on a reload when a header already exists. Here the
            // flag is cleared and the forwarded content is not rebuilt, so the views and player
            // bound earlier stay in place.
            if(entity.isToRefresh()){
                entity.setToRefresh(false);
                return ;
            }
            // Forwarded types 4 and 5 hide the user-info row, because TransitVoteHolder writes the
            // name itself.
            if(subItem.getType() == 5 || subItem.getType() == 4){
                    getView().findViewById(R.id.frl_dynamic_transit_user_info).setVisibility(View.GONE);
            }else {
                getView().findViewById(R.id.frl_dynamic_transit_user_info).setVisibility(View.VISIBLE);
                CollapsibleTextViewLength  txvContent = (CollapsibleTextViewLength) getView().findViewById(R.id.txv_dynamic_transit_content);
                TextView txvName = (TextView) getView().findViewById(R.id.txv_dynamic_transit_user_name);
                txvContent.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_14));
                String  ownerString = subItem.getUserNickname() + " : ";
                // The limit grows by the prefix length so the "name : " prefix does not count
                // against it. For a prefix "Ann : " of length 6, the limit is the shared maxCount
                // plus 6.
                txvContent.setMaxCount(CollapsibleTextViewLength.maxCount+ownerString.length());
                // For type 7 only the content carries the bold-italic span. The owner prefix stays
                // plain.
                if(subItem.getType() == 7) {
                    txvContent.setTextColor(getContext().getResources().getColor(R.color.color_2e2e2e));

                    SpannableStringBuilder style=new SpannableStringBuilder(ownerString);
                    SpannableString spannableString = new SpannableString(subItem.getContent());
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),0,subItem.getContent().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.append(spannableString);
                    txvContent.setContent(style);
                }else {
                    txvContent.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                    txvContent.setContent(ownerString + subItem.getContent());
                }
                // The name view also gets the prefix, and tapping it opens the user detail through
                // onItemAction.
                txvName.setText(ownerString);
                txvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemAction(ItemActionType.user_detail, null, 0);
                    }
                });
            }
            // Forwarded types 4 and 5 both use TransitVoteHolder. Any type outside 2 to 7 leaves
            // holder null, so both frames stay empty.
            FeedItemView  holder = null;
            switch (subItem.getType()){
                case 2:
                    holder = new GridImageContentHolder(getContext());
                    break;
                case 3:
                    holder = new VideoContentHolder(getContext());
                    break;
                case 4:
                    holder = new TransitVoteHolder(getContext());
                    break;
                case 5:
                    holder = new TransitVoteHolder(getContext());
                    break;
                case 6:
                    holder = new LinkContentHolder(getContext());
                    ((LinkContentHolder) holder).setFromTransit(true);
                    break;
                case 7:
                    holder = new ShowDocumentHolder(getContext());
                    ((ShowDocumentHolder)holder).setTitleVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Both frames are cleared before the new holder is added, so each bind shows exactly
            // one forwarded item.
            listLayout.removeAllViews();
            mediaLayout.removeAllViews();
            // The holder's view is added to listLayout before bindItem, and showInFrame then fills
            // mediaLayout for the same sub-moment.
            if(Helper.isNotNull(holder)) {
                listLayout.addView(holder.getItemView());
                holder.bindItem(0,subItem);
                holder.showInFrame(mediaLayout,subItem,0);
            }
            // Opens the same fragment class again with only DYNAMIC_ID in its bundle. The new
            // screen has no DYNAMIC_INFO, so it shows its loading status until the network load
            // finishes.
            transitContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),DetailActivity.class);
                    intent.putExtra("FRG_NAME",DynamicDetailFragment.class.getName());
                    Bundle params = new Bundle();
                    params.putString("DYNAMIC_ID",String.valueOf(subItem.getMomentId()));
                    intent.putExtra("FRG_BUNDLE",params);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows only the forwarded author's name and content. Tapping the name opens the user detail,
     * and the frame methods do nothing.
     */
    public class TransitVoteHolder implements FeedItemView{
        private View rootView;
        private TextView userNameView,contentView;
        private Context context;
        public TransitVoteHolder(Context context){
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_transit_vote,null);
            userNameView = (TextView) rootView.findViewById(R.id.txv_dynamic_transit_vote_user_name);
            contentView = (TextView) rootView.findViewById(R.id.txv_dynamic_transit_vote_content);
        }

        @Override
        public View getItemView() {
            return rootView;
        }

        @Override
        public void bindItem(int pos,Moment item) {
            if(Helper.isNull(item)){
                return;
            }
            // The " : " suffix matches the prefix that TransitHolder builds for other forwarded
            // types.
            userNameView.setText(item.getUserNickname() +" : ");
            contentView.setText(item.getContent());
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(ItemActionType.user_detail,null,0);

                }
            });
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {
        }

        @Override
        public void showInFrame(FrameLayout frame, Moment item, int position) {

        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    /**
     * Header for a forwarded activity. The transit container gets a card with the activity's icon,
     * title and content, or a placeholder when the activity or its id is missing.
     */
    class MeetTransitHolder extends DynamicHeaderHolder{
        public MeetTransitHolder(){
            super();
            transitContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindDynamic(final Moment entity) {
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            ForwardMeet forwardMeet = entity.getForwardMeet();
            if(Helper.isNull(forwardMeet)|| TextUtils.isEmpty(forwardMeet.getMeetId())){
                TextView text = new TextView(getContext());
                text.setText("抱歉,此活动已被删除.");
                text.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                text.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                transitContainer.removeAllViews();
                transitContainer.addView(text);
                return;
            }
            View meetItem = View.inflate(getContext(), R.layout.layout_dynamic_transit_meet,null);
            ImageView img = (ImageView) findView(meetItem,R.id.imv_dynamic_transit_meet_icon);
            TextView txvTitle = (TextView) findView(meetItem,R.id.txv_dynamic_transit_meet_title);
            TextView txvContent = (TextView) findView(meetItem,R.id.txv_dynamic_transit_meet_content);
            // The icon is loaded from its URL with "!s1" appended.
            ImageLoader2.loadImage(getContext(), forwardMeet.getIcon() + "!s1",img);
            txvTitle.setText(forwardMeet.getTitle());
            txvContent.setText(forwardMeet.getContent());
            meetItem.setPadding(0,0,0,0);
            // Cleared so that a rebind replaces the card instead of adding another one.
            transitContainer.removeAllViews();
            transitContainer.addView(meetItem);
            meetItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    /**
     * Same layout pattern as MeetTransitHolder, for a forwarded topic. A topic id of 0 counts as
     * missing, just like a null topic.
     */
    class TopicTransitHolder extends DynamicHeaderHolder{
        public TopicTransitHolder(){
            super();
            transitContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            final ForwardTopic forwardTopic = entity.getForwardTopic();
            if(Helper.isNull(forwardTopic) || forwardTopic.getTopicId() == 0){
                TextView text = new TextView(getContext());
                text.setText("抱歉,此话题已被删除.");
                text.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                text.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5),
                        getContext().getResources().getDimensionPixelSize(R.dimen.bdp_5));
                transitContainer.removeAllViews();
                transitContainer.addView(text);
                return;
            }
            // A new card view is inflated on every successful bind and replaces any previous
            // children.
            View temp = View.inflate(getContext(), R.layout.layout_dynamic_transit_topic ,null);
            ImageView img = (ImageView) findView(temp,R.id.imv_dynamic_transit_topic_icon);
            TextView txvTitle = (TextView) findView(temp,R.id.txv_dynamic_transit_topic_title);
            TextView txvContent = (TextView) findView(temp,R.id.txv_dynamic_transit_topic_content);
            ImageLoader2.loadImage(getContext(),forwardTopic.getIcon()+ "!s1",img);
            txvTitle.setText(forwardTopic.getTitle());
            txvContent.setText(forwardTopic.getContent());
            temp.setPadding(0,0,0,0);
            transitContainer.removeAllViews();
            transitContainer.addView(temp);
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Used for types 0 and 1. It hides the whole content frame, so only the shared header fields
     * show.
     */
    class CircleEmptyHolder extends DynamicHeaderHolder{
        public CircleEmptyHolder(){
            super();
            getView().findViewById(R.id.frl_circle_dynamic_list).setVisibility(View.GONE);
        }
    }

    class CircleDocumentHolder extends DynamicHeaderHolder{
        /**
         * Field initializers run after DynamicHeaderHolder's constructor, so documentHolder
         * already exists when the constructor body below adds its view.
         */
        private ShowDocumentHolder documentHolder = new ShowDocumentHolder(getContext());

        public CircleDocumentHolder(){
            super();
            FrameLayout documentLayout = (FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list);
            documentLayout.removeAllViews();
            documentLayout.addView(documentHolder.getItemView());
        }

        @Override
        public void bindDynamic(Moment entity) {
            // The header must not show the article text, the document view does.
            String content = entity.getContent();
            entity.setContent(null);
            super.bindDynamic(entity);
            // The content is put back straight away so that the document title, the vote handlers
            // and the onPause broadcast still read the original text.
            entity.setContent(content);
            // Binds the document only when no reload flag is set. Otherwise the flag is cleared
            // and the existing document view is kept.
            if(!entity.isToRefresh()){
                documentHolder.bindItem(0, entity);
                return;
            }
            entity.setToRefresh(false);
        }
    }

    /**
     * Link list in the main content frame, and link media in the separate media frame through
     * showInFrame.
     */
    class CircleLinkHolder extends DynamicHeaderHolder{
        private LinkContentHolder linkHolder = new LinkContentHolder(getContext());
        private FrameLayout mediaLayout;

        public CircleLinkHolder(){
            super();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).addView(linkHolder.getItemView());
            mediaLayout = (FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            // The reload flag skips rebinding both the links and the media, so a refresh updates
            // only the shared header fields.
            if(entity.isToRefresh()){
                entity.setToRefresh(false);
                return ;
            }
            linkHolder.bindItem(0, entity);
            linkHolder.showInFrame(mediaLayout, entity, 0);
        }
    }


    /**
     * Puts the VoteListView in the content frame and the image or video chosen by vote media type
     * in the media frame. The reload flag skips both.
     */
    class CirclePhotoHolder extends DynamicHeaderHolder{

        private PhotoContentHolder photoHolder = new PhotoContentHolder(getContext());
        private FrameLayout mediaLayout;

        public CirclePhotoHolder(){
            super();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).addView(photoHolder.getItemView());
            mediaLayout = (FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            if(entity.isToRefresh()){
                entity.setToRefresh(false);
                return ;
            }
            photoHolder.bindItem(0,entity);
            photoHolder.showInFrame(mediaLayout,entity,0);
        }
    }


    /**
     * Puts the two-sided VoteView in the content frame and its media in the media frame. Vote
     * results go to onVoteResult.
     */
    class CircleVoteHolder extends DynamicHeaderHolder{

        private VoteContentHolder voteHolder = new VoteContentHolder(getContext());
        private FrameLayout mediaLayout;

        public CircleVoteHolder(){
            super();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).addView(voteHolder.getItemView());
            mediaLayout = (FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list_media);
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            if(entity.isToRefresh()){
                entity.setToRefresh(false);
                return ;
            }
            voteHolder.bindItem(0, entity);
            voteHolder.showInFrame(mediaLayout, entity, 0);
        }
    }

    /**
     * Places a single VideoContentHolder in the content frame. Its constructor makes its layout
     * the fragment's rootView, which playVideo later fills.
     */
    class CircleVideoHolder extends DynamicHeaderHolder{
        private VideoContentHolder videoHolder = new VideoContentHolder(getContext());

        public CircleVideoHolder(){
            super();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list)).addView(videoHolder.getItemView());
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            if( Helper.isNull(entity)){return ;}
            if(entity.isToRefresh()){
                entity.setToRefresh(false);
                return ;
            }
            // Runs only on a first bind. On a reload the existing player view keeps playing.
            videoHolder.bindItem(0, entity);
        }
    }

    class CircleGridHolder extends DynamicHeaderHolder{
        private GridImageContentHolder gridHolder = new GridImageContentHolder(getContext());
        /**
         * getView() works in this initializer because DynamicHeaderHolder's constructor, which
         * inflates the header, has already finished.
         */
        private FrameLayout gridLayout = (FrameLayout) getView().findViewById(R.id.frl_circle_dynamic_list);

        public CircleGridHolder(){
            super();
            gridLayout.removeAllViews();
            gridLayout.addView(gridHolder.getItemView());
        }

        @Override
        public void bindDynamic(Moment entity) {
            super.bindDynamic(entity);
            List<NewsImage> mediaSerials = entity.getMediaSerials();
            if(entity == null){
                return;
            }
            // An empty media list collapses the frame to 0×0. The LinearLayout params type assumes
            // the frame's parent is a LinearLayout.
            if(mediaSerials.size() == 0){
                gridLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                return;
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, with a bottom margin added. This undoes
            // an earlier collapse.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
            params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10);
            gridLayout.setLayoutParams(params);
            if(!entity.isToRefresh()){
                gridHolder.bindItem(0, entity);
                return;
            }
            entity.setToRefresh(false);
        }
    }

    /**
     * Player layout with a cover, a duration label and a container. bindItem either moves the
     * shared player in, resumes it at a saved position, or shows the cover and waits for a tap on
     * the play button.
     */
    private class VideoContentHolder implements FeedItemView{
        private View rootView;
        private ImageView coverView;
        private VideoRelativeLayout videoContainer;
        private TextView timeView;

        public VideoContentHolder(Context context){
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_exo_video_player, null);
            // Overwrites the fragment's rootView, so the latest holder built is where playVideo
            // and the receiver put the player view.
            DynamicDetailFragment.this.rootView = rootView;
            timeView = (TextView)rootView.findViewById(R.id.txv_video_time);
            coverView = (ImageView) rootView.findViewById(R.id.imv_video_cover);
            videoContainer = (VideoRelativeLayout) rootView.findViewById(R.id.rel_video_container);
        }

        @Override
        public View getItemView() {
            return rootView;
        }

        @Override
        public void bindItem(int pos,final Moment entity) {
                if (Helper.isNull(entity)) {
                    return;
                }
                // A type 7 moment uses the first video of its long-text info. Any other type uses
                // its first media entry, and video stays null when neither exists.
                NewsImage video = null;
                if(entity.getType() == 7 && entity.getLongTextInfo()!= null&&
                        entity.getLongTextInfo().getVideoSerial() != null && entity.getLongTextInfo().getVideoSerial().size()>0){
                    video = entity.getLongTextInfo().getVideoSerial().get(0);
                }else{
                    if(null != entity.getMediaSerials() && entity.getMediaSerials().size() > 0){
                        video = entity.getMediaSerials().get(0);
                    }
                }

                // isPlaying comes from the EXTRA_IS_PLAYING argument. This branch runs when that
                // flag is set and there is no player, no video, or the video already loaded.
                // Example: opened with isPlaying true, EXTRA_CUR_POSITION 5000 and a null static
                // player, it takes the first inner case, sets shouldResumeVideo, and playVideo
                // resumes at 5000.
                if(isPlaying && (videoPlayer == null || video == null || TextUtils.equals(video.getUrl(),videoPlayer.getPlayUrl()))){
                    if(isPlaying&&Helper.isNull(videoPlayer)){
                        Logger.log("video play --- > entity bind 33 "+entity+" "+playPosition+" "+videoPlayer);
                        shouldResumeVideo = true;
                        // Marks the host activity's result OK before playing, so whatever opened
                        // this screen gets RESULT_OK when it closes.
                        getActivity().setResult(Activity.RESULT_OK,new Intent());
                        playVideo(entity);
                        return;
                    }
                    entity.setPlaying(false);
                    if(null != videoPlayer) {
                        Logger.log("video play --- > entity bind 3 "+entity+" "+playPosition+" "+videoPlayer);
                        // Hides the cover and moves the existing player view into this holder's
                        // frame. The view is detached from its old parent first, because a view
                        // can have only one parent.
                        rootView.findViewById(R.id.rel_video_bg).setVisibility(View.GONE);
                        FrameLayout frlContainer = (FrameLayout) rootView.findViewById(R.id.frl_video);
                        frlContainer.removeAllViews();
                        if(videoPlayer.getPlayerView().getParent() != null){
                            ( (ViewGroup) videoPlayer.getPlayerView().getParent()).removeAllViews();
                        }
                        frlContainer.addView(videoPlayer.getPlayerView());
                        try{
                            // Restarts only when the URL differs. Any exception from the
                            // comparison or the play call is swallowed, and the player stays as it
                            // was.
                            if(!video.getUrl().equals(videoPlayer.getPlayUrl())) {
                                videoPlayer.play(video.getUrl());
                            }
                        }catch (Exception e){}
                    }
                }else {
                    Logger.log("video play --- > entity bind "+entity+" "+playPosition+" "+videoPlayer);
                    // A positive saved position resumes the shared player and seeks to it, instead
                    // of waiting for the user to tap play.
                    if (playPosition>0) {
                        entity.setPlaying(false);
                        if (null != videoPlayer) {
                            videoPlayer.resume();
                            videoPlayer.seekTo(playPosition);
                            rootView.findViewById(R.id.rel_video_bg).setVisibility(View.GONE);
                            FrameLayout frlContainer = (FrameLayout) rootView.findViewById(R.id.frl_video);
                            frlContainer.removeAllViews();
                            if(videoPlayer.getPlayerView().getParent() != null){
                                ( (ViewGroup) videoPlayer.getPlayerView().getParent()).removeAllViews();
                            }
                            frlContainer.addView(videoPlayer.getPlayerView());
                            Logger.log("video play --- > entity bind 2  "+videoPlayer.getCurrentPosition());
                            try{
                                if(!video.getUrl().equals(videoPlayer.getPlayUrl())) {
                                    videoPlayer.play(video.getUrl());
                                }
                            }
                            catch (Exception e){
                            }
                        }
                    }else {
                        // Shows the cover and duration and waits for a tap. A tap goes to
                        // onClick's imv_video_play branch, which resolves the URL and plays.
                        rootView.findViewById(R.id.imv_video_play).setOnClickListener(DynamicDetailFragment.this);
                        videoContainer.setFormDetail(true);
                        if (Helper.isNotNull(video)) {
                            ImageLoader2.loadImage(getContext(), video.getCoverUrl(), coverView);
                            timeView.setText(TextUtils.isEmpty(video.getTitle()) ? "" : video.getTitle());
                        }
                        // Stops and releases a player left over from earlier, because this path
                        // starts from the cover.
                        if (null != videoPlayer) {
                            videoPlayer.stop();
                            videoPlayer.release();
                        }
                    }
                }
                // Overwrites the moment's content with what videoContainer.buildContent returns,
                // so later header reads see the rebuilt text. The early return in the no-player
                // case skips this step.
                entity.setContent(videoContainer.buildContent(entity));
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        @Override
        public void showInFrame(FrameLayout frame, Moment item, int position) {

        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    /**
     * Does nothing without an activity or a link. While a check is running, isLinkCheckEnabled is
     * false and further taps are ignored until the result arrives.
     */
    private void openLink(final LinkItem entity) {
        if( Helper.isNull(getActivity())){return ;}
        if(Helper.isNull(entity)){
            return ;
        }
        final String linkUrl = entity.getUrl();
        if(isLinkCheckEnabled){
            Context context = getContext();
            if(NetworkHelper.isNetworkAvailable(context)){
                checkLinkValid(linkUrl, new VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        // Re-enables link taps whatever the result was. This is the only place in
                        // the file that sets the flag back to true.
                        isLinkCheckEnabled = true;
                        if(visible){
                            Intent intent = new Intent(getActivity(),DetailActivity.class);
                            // A valid link opens TimelineWebFragment in DetailActivity with the
                            // URL, the title and the whole current moment as a parcelable.
                            intent.putExtra("FRG_NAME",TimelineWebFragment.class.getName());
                            Bundle params = new Bundle();
                            params.putString("WEB_PAGE_URL",linkUrl);
                            params.putString("WEB_PAGE_TITLE",entity.getTitle());
                            params.putParcelable("WEB_PAGE_DYNAMIC",dynamicItem);
                            intent.putExtra("FRG_BUNDLE",params);
                            startActivity(intent);

                        }else {
                          // An invalid link shows a prompt containing the link's title and URL
                          // instead of opening anything.
                          PromptDialogFragment promptDialogFragment = new PromptDialogFragment(entity.getTitle()+":"+linkUrl+"是无效链接");
                            promptDialogFragment.showDialog(getChildFragmentManager());
                        }
                    }
                });
            }else {
                ActivityHelper.showToast("网络不给力，请检查网络！");
            }
        }
    }


    public class LinkContentHolder implements FeedItemView{

        private DynamicLinkListView rootView;

        /**
         * Every link tap inside the list is passed to openLink, which checks the URL before
         * opening it.
         */
        public LinkContentHolder(Context context) {
            rootView = new DynamicLinkListView(context,null);
            rootView.setLinkClickListener(new DynamicLinkListView.LinkClickListener() {
                @Override
                public void onLinkClick(LinkItem link) {
                    openLink(link);
                }
            });
        }

        @Override
        public View getItemView() {
            return rootView;
        }

        @Override
        public void bindItem(int pos,Moment item) {
            rootView.setLinks(item.getLinkInfo());
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        /**
         * Media type 1 shows a square image grid, 2 builds a video holder, and any other value
         * hides the frame.
         */
        @Override
        public void showInFrame(FrameLayout frame, Moment item, int position) {
            int type = item.getVoteMediaType();
            if (1 == type) {
                frame.setVisibility(View.VISIBLE);
                GridImageView grid = (GridImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_image, null);
                frame.removeAllViews();
                frame.addView(grid);
                grid.setItemInfo(13, "" + item.getMomentId(), "", "", "");
                List<NewsImage> mediaSerils = item.getMediaSerials();
                if(item == null){
                    return;
                }
                // No images collapses the frame to 0×0. A later bind that has images sets
                // full-width params again with a bottom margin.
                if(mediaSerils.size() == 0){
                    frame.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                    return;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10);
                frame.setLayoutParams(params);
                grid.setSquare(true);
                grid.setImages(item.getMediaSerials());
            } else if (2 == type) {
                frame.setVisibility(View.VISIBLE);
                frame.removeAllViews();
                VideoContentHolder videoHolder = new VideoContentHolder(getContext());
                frame.addView(videoHolder.getItemView());
                videoHolder.bindItem(position,item);
            }else{
                frame.setVisibility(View.GONE);
            }
        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }

        public void setFromTransit(boolean isFromTransit) {
            rootView.setFromTransit(isFromTransit);
        }
    }

    /**
     * Two-sided vote with optional media. A tap on a side opens the vote option photos at index 0
     * or 1, and the vote result goes to onVoteResult.
     */
    private class VoteContentHolder implements FeedItemView {
        private View rootView;
        private VoteOptionsView voteOptionsView;
        private ArrayList<PhotoInfo> photoList = new ArrayList<>();
        private VoteView voteView;
        private TextView tipView;

        public VoteContentHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_vote,null);
            voteOptionsView = (VoteOptionsView) rootView.findViewById(R.id.vot_dynamic);
            voteView = (VoteView) rootView.findViewById(R.id.vtv_dynamic);
            tipView = (TextView) rootView.findViewById(R.id.txv_dynamic_vote_tips);
            tipView.setVisibility(View.GONE);
        }

        private void openPhotoView(ArrayList<PhotoInfo> photoInfoList, boolean left) {
            Intent intent = new Intent(getContext(), PhotoViewActivityNew.class);
            intent.putExtra("extra_photo_info", photoInfoList);
            // The left side opens at index 0 and the right at index 1, so the option photo list is
            // expected to hold at least two entries.
            intent.putExtra("extra_position", left ? 0 : 1);
            getContext().startActivity(intent);
        }


        @Override
        public View getItemView() {
            return rootView;
        }

        @Override
        public void bindItem(int pos,Moment item) {
            // The fragment is registered as the result callback after the item is set, so a
            // finished vote reaches onVoteResult.
            voteView.setVoteItem(0,item);
            voteView.setVoteResultCallBack(DynamicDetailFragment.this);
            voteOptionsView.setupData(item);
            voteView.setOnCircleClickListener(new VoteView.CircleClickListener() {
                @Override
                public void onSideTap(boolean bySelf) {
                    if(Helper.isNull(voteOptionsView)){
                        return;
                    }
                    // The side flag from the vote view is passed straight through as the left or
                    // right choice.
                    openPhotoView(voteOptionsView.getPhotoViewList(),bySelf);
                }

                @Override
                public void onCircleTap() {

                }

                @Override
                public void onCircleTouch(MotionEvent motionEvent) {

                }
            });
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        @Override
        public void showInFrame(FrameLayout frame, final Moment item, int position) {
            int type = item.getVoteMediaType();
            if (1 == type) {
                frame.setVisibility(View.VISIBLE);
                final PhotoImageView imageView = new PhotoImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int widthPiece = (getContext().getResources().getDisplayMetrics().widthPixels
                        - (int) (48F * getContext().getResources().getDisplayMetrics().density)) / 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,widthPiece);
                frame.removeAllViews();
                frame.addView(imageView,params);

                if(item.getMediaSerials() == null || item.getMediaSerials().size() == 0){
                    return;
                }
                // Same single-image handling as PhotoContentHolder.showInFrame: a suffixed
                // thumbnail, one viewer entry at position 0 and a 400 ms tap lock.
                ImageLoader2.loadImage(getContext(), item.getMediaSerials().get(0).getUrl() + "!V9", imageView);
                final PhotoInfo photoInfo = new PhotoInfo();
                ImageInfo info = new ImageInfo();
                info.setThumbUrl(item.getMediaSerials().get(0).getUrl()+"!V9");
                info.setUrl(item.getMediaSerials().get(0).getUrl());
                info.setWidth(item.getMediaSerials().get(0).getWidth());
                info.setHeight(item.getMediaSerials().get(0).getHeight());
                photoInfo.setImageInfo(info);
                photoList.clear();
                photoList.add(photoInfo);
                imageView.setUrl(item.getMediaSerials().get(0).getUrl());
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        photoInfo.setImageInfo(imageView.getInfo());
                        return true;
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isGifUrl(item.getMediaSerials().get(0).getUrl());
                        photoInfo.setImageInfo(imageView.getInfo());
                        Intent intent = new Intent(getContext(), PhotoViewActivityNew.class);
                        intent.putExtra("extra_photo_info",photoList);
                        intent.putExtra("extra_position",0);
                        getContext().startActivity(intent);
                        imageView.setClickable(false);
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setClickable(true);
                            }
                        },400);
                    }
                });
            } else if (2 == type) {
                frame.setVisibility(View.VISIBLE);
                frame.removeAllViews();
                VideoContentHolder videoHolder = new VideoContentHolder(getContext());
                frame.addView(videoHolder.getItemView());
                videoHolder.bindItem(position,item);
            }else{
                frame.setVisibility(View.GONE);
            }

        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    /**
     * A square image grid over the moment's media. A null item leaves the grid as it was.
     */
    private class GridImageContentHolder implements FeedItemView{

        private GridImageView gridView;

        public GridImageContentHolder(Context context) {
            gridView = (GridImageView) LayoutInflater.from(context).inflate(R.layout.layout_grid_image, null);
        }

        @Override
        public View getItemView() {
            return gridView;
        }

        @Override
        public void bindItem(int pos,Moment item) {
            if(item == null){
                return;
            }
            gridView.setSquare(true);
            gridView.setImages(item.getMediaSerials());
            // The moment id is passed to the grid as text. The other arguments are fixed values.
            gridView.setItemInfo(13,""+item.getMomentId(),"","","");
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        @Override
        public void showInFrame(FrameLayout frame, Moment item, int position) {

        }

        @Override
        public void setStateListener(FeedItem callback) {

        }

        @Override
        public void setActionListener(FeedActionListener listener) {

        }
    }

    private VideoEvent.VideoCompletionListener videoListener = new VideoEvent.VideoCompletionListener() {
        @Override
        public void onCompletion(VideoEvent event) {
        }
    };

    /**
     * Sets the static flag before leaving, so that onPause skips pausing, and hands the shared
     * player to the full-screen activity. Because startActivityForResult is called on the
     * activity, the result goes to the activity and not to this fragment.
     */
    private FullScreenListener fullScreenListener = new FullScreenListener() {
        @Override
        public void fullScreen() {
            isReturningFromFullScreen = true;
            Intent intent = new Intent(getActivity(), FullScreenVideoActivityNew.class);
            FullScreenVideoActivityNew.setVideoPlay(videoPlayer);
            getActivity().startActivityForResult(intent, 0);
        }
    };
    private PlayerStateListener completionListener = new PlayerStateListener() {
        @Override
        public void onShare() {
            onVideoCompleted();
        }
    };

    private View videoView;
    /**
     * Static, so every instance of this fragment shares one player. onDestroy in any instance
     * releases it and sets it to null for all of them.
     */
    private static VideoPlayer videoPlayer;

    /**
     * Created once by registerReceivers and unregistered in onDestroy. A null value makes
     * unregistering do nothing.
     */
    private DynamicBroadcastReceiver dynamicReceiver;

    private DynamicHeaderHolder headerHolder;
    private TextView goToTopicView;
    /**
     * Casting to RelativeLayout.LayoutParams requires the pull-to-refresh view's parent to be a
     * RelativeLayout. The margins are set on the existing params object.
     */
    private void setupTopicHeader(View contentView) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) getPullToRefreshLayout().getLayoutParams();
        lps.rightMargin = getResources().getDimensionPixelSize(R.dimen.bdp_10);
        lps.topMargin = getResources().getDimensionPixelSize(R.dimen.bdp_10);
        lps.leftMargin = getResources().getDimensionPixelSize(R.dimen.bdp_10);
        lps.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bdp_5);
        goToTopicView = (TextView) contentView.findViewById(R.id.txv_dynamic_detail_go_to_topic);
    }

    /**
     * 底部相关推荐实现
     */
    private void bindFooterItem(View footerView, final FooterItem item){
        final PhotoImageView imvNews = (PhotoImageView) footerView.findViewById(R.id.imvNews1);
        TextView txvNewsTitle = (TextView) footerView.findViewById(R.id.txvNewsTitle1);
        TextView txvNewsTimeLabel = (TextView) footerView.findViewById(R.id.txvNewsTimeLabel1);
        RelativeLayout rlNews = (RelativeLayout) footerView.findViewById(R.id.rlNews1);
        ImageView imvNewsExpressPlayIcon = (ImageView) footerView.findViewById(R.id.imvNewsExpressPlayIcon1);
        TextView txvNewsExpressPlayTime = (TextView) footerView.findViewById(R.id.txvNewsExpressPlayTime1);
        imvNews.setTextScale(0.6f);
        txvNewsTimeLabel.setVisibility(View.GONE);
        Logger.log("get footerList --- > uri : " + item.getType() + " " + item.getSubType() + " " + item.getCoverPic() );
        //图片地址
        String uri = item.getCoverPic();
        // Any cover path that does not start with "http" gets a fixed base prefix. Because this is
        // a prefix match, "https" addresses are left unchanged too.
        if(!uri.startsWith("http")){
            uri = "http://static.media.example/" + uri;
        }
        ImageLoader2.loadImage(getActivity(),uri,imvNews);

        //标题
        txvNewsTitle.setText(item.getTitle());
        rlNews.setVisibility(View.VISIBLE);
        rlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a recommendation sends the fixed action code 10 with the item's id and
                // no user id.
                DordafenShareManager.getInstance().shareUserId(getActivity(), 10,item.getId(),null);

            }
        });

        // Both fields must be numeric strings, or parseInt throws NumberFormatException. The
        // subtype is parsed only when the type is not 3, because || short-circuits.
        if(Integer.parseInt(item.getType()) == 3 || Integer.parseInt(item.getSubType()) == 1){
            imvNewsExpressPlayIcon.setVisibility(View.VISIBLE);
        } else {
            imvNewsExpressPlayIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Shows at most three recommended items from dynamicItem, so getRecommendList must not return
     * null. With three items, dividers follow the first and second only.
     */
    private View createFooterView(){
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_footerview, null, false);
        LinearLayout contentLayout = (LinearLayout) footer.findViewById(R.id.ll_dordafen_content_footerview);
        List<FooterItem> list = dynamicItem.getRecommendList();
        for(int i = 0;i < 3;i++) {
            if(i >= list.size()){
                break;
            }
            FooterItem item = list.get(i);
            View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_footerview, null, false);
            contentLayout.addView(childView);
            bindFooterItem(childView,item);
            //分割线

            if(i<2){
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(R.color.color_eeeeee);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.topMargin = DisplayUtils.dp2px(getActivity(),10);
                params.bottomMargin = DisplayUtils.dp2px(getActivity(),10);
                contentLayout.addView(imageView,params);
            }
        }

        ((LinearLayout)footer.findViewById(R.id.ll_dordafen_footerview)).addView(createBottomBar());
        return footer;
    }


    private View createBottomBar(){
        View view = View.inflate(getActivity(), R.layout.layout_dynamic_footer_view, null);
        view.findViewById(R.id.lin_dynamic_detail_footer).setOnClickListener(this);
        return view;
    }

    /**
     * The title is set before the activity check. The right toolbar button is turned on in the
     * toolbar and its image view is set to GONE; it keeps this fragment as its click listener.
     */
    private void setupToolbar() {
        mToolbarAction.setTitle("动态详情");
        FragmentActivity activity = getActivity();
        if(Helper.isNull(activity)){
            return;
        }
        if(!(activity instanceof BaseActivity)){
            return;
        }
        ToolBarView toolBarView = ((BaseActivity) activity).getToolBarView();
        if(Helper.isNull(toolBarView)){
            return;
        }
        toolBarView.setRightImbVisibility(View.VISIBLE);
        ImageView rightView = toolBarView.getRightImb();
        rightView.setVisibility(View.GONE);
        rightView.setImageResource(R.drawable.selector_btn_other);
        rightView.setOnClickListener(this);
    }


    private List<Praise> likeUserList;
    private PraiseAvatarAdapter likeUserAdapter;
    private CustomPopupWindow loadingDialog;
    /**
     * Does nothing when there is no dialog or it is not showing. Otherwise it dismisses the dialog
     * and drops the reference. onClick calls it before handling any tap.
     */
    private void dismissLoading() {
        if(Helper.isNull(loadingDialog)){
            return;
        }
        if(!loadingDialog.isShowing()){
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    //Models.
    private Topic topicInfo;
    private boolean canCancelTop;
    private int cancelTopicId;
    private Moment dynamicItem;
    private CommentItem commentInfo;
    private String dynamicId;
    private CommentAdapter adapter;
    /**
     * Starts at 1. Pull-to-refresh resets it to 1 and load-more increments it before loadComments
     * sends it.
     */
    private int pageIndex = 1;
    private CommentItem highlightedComment;
    /**
     * -1 means no comment is selected. onItemAction stores the position when a comment's more
     * action fires.
     */
    private int selectedCommentPosition = -1;
    /**
     * Copied from EXTRA_IS_PLAYING in onCreate. VideoContentHolder uses it to decide whether to
     * take over the running playback.
     */
    private boolean isPlaying;
    /**
     * Copied from EXTRA_CUR_POSITION in onCreate. A positive value makes video binds and playVideo
     * seek there.
     */
    private int playPosition = 0;
    /**
     * Set only on the path where the screen opens with a playing flag and no player exists.
     * playVideo then resumes at playPosition instead of starting over.
     */
    private boolean shouldResumeVideo;
    private ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();

    private void prepareLayout() {
    }

    private void onToolbarRightClick(View v) {
        if(Helper.isNull( dynamicItem)){
            return;
        }
    }

    /**
     * Needs both an activity and a loaded moment. The OK button calls onDeleteConfirmed, and a
     * touch outside the dialog dismisses it.
     */
    private void showDeleteConfirm() {
        if( Helper.isNull(getActivity())){return ;}
        if(Helper.isNull(dynamicItem)){
            return;
        }
        AlertDialogFragment dialog = new AlertDialogFragment("确定要删除动态吗？");
        dialog.setOkListener(new AlertDialogFragment.DialogCallback() {
            @Override
            public void onResult(DialogInterface dialog) {
                onDeleteConfirmed();
            }
        });
        dialog.showDialog(getFragmentManager());
        dialog.setCancelOnTouchOutside(true);
    }


    private void onLikeMoreClick() {
    }


    private void onVideoCompleted() {
    }

    private void onDeleteConfirmed() {
    }

    private void onCancelTopClick() {
        if( Helper.isNull(getActivity())){return ;}
        if(Helper.isNull(dynamicItem)){
            return;
        }
    }

    /**
     * Sends the fixed action code 3 with the comment's moment id and the commenter's id.
     */
    private void openComment(final CommentItem item) {
        if( Helper.isNull(getActivity())){return ;}
        if(Helper.isNull(item)){
            return;
        }
        Logger.log("comment entity ---- >"+item.getUserId()+" "+dynamicItem.getUserId()+" "+item.getMomentId()+" "+dynamicItem.getMomentId());
        DordafenShareManager.getInstance().shareUserId(getActivity()
                , 3, ""+item.getMomentId(), ""+item.getUserId());
    }

    /**
     * Ignores the comment argument and uses the loaded moment's id and author id, so it requires
     * dynamicItem to be set.
     */
    private void openUserDetail(final CommentItem item) {
        if( Helper.isNull(getActivity())){return ;}
        DordafenShareManager.getInstance().shareUserId(getActivity()
                , 3, ""+dynamicItem.getMomentId(), ""+dynamicItem.getUserId());
    }

    /**
     * With a network connection and a non-empty id, posts {"id": dynamicId} and returns. Without a
     * network it shows a toast and sets the no-network status. An empty id returns after its toast
     * without changing the status.
     */
    private void loadDynamicDetail() {
        if(NetworkHelper.isNetworkAvailable(getContext())){
            if(TextUtils.isEmpty(dynamicId)){
                ActivityHelper.showToast("该动态不存在");
                return;
            }
            JSONObject object = new JSONObject();
            try{
                object.put("id",dynamicId);
            }catch (Exception e){
                e.printStackTrace();
            }
            postForResult(ApiPaths.MOMENT_DETAIL,object.toString(), new ApiCallback( MomentListHolder.class
            ){
                 @Override
                 public boolean onFail(int errorCode){
                     // Returning false passes failure handling on to the shared callback code,
                     // after the status is set.
                     setStatus(10006);
                     return false;
                 }
                 @Override
                  public boolean onSuccess (Object result){

                         return handleMomentList((MomentListHolder) result);

                 }
                public boolean handleMomentList(MomentListHolder entity){
                    if(Helper.isNull(entity)){
                        return false;
                    }
                    final Moment item = entity.getList();
                    Logger.log("get footerList --- > "+(item == null ? null : item.getCoverPic()));
                    if(Helper.isNull(item)){
                        return false;
                    }
                    // The response can arrive after the fragment is detached, and then getActivity
                    // and the views can no longer be used.
                    if (!isAdded()) {
                        return false;
                    }
                    dynamicItem = item;

                    // The footer is rebuilt from each response's recommendation list, replacing
                    // the previous one.
                    if(adapter != null){
                        adapter.setFooterView(createFooterView());
                    }
                    //这里设置一个 flag 是否刷洗了view rootView
                    if(Helper.isNotNull(headerHolder)&& dynamicItem.getType()!= 7)
                        dynamicItem.setToRefresh(true);
                    dynamicItem = item;
                    // The holder type is chosen once, from the first loaded moment. Later reloads
                    // reuse it even if the type has changed.
                    if(Helper.isNull(headerHolder)){
                        adapter.setHeaderView(createTransitHolder());
                    }
                    headerHolder.bindDynamic(item);
                    //加载评论列表
                    loadComments();
                    return true;
                }
            });
            return;
        }else{
            ActivityHelper.showToast("网络不给力，请检查网络！");
        }
        setStatus(10004);

    }

    /**
     * Same network and id guards as loadDynamicDetail. It posts the moment id and the page number,
     * both as strings.
     */
    private void loadComments() {
        if(NetworkHelper.isNetworkAvailable(getContext())){
            if(TextUtils.isEmpty(dynamicId)){
                ActivityHelper.showToast("该动态不存在");
                return;
            }
            JSONObject object = new JSONObject();
            try{
                object.put("moment_id",dynamicId);
                object.put("page",""+pageIndex);
            }catch (Exception e){
                e.printStackTrace();
            }
            postForResult(ApiPaths.MOMENT_COMMENT_LIST,object.toString(), new ApiCallback(
                         CommentListResponse.class
            ){
                @Override
                public boolean onSuccess(Object result) {
                    return handleComments((CommentListResponse)result);
                }

                @Override
                public boolean onFail(int errorCode) {
                    return false;
                }

                public boolean handleComments (CommentListResponse entity){
                    if (Helper.isNull(entity)) {
                        return false;
                    }
                    final List<CommentItem> list = entity.getComments();
                    if (Helper.isNull(list)) {
                        return false;
                    }
                    if (!isAdded()) {
                        return false;
                    }

                    // Page 1 empties the adapter before adding, so a refresh does not mix old and
                    // new comments.
                    if (pageIndex == 1) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The cap counts rows already in the adapter, so at most three comments ever
                    // show. Example: page 1 returns 10 and 3 are kept; load-more then adds none
                    // from page 2.
                    for (CommentItem item : list) {
                        if(adapter.getItems().size()>=3){
                            break;
                        }
                        adapter.getItems().add(item);
                    }
                    // A nonzero hasMore puts the refresh layout in state 0, and zero puts it in
                    // state 6, which ends load-more.
                    if (!Helper.isNull(entity) && entity.getHasMore() != 0) {
                        getPullToRefreshLayout().setState(0);
                    } else {
                        getPullToRefreshLayout().setState(6);
                    }
                    // After 500 ms, the comment passed in the arguments becomes the highlighted
                    // one. The Handler is created on the calling thread, so the delayed run
                    // happens on that thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(Helper.isNotNull(commentInfo)){
                                highlightedComment = commentInfo;
                            }
                        }
                    },500);

                    if(headerHolder != null){
                        headerHolder.setCommentBackground(adapter.getItems().size() == 0);
                    }
                    setStatus(10006);
                    return true;
                }
            });
            return;
        }else{
            ActivityHelper.showToast("网络不给力，请检查网络！");
        }
        setStatus(10004);
    }



    /**
     * Builds the header holder for dynamicItem's type, stores it in headerHolder as a side effect,
     * and returns its view for the adapter. Types 0 and 1 share the empty holder, unknown types
     * get the base holder, and dynamicItem must not be null.
     */
    private View createTransitHolder(){
        switch (dynamicItem.getType()){
            case 0:
            case 1:
                headerHolder = new CircleEmptyHolder();
                break;
            case 2:
                headerHolder = new CircleGridHolder();
                break;
            case 3:
                headerHolder = new CircleVideoHolder();
                break;
            case 4:
                headerHolder = new CircleVoteHolder();
                break;
            case 5:
                headerHolder = new CirclePhotoHolder();
                break;
            case 6:
                headerHolder = new CircleLinkHolder();
                break;
            case 7:
                headerHolder = new CircleDocumentHolder();
                break;
            case 8:
                headerHolder = new TransitHolder();
                break;
            case 9:
                headerHolder = new MeetTransitHolder();
                break;
            case 10:
                headerHolder = new TopicTransitHolder();
                break;
            default:
                headerHolder = new DynamicHeaderHolder();
                break;
        }
        return headerHolder.getView();
    }


    /**
     * Static, so it survives the trip to the full-screen activity. fullScreen sets it, onPause
     * reads it to skip pausing, and onResume clears it.
     */
    private static boolean isReturningFromFullScreen = false;


    /**
     * Creates the player first if either the view or the static player is missing. It then picks
     * the video in this order: long-text video for type 7, the forwarded moment's first media for
     * type 8, then the moment's own first media.
     */
    private void playVideo(final Moment entity){
        Logger.log("video play --- > 22 "+entity+" "+videoPlayer+" ");
        if(Helper.isNull(entity)){
            return;
        }
        if(Helper.isNull(videoView) || Helper.isNull(videoPlayer)){
            initVideoPlayer(entity);
        }
        // The width percent is applied before the video is chosen, so it is set even when no video
        // is found.
        videoPlayer.setWidthPercent(entity.getWidthPercent());
        NewsImage video = null;
        if(entity.getType() == 7 && entity.getLongTextInfo()!= null&&
                entity.getLongTextInfo().getVideoSerial() != null && entity.getLongTextInfo().getVideoSerial().size()>0){
            video = entity.getLongTextInfo().getVideoSerial().get(0);
        }else{
            if(entity.getType() == 8 && entity.getForwardMoment()!= null&&entity.getForwardMoment().getMediaSerials() != null && entity.getForwardMoment().getMediaSerials().size()>0){
                video = entity.getForwardMoment().getMediaSerials().get(0);
            }else {
                if(null != entity.getMediaSerials() && entity.getMediaSerials().size() > 0){
                    video = entity.getMediaSerials().get(0);
                }
            }
        }
        Logger.log("video play --- > "+video+" "+videoPlayer+" ");
        // Moves the player view into the current rootView's frame, detaching it from any old
        // parent, because a view can have only one parent.
        if(rootView != null){
            View imvBackground = rootView.findViewById(R.id.rel_video_bg);
            imvBackground.setVisibility(View.GONE);
            FrameLayout frlContainer = (FrameLayout) rootView.findViewById(R.id.frl_video);
            frlContainer.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) videoView.getParent();
            if(viewGroup != null){
                viewGroup.removeAllViews();
            }
            frlContainer.addView(videoView);
        }
        Logger.log("video play --- > "+(video == null ? null : video.getUrl())+" "+videoPlayer+" "+playPosition);

        if(Helper.isNotNull(video)){
            // Resets to the start first. The resume branch below then seeks to the saved position.
            videoPlayer.seekTo(0);
            videoPlayer.setTitle(entity.getContent());
            videoPlayer.setCoverVisibility(0);
            // Resumes only when the screen opened mid-playback and has a positive position. For
            // example, with playPosition 5000 it sets the source, seeks to 5000 and starts,
            // instead of calling play, which starts from the beginning.
            if(shouldResumeVideo && playPosition>0){
                videoPlayer.setPlaySource(video.getUrl());
                videoPlayer.seekTo(playPosition);
                videoPlayer.start();
            }else {
                videoPlayer.play(video.getUrl());
            }
            ImageLoader2.loadImage(getActivity(),video.getCoverUrl(),videoPlayer.getCoverView());
        }
    }

    /**
     * Inflates the player view with MATCH_PARENT params and builds the shared static player on it.
     * The builder calls hide most of the controls and connect the fragment's full-screen and state
     * listeners.
     */
    private void initVideoPlayer(Moment entity) {
        videoView = View.inflate(getActivity(),R.layout.simple_player_view_player,null);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(mLayoutParams);
        videoPlayer = new VideoPlayer(getActivity(),videoView);
        // Orientation 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, the value the
        // broadcast receiver sets by name.
        videoPlayer.setTitle(entity.getContent()).setScaleType(0).setFullScreenOrientation(6).setLooping(false).hideTitleBar(true).hideBackButton(true).showThumbnail(true).forbidTouch(false).hideRotation(true).hideCenterPlayer(true).hideBottomBar(true).hideMenu(true).setFullScreenListener(fullScreenListener).setPlayerStateListener(completionListener);
        videoPlayer.setOnCompletionListener(videoListener);

    }

    /**
     * Replaces the player that every instance shares. The next onResume or receiver update puts
     * this fragment's listeners back on it.
     */
    public static void setVideoPlayer(VideoPlayer videoPlayer) {
        Logger.log("video play --- >playerview  "+DynamicDetailFragment.videoPlayer+" ");
        DynamicDetailFragment.videoPlayer = videoPlayer;
    }

    /**
     * 判断是否为GIF
     * @param path GIF地址
     * @return  布尔值
     */
    private boolean isGifUrl(String path){
        // Compares the text after the last dot, case-sensitively. "a/b.gif" gives true, "a/b.GIF"
        // gives false, and "a/b.gif?x=1" gives false because the extension then reads "gif?x=1".
        if (!TextUtils.isEmpty(path)) {
            int lastP = path.lastIndexOf(".");
            if (lastP >= 0 && lastP < path.length()) {
                String ext = path.substring(lastP + 1);
                return TextUtils.equals("gif", ext);
            }
        }
        return false;
    }

    /**
     * The network lookup runs on a new thread, because HttpURLConnection must not run on the main
     * thread. Playback then goes back to the UI thread.
     */
    private void resolveAndPlayVideo(final Moment entity) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                // getActivity is read on the worker thread. If it is null, the success path throws
                // into the catch, and the catch then skips its UI work.
                final Activity activity = getActivity();
                try{
                    // A missing first media makes the next line throw. The catch then hides the
                    // progress bar and shows the play button again.
                    NewsImage video = getFirstMedia(entity);
                    video.setRealUrl( resolveRedirect(video.getUrl()));
                    Logger.log("action play --- > real url "+videoView+" "+video.getUrl());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment can detach while the lookup runs, and then playing into
                            // its views is skipped.
                            if(!isAdded()){
                                return;
                            }
                            activity.findViewById(R.id.pb_video_play).setVisibility(View.GONE);
                            playVideo(entity);
                        }
                    });
                }catch (Exception e){
                    Logger.log("action play --- > resolve failed "+e);
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View progress = activity.findViewById(R.id.pb_video_play);
                                if(progress != null){
                                    progress.setVisibility(View.GONE);
                                }
                                View playButton = activity.findViewById(R.id.imv_video_play);
                                if(playButton != null){
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Returns the URL once a request to it answers 200. Otherwise it repeats the request at the
     * Location header. HttpURLConnection already follows same-protocol redirects by default, so
     * this recursion sees only the 3xx answers it leaves alone, such as a switch between http and
     * https.
     */
    private String resolveRedirect( final String url ) throws IOException {
        URL obj = new URL( url );
        HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
        if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
            return url;
        }
        // A non-redirect error has no Location header, so new URL(null) throws
        // MalformedURLException, an IOException that resolveAndPlayVideo catches.
        return resolveRedirect( conn.getHeaderField( "location" ) );
    }


    public void pauseVideo(){
        if(videoPlayer != null){
            videoPlayer.pause();
        }
    }

    /**
     * Vote responses are ignored. The vote handlers have already updated the local model and the
     * header before or after posting.
     */
    private final ApiCallback voteCallback = new ApiCallback(BaseResponse2.class) {
        @Override
        public boolean onSuccess(Object data) {
            return false;
        }

        @Override
        public boolean onFail(int errorCode) {
            return false;
        }
    };

    private void recordSingleVote(Moment entity) {
        if( Helper.isNull(getActivity())){return ;}
        if(Helper.isNull(entity)){
            return;
        }
        VoteRequest voteRequest = new VoteRequest();
        voteRequest.setMomentId(entity.getMomentId());
        // Sends the option that onVoteResult stored just before: 1 for left and 2 for right.
        voteRequest.setVoteOption(entity.getVoteInfo().getSelectedOption());
        postForResult(ApiConfig.ApiPaths.VOTE, GsonUtils.toJson(voteRequest), voteCallback);
    }

    private void recordMultiVote(Moment entity) {
        if(Helper.isNull(getActivity())){
            return;
        }
        if(Helper.isNull(entity)){
            return;
        }
        MultiVoteRequest multiVoteRequest = new MultiVoteRequest();
        multiVoteRequest.setMomentId(entity.getMomentId());
        String voiteIds = "";
        // Joins the chosen option ids with commas and no trailing comma. ["3","7"] gives "3,7".
        // Each element must be a String, as onVoteSubmit stores them.
        List list = entity.getListVoteInfo().getChooseOptions();
        for(int i = 0;i < list.size();i++){
            voiteIds += (String)list.get(i);
            if(i != list.size() - 1){
                voiteIds += ",";
            }

        }
        multiVoteRequest.setListVoteOption(voiteIds);
        postForResult(ApiConfig.ApiPaths.LIST_VOTE, GsonUtils.toJson(multiVoteRequest), voteCallback);
    }

    /**
     * Registers the same receiver both system-wide and with LocalBroadcastManager, so the
     * video-state action is received from either source.
     */
    private void registerReceivers(){
        IntentFilter filter = null;
        if(dynamicReceiver == null){
            dynamicReceiver = new DynamicBroadcastReceiver();
            filter = new IntentFilter() ;
            filter.addAction("ACTION_UPDATE_VIDEO_STATE");
            filter.addAction("DYNAMIC_CREATE_SUCCESS");
            filter.addAction("DYNAMIC_DELETE_SUCCESS");
        }
        getContext().registerReceiver(dynamicReceiver, filter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dynamicReceiver, filter);
    }

    /**
     * Unregisters from both places that registerReceivers used. A null receiver, for example when
     * onCreate had no arguments, makes this a no-op.
     */
    private void unregisterReceivers(){
        if(dynamicReceiver != null){
            getContext().unregisterReceiver(dynamicReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dynamicReceiver);
        }
    }

    /**
     * Uses the same priority as playVideo. A type 8 moment whose forwarded copy has media returns
     * that copy's first entry, and null is returned when there is no usable media.
     */
    private NewsImage getFirstMedia(Moment entity){
        if(entity.getType() == 7 && entity.getLongTextInfo()!= null&&
                entity.getLongTextInfo().getVideoSerial() != null && entity.getLongTextInfo().getVideoSerial().size()>0){
            return entity.getLongTextInfo().getVideoSerial().get(0);
        }
        if(entity.getType() == 8 && entity.getForwardMoment()!= null&&entity.getForwardMoment().getMediaSerials() != null && entity.getForwardMoment().getMediaSerials().size()>0){
            entity = entity.getForwardMoment();
        }else if(entity.getMediaSerials() == null || entity.getMediaSerials().size() <= 0){
            return null;
        }
        return entity.getMediaSerials().get(0);
    }

    /**
     * Set by both vote handlers. onPause then broadcasts the changed moment so other screens can
     * update their copy.
     */
    private boolean hasDataChanged = false;

    @Override
    public void onVoteSubmit(int pos, Moment entity, List<Integer> selectedOptionIds) {
        entity = dynamicItem; // the vote views keep the opened copy; the header shows (and hands back) the server's
        if(NetworkHelper.isNetworkAvailable(getContext())){
            // Option ids become strings, because recordMultiVote casts each chosen element to
            // String.
            List<String> ids = new ArrayList<>();
            for (int i = 0;i<selectedOptionIds.size();i++){
                ids.add(""+String.valueOf(selectedOptionIds.get(i)));
            }
            entity.getListVoteInfo().setChooseOptions(ids);
            // The request is posted before the local counts change. Only the chosen ids already
            // set above go into it.
            recordMultiVote(entity);

            List<VoteOption> options = entity.getListVoteInfo().getVoteOptions();

            // Each chosen option gains one vote. Choosing options with counts 10 and 4 gives 11
            // and 5, voteCount rises by 1 for the voter, and count rises by 2, the number of
            // options picked.
            for(int i = 0; i < options.size();i++){
                if(selectedOptionIds.contains(options.get(i).getOptionId())){
                    options.get(i).setOptionCount(options.get(i).getOptionCount() + 1);
                }
            }
            entity.getListVoteInfo().setVoteOptions(options);
            entity.getListVoteInfo().setVoteDone(1);
            entity.getListVoteInfo().setVoteCount(entity.getListVoteInfo().getVoteCount() + 1);
            entity.getListVoteInfo().setCount(entity.getListVoteInfo().getCount() + selectedOptionIds.size());
            // The header is rebound with the updated model, so the vote views show the new totals
            // right away.
            headerHolder.bindDynamic(dynamicItem);
            hasDataChanged = true;
        }else{
            ActivityHelper.showToast("投票失败");
        }
    }

    @Override
    public void onVoteResult(int pos,Moment entity, boolean isLeftSelected) {
        entity = dynamicItem; // the vote views keep the opened copy; the header shows (and hands back) the server's
        if(NetworkHelper.isNetworkAvailable(getContext())){
            // Left maps to option 1 and right to option 2. The vote status is set to 1 and the
            // chosen side's count rises by one.
            entity.getVoteInfo().setSelectedOption(isLeftSelected ? 1 : 2);
            entity.getVoteInfo().setVoteStatus(1);
            if(isLeftSelected){
                entity.getVoteInfo().setLeftCount(entity.getVoteInfo().getLeftCount() + 1);
            } else{
                entity.getVoteInfo().setRightCount(entity.getVoteInfo().getRightCount() + 1);
            }
            // Unlike the multi-option path, this one rebinds the header first and posts the
            // request afterwards.
            headerHolder.bindDynamic(dynamicItem);
            recordSingleVote(entity);
            hasDataChanged = true;
        }else{
            ActivityHelper.showToast("投票失败");
        }

    }

    @Override
    public void onItemAction(ItemActionType action, CommentItem item, int position) {
        // more stores the position and opens the comment. user_detail opens the moment author, and
        // other actions are ignored.
        switch (action){
            case more:
                selectedCommentPosition = position;
                openComment(item);
                break;
            case user_detail:
                openUserDetail(item);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the URL on a background thread and reports on the main thread. A 200, 301 or 302
     * response counts as valid, and an empty URL or any exception counts as invalid.
     */
    public void checkLinkValid (final String url, final VisibilityListener listener){
         new AsyncTask() {
             @Override
             protected Object doInBackground(Object[] params) {
                 // execute receives a Void[] directly, so the raw varargs array is that same
                 // object and the cast to Void[] succeeds.
                 return validate((Void[]) params);
             }

             @Override
             protected void onPostExecute(Object result) {
                 notifyResult((Boolean) result);
             }

             protected Boolean validate (Void...params){
                 // Clearing the flag here blocks further link taps in openLink. It stays cleared
                 // until openLink's callback sets it back after the result.
                 isLinkCheckEnabled = false;

                if (url != null && url.length() > 0) {

                    try {

                        HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
                        int responseCode = huc.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK
                                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            return true;
                        }
                    } catch (Exception e) {
                        //网络不佳
                    }
                    return false;
                }
                return false;
             }

             protected void notifyResult (Boolean result){
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onVisibilityChanged(result);
                }
             }
        }.execute(new Void[0]);
    }

    @Override
    public void onClear() {

    }

    /**
     * The adapter is also kept in a field, because the header, footer and comment loading all work
     * on it directly.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new CommentAdapter(getActivity(), this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * A refresh resets to page 1, pauses the video and reloads the detail, which then reloads the
     * comments. Load-more moves to the next page and fetches comments only.
     */
    @Override
    protected PullToRefreshLayout.OnRefreshListener createOnRefreshListener() {
        return new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout refreshLayout) {
                pageIndex = 1;
                pauseVideo();
                loadDynamicDetail();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout refreshLayout) {
                pageIndex++;
                loadComments();
            }
        };
    }



    @Override
    public void onClick(View v) {
        // Any tap first closes an open loading popup, before the view id is checked.
        dismissLoading();
        int viewId = v.getId();
        if (viewId == R.id.btn_dynamic_detail_send){
                return;
        }
       else if (viewId == R.id.imb_toolbar_right){
            onToolbarRightClick(v);
        }
        else if(viewId == R.id.txv_dynamic_detail_share){
            onVideoCompleted();
        }
        else if(viewId == R.id.txv_dynamic_detail_delete){
            showDeleteConfirm();
        }else if(viewId == R.id.cancel_top){
            onCancelTopClick();
        }
        else if(viewId == R.id.txv_dynamic_detail_report){
            return;
        }
        else if(viewId == R.id.imv_circle_dynamic_list_up_more){
            onLikeMoreClick();
        }
        else if(viewId == R.id.txv_circle_dynamic_list_up){
            // Tapping the praise count sends the fixed action code 7 with the moment id and the
            // author id.
            DordafenShareManager.getInstance().shareUserId(getActivity()
                    , 7, ""+dynamicItem.getMomentId(), ""+dynamicItem.getUserId());
        }
        else if(viewId == R.id.btn_invalid_network){
            loadDynamicDetail();
        }
        else if (viewId == R.id.txv_dynamic_detail_go_to_topic) {
            return;
        }
        else if (viewId == R.id.imv_video_play) {
            // Hides the play button and shows the progress bar at once. Network type 1 plays right
            // away, and any other type asks for confirmation first.
            v.setVisibility(View.GONE);
            findView(v.getRootView(), R.id.pb_video_play).setVisibility(View.VISIBLE);
            Logger.log("video play --- > entity "+dynamicItem);
            if( 1 == NetworkHelper.getNetworkType(ActivityHelper.getGlobalApplicationContext())) {
                resolveAndPlayVideo(dynamicItem);
            }else {
                final AlertDialogFragment dialog = new AlertDialogFragment("您正在使用手机流量,是否继续播放视频");
                dialog.setOkListener(new AlertDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(DialogInterface dialog) {
                        resolveAndPlayVideo(dynamicItem);
                    }
                });
                // The dialog is skipped when the child fragment manager is already destroyed,
                // because showing it would then fail.
                if(this ==null || getChildFragmentManager().isDestroyed()){
                    return;
                }
                dialog.showDialog(getChildFragmentManager());
            }
        }
        else if (viewId == R.id.lin_dynamic_detail_footer){
            DordafenShareManager.getInstance().openDownloadActivity((Activity) getActivity(),5);
        }
    }

    /**
     * If the arguments supplied a moment whose type is not 7, the header is bound from it at once.
     * Otherwise the loading status shows. The network load always follows and binds the server
     * copy over it.
     */
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        setupToolbar();
        setupTopicHeader(view);
        prepareLayout();
        if(Helper.isNotNull(dynamicItem)&&dynamicItem.getType() != 7) {
            adapter.setHeaderView(createTransitHolder());
            headerHolder.bindDynamic(dynamicItem);
        }else{
            super.setStatus(10001);
        }
        loadDynamicDetail();
    }

    /**
     * Without arguments the method returns before registering the receivers, and onDestroy's null
     * check keeps unregistering safe.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if( Helper.isNull(extras)){return ;}
        dynamicId = extras.getString("DYNAMIC_ID");
        dynamicItem = (Moment) extras.getParcelable("DYNAMIC_INFO");
        commentInfo = (CommentItem) extras.getParcelable("DYNAMIC_COMMENT_INFO");
        topicInfo = (Topic) extras.getParcelable("DYNAMIC_DETAIL_TOPOIC_INFO");
        canCancelTop = extras.getBoolean("extra_can_cancel_top");
        cancelTopicId = extras.getInt("extra_cancel_topic_id");
        isPlaying = extras.getBoolean("EXTRA_IS_PLAYING",false);
        playPosition = extras.getInt("EXTRA_CUR_POSITION",0);
        Logger.log("video play --- > 11 "+dynamicItem);
        registerReceivers();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_native_detail, container, false);
    }

    /**
     * The retry button on the no-network view goes to onClick's btn_invalid_network branch, which
     * calls loadDynamicDetail again.
     */
    @Override
    protected View onCreateInvalidNetworkView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View invalidNetworkView = super.onCreateInvalidNetworkView(inflater,container,savedInstanceState);
        invalidNetworkView.findViewById(R.id.btn_invalid_network).setOnClickListener(this);
        return invalidNetworkView;
    }
    /**
     * Releases and clears the static player, which stops playback for every screen that shares it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        if(videoPlayer!=null){
            Logger.log("data --- > destroy "+videoPlayer+" "+videoPlayer.getPlayUrl());
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(videoPlayer!=null&& shouldResumeVideo){
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CUR_POSITION",100);
            intent.putExtra("url",videoPlayer.getPlayUrl());
            Logger.log("data --- > destroy "+videoPlayer+" "+videoPlayer.getPlayUrl());
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. Then, when votes changed the
     * moment, it broadcasts DYNAMIC_INFO_UPDATE with it. super.onPause runs last.
     */
    @Override
    public void onPause() {
        Activity activity = getActivity();
        if(Helper.isNotNull(activity)) {
            View view = getActivity().getWindow().getDecorView().findFocus();
            if(Helper.isNotNull(view)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if(Helper.isNotNull(activity)&&Helper.isNotNull(dynamicItem)&&hasDataChanged){
            Intent intent = new Intent("DYNAMIC_INFO_UPDATE");
            intent.putExtra("DYNAMIC_ITEM_ENTITY",dynamicItem);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        // Playback keeps going while the full-screen activity takes over, because fullScreen set
        // this flag just before leaving.
        if(!isReturningFromFullScreen) {
            pauseVideo();
        }
        super.onPause();
    }

    /**
     * Clears the full-screen flag and puts this fragment's activity and listeners back on the
     * shared player. The screen stays on only if the player is already playing when the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isReturningFromFullScreen) {
            isReturningFromFullScreen = false;
        }
        if(videoPlayer != null){
            videoPlayer.attachActivity(getActivity());
            videoPlayer.setPlayerStateListener(completionListener);
            videoPlayer.setFullScreenListener(fullScreenListener);
            videoPlayer.setOnCompletionListener(videoListener);
            if (videoPlayer.isPlaying()){
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Guards openLink: true lets a link tap start a check, and checkLinkValid clears it until the
     * result comes back.
     */
    private boolean isLinkCheckEnabled  = true;

}
