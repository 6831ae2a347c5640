/*
 * Plays one video URL in landscape, full screen, using a player held in a static field, so a
 * player built elsewhere can be handed over through setVideoPlay and moved into this screen
 * instead of being rebuilt. onCreate inflates the layout, then initData either builds a new player
 * or detaches the handed-over one from its old parent. Either way it attaches the player to the
 * frame and wires up its completion, full-screen and close listeners. Completion, the close
 * listener and the back key all run sendBroadcast, which restores window flags, announces
 * ACTION_UPDATE_VIDEO_STATE and finishes. onDestroy then drops the static player.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.brarania.ijkplayer.libexoplayer.exoplayer.media.VideoEvent;
import com.brarania.ijkplayer.libexoplayer.exoplayer.media.VideoEvent.VideoCompletionListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.VideoCloseListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.FullScreenListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;

/**
 * Description: 全屏播放动态中的视频
 */
public class FullScreenVideoActivityNew extends FragmentActivity {


    private String mUrl;
    private FrameLayout mFrlVideo;

    /**
     * Static so it outlives this activity instance and can be preset by setVideoPlay before
     * launch; onDestroy sets it back to null, so the next launch builds a fresh player unless one
     * is handed over again.
     */
    private static VideoPlayer mPlayerView;

    /**
     * Set by sendBroadcast so the onPause that follows finishing does not pause a player that is
     * being torn down.
     */
    private boolean isClosed;

    private void initData() {
        // The URL is only used when a new player is built; a handed-over player keeps whatever
        // source it already has.
        mUrl = getIntent().getStringExtra("VIDEO_PLAY_URL");

        // initView must run first, since both branches add the player's view to mFrlVideo.
        if(Helper.isNull(mPlayerView)){
            //初始化播放器
            View view = View.inflate(this, R.layout.simple_player_view_player,null);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mPlayerView = new VideoPlayer(this, view);
            mPlayerView.setTitle("")
                    .setMode(0)
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .setAutoPlay(false)
                    .setLoop(false)
                    .setLive(false)
                    .setMute(true)
                    .setSeekable(false)
                    .setShowControls(true)
                    .setCache(true)
                    .setFullScreenEnabled(true)
                    .setAdsEnabled(false);
            mFrlVideo.addView(mPlayerView.getView());

            //播放器事件监听,播放完成事件
            mPlayerView.setActivity(this);
            //设置完成事件
            mPlayerView.setCompletionListener(new VideoCompletionListener() {
                @Override
                public void onCompletion(VideoEvent videoEvent) {
                    sendBroadcast();
                }
            });
            //设置全屏事件
            mPlayerView.setFullScreenListener(new FullScreenListener() {
                @Override
                public void fullScreen() {
                    // Full-screen requests from the player's own controls just toggle the player's
                    // full-screen state; the activity's orientation is not changed here.
                    mPlayerView.toggleFullScreen();
                }
            });
            //设置回退事件
            mPlayerView.setCloseListener(new VideoCloseListener() {
                @Override
                public void onClose() {
                    // Unhooks itself before finishing so later close events from the same player
                    // no longer reach this activity.
                    mPlayerView.setCloseListener(null);
                    sendBroadcast();
                }
            });

            mPlayerView.setStartPosition(0);
            mPlayerView.setDataSource(mUrl);
        }else{
            if(mPlayerView != null && mPlayerView.getView() != null){
                ViewGroup parent = (ViewGroup) mPlayerView.getView().getParent();
                if (null != parent) {
                    // A view can have only one parent, so it is detached before addView;
                    // removeAllViews clears every child of the old parent, not just the player.
                    parent.removeAllViews();
                }
                //播放器重置
                mPlayerView.setLoop(false)
                        .setLive(false)
                        .setAdsEnabled(false);

                // Only loop, live, ads and orientation are reset here; mute, autoplay, cache and
                // the other settings chosen by whoever built the player are kept.
                mPlayerView.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mPlayerView.getView().requestLayout();
                // Hides controls left visible by the previous screen so the video opens uncovered.
                if(mPlayerView.getControllerView().getVisibility() == View.VISIBLE){
                    mPlayerView.hideController();
                }

                mFrlVideo.addView(mPlayerView.getView());

                //播放器事件监听,播放完成事件
                mPlayerView.setActivity(this);
                //设置完成事件
                mPlayerView.setCompletionListener(new VideoCompletionListener() {
                    @Override
                    public void onCompletion(VideoEvent videoEvent) {
                        sendBroadcast();
                    }
                });
                //设置全屏事件
                mPlayerView.setFullScreenListener(new FullScreenListener() {
                    @Override
                    public void fullScreen() {
                        mPlayerView.toggleFullScreen();
                    }
                });
                //设置回退事件
                mPlayerView.setCloseListener(new VideoCloseListener() {
                    @Override
                    public void onClose() {
                        mPlayerView.setCloseListener(null);
                        sendBroadcast();
                    }
                });
            }
        }
        // Locks the activity itself to landscape, separately from the orientation value passed to
        // the player.
        requestPageToLandscape();
    }

    private void initView() {
        mFrlVideo = (FrameLayout) findViewById(R.id.frl_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void requestPageToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * True from onCreate until the first onPause, so the onResume that directly follows onCreate
     * does not resume playback while every later onResume does.
     */
    private boolean isFirst;

    /**
     * Has to be called before the activity is created for initData to reuse this player instead of
     * building one.
     */
    public static void setVideoPlay(VideoPlayer videoPlay) {
        mPlayerView = videoPlay;
    }

    @Override
    public void onBackPressed() {
        // super is not called; sendBroadcast does the finishing, so the state broadcast is sent on
        // every back press.
        sendBroadcast();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null) {
            // Portrait maps to sensor landscape, which lets either landscape side be used, and any
            // other orientation maps to fixed landscape.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPlayerView.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                mPlayerView.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.layout_full_screen_video_new, null));
        isClosed = false;
        isFirst = true;
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirst = false;
        if(!isClosed){
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isFirst){
            resumeVideo();
        }
    }

    @Override
    protected void onDestroy() {
        // The close listener is cleared and the view detached from this activity's frame before
        // the static reference is dropped.
        if (mPlayerView != null) {
            mPlayerView.setCloseListener(null);
            if (mFrlVideo != null && mPlayerView.getView() != null) {
                mFrlVideo.removeView(mPlayerView.getView());
            }
            mPlayerView = null;
        }
        super.onDestroy();
    }

    //暂停视频
    public void pauseVideo() {
        if(mPlayerView != null){
            mPlayerView.pause();
        }
    }

    //恢复视频播放
    public void resumeVideo() {
        if(mPlayerView != null){
            mPlayerView.resume();
        }
    }



    /**
     * Shared exit path for back, completion and close: marks the activity closed, removes the
     * full-screen, no-limits and keep-screen-on window flags, sends ACTION_UPDATE_VIDEO_STATE and
     * finishes.
     */
    public void sendBroadcast() {
        isClosed = true;
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // AND with the complement removes only the FLAG_FULLSCREEN bit and keeps every other flag
        // as it was.
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        sendBroadcast(new Intent("ACTION_UPDATE_VIDEO_STATE"));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Zero enter and exit animations, set just before finish, make the activity close without
        // a transition.
        overridePendingTransition(0, 0);
        finish();
    }
}
