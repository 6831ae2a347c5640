package com.brarania.ijkplayer.libexoplayer.exoplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarania.ijkplayer.libexoplayer.R;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.FullScreenListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.PlayerStateListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.VideoCloseListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.media.VideoEvent;

/**
 * 视频播放器：在给定的布局（simple_player_view_player）里用MediaPlayer播放，
 * 控制栏有返回、标题、播放/暂停、进度和全屏按钮，另有分享菜单和播放前的封面图；点画面显示/隐藏控制栏。
 * 只有一种播放模式和画面比例，边下边播不另做缓存，不播广告，没有旋转和中间的播放按钮：
 * setMode、setScaleType、setWidthPercent、setCache、setAdsEnabled、hideRotation、hideCenterPlayer 只为链式调用。
 * 释放（release）后同一播放器可再播放。
 */
public class VideoPlayer {

    private static final int PROGRESS_INTERVAL = 500;

    /** {@link #getStatus()}：空闲、准备中、播放中、暂停、播放完成 */
    public static final int STATUS_IDLE = 330;
    public static final int STATUS_PREPARING = 332;
    public static final int STATUS_PLAYING = 334;
    public static final int STATUS_PAUSE = 335;
    public static final int STATUS_COMPLETED = 336;

    private final View view;
    private final View controllerView;
    private final View playButton;
    private final View fullScreenButton;
    private final SeekBar seekBar;
    private final TextView titleView;
    private final ImageView coverView;
    private final View backButton;
    private final View menuButton;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Activity activity;
    private boolean prepared;
    private boolean autoPlay;
    private boolean live;
    private boolean seekable = true;
    private boolean showControls = true;
    private boolean fullScreen;
    private boolean touchEnabled = true;
    private int status = STATUS_IDLE;
    private String playUrl;
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int startPosition;
    private VideoEvent.VideoCompletionListener completionListener;
    private FullScreenListener fullScreenListener;
    private VideoCloseListener closeListener;
    private PlayerStateListener playerStateListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                view.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        controllerView = view.findViewById(R.id.ll_bottom_bar);
        playButton = view.findViewById(R.id.app_video_play);
        fullScreenButton = view.findViewById(R.id.app_video_fullscreen);
        seekBar = (SeekBar) view.findViewById(R.id.app_video_seekBar);
        titleView = (TextView) view.findViewById(R.id.app_video_title);
        coverView = (ImageView) view.findViewById(R.id.iv_trumb);
        backButton = view.findViewById(R.id.app_video_finish);
        menuButton = view.findViewById(R.id.app_video_menu);
        ((TextureView) view.findViewById(R.id.video_view)).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mediaPlayer.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showControls && touchEnabled) {
                    controllerView.setVisibility(controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.fullScreen();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerStateListener != null) {
                    playerStateListener.onShare();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && prepared && seekable && !live) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                status = STATUS_PAUSE;
                seekBar.setMax(mp.getDuration());
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                    startPosition = 0;
                }
                if (autoPlay) {
                    resume();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setSelected(false);
                status = STATUS_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(new VideoEvent());
                }
            }
        });
    }

    public VideoPlayer setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public VideoPlayer setMode(int mode) {
        return this;
    }

    /**
     * 全屏时的屏幕方向
     */
    public VideoPlayer setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        return this;
    }

    public VideoPlayer setFullScreenOrientation(int orientation) {
        return setScreenOrientation(orientation);
    }

    public VideoPlayer setScaleType(int scaleType) {
        return this;
    }

    public VideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public VideoPlayer setLoop(boolean loop) {
        mediaPlayer.setLooping(loop);
        return this;
    }

    public VideoPlayer setLooping(boolean looping) {
        return setLoop(looping);
    }

    /**
     * 直播：不能拖动进度
     */
    public VideoPlayer setLive(boolean live) {
        this.live = live;
        seekBar.setVisibility(live ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public VideoPlayer setMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        return this;
    }

    public VideoPlayer setSeekable(boolean seekable) {
        this.seekable = seekable;
        return this;
    }

    public VideoPlayer setShowControls(boolean showControls) {
        this.showControls = showControls;
        controllerView.setVisibility(showControls ? View.VISIBLE : View.GONE);
        return this;
    }

    public VideoPlayer setCache(boolean cache) {
        return this;
    }

    public VideoPlayer setFullScreenEnabled(boolean enabled) {
        fullScreenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        return this;
    }

    public VideoPlayer setAdsEnabled(boolean enabled) {
        return this;
    }

    public VideoPlayer hideTitleBar(boolean hide) {
        titleView.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public VideoPlayer hideBackButton(boolean hide) {
        backButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public VideoPlayer hideMenu(boolean hide) {
        menuButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public VideoPlayer hideBottomBar(boolean hide) {
        return setShowControls(!hide);
    }

    public VideoPlayer hideRotation(boolean hide) {
        return this;
    }

    public VideoPlayer hideCenterPlayer(boolean hide) {
        return this;
    }

    /**
     * 播放前显示封面图
     */
    public VideoPlayer showThumbnail(boolean show) {
        setCoverVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 点画面不再显示/隐藏控制栏
     */
    public VideoPlayer forbidTouch(boolean forbid) {
        touchEnabled = !forbid;
        return this;
    }

    public VideoPlayer setWidthPercent(float widthPercent) {
        return this;
    }

    public void setCoverVisibility(int visibility) {
        coverView.setVisibility(visibility);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void attachActivity(Activity activity) {
        setActivity(activity);
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * 跳到该位置（毫秒）；未准备好时准备好后再跳
     */
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    public void setDataSource(String url) {
        prepared = false;
        playUrl = url;
        status = STATUS_PREPARING;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaySource(String url) {
        setDataSource(url);
    }

    /**
     * 播放该地址
     */
    public void play(String url) {
        setDataSource(url);
        start();
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setCompletionListener(VideoEvent.VideoCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnCompletionListener(VideoEvent.VideoCompletionListener completionListener) {
        setCompletionListener(completionListener);
    }

    public VideoPlayer setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
        return this;
    }

    public VideoPlayer setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
        return this;
    }

    public void setCloseListener(VideoCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public View getView() {
        return view;
    }

    public View getPlayerView() {
        return view;
    }

    public int getStatus() {
        return status;
    }

    public View getControllerView() {
        return controllerView;
    }

    public void hideController() {
        controllerView.setVisibility(View.GONE);
    }

    /**
     * 全屏（横屏、隐藏状态栏）与竖屏之间切换
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        activity.setRequestedOrientation(fullScreen ? screenOrientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            playButton.setSelected(false);
            status = STATUS_PAUSE;
        }
    }

    /**
     * 开始或继续播放
     */
    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playButton.setSelected(true);
            coverView.setVisibility(View.GONE);
            status = STATUS_PLAYING;
            view.post(progressTask);
        }
    }

    /**
     * 开始播放，未准备好时准备好后开始
     */
    public void start() {
        autoPlay = true;
        resume();
    }

    public void stop() {
        pause();
        autoPlay = false;
    }

    /**
     * 停下并放开当前视频，回到空闲
     */
    public void release() {
        stop();
        prepared = false;
        status = STATUS_IDLE;
        mediaPlayer.reset();
    }
}
