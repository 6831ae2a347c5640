/*
 * Plays an ad video inside a FrameLayout that stacks a TextureView, a 2dp progress strip, a
 * countdown label, a cover image, a title strip, an end card and overlapping play/pause buttons.
 * When the texture surface first becomes available it creates a MediaPlayer and, if
 * NetUtils.isWifi is true, runs DownloadTask2 to fetch the video into a disk-cache file named from
 * an MD5 hash, then prepares and plays that file; otherwise it shows the cover and play button.
 * The player is released when the surface is destroyed, the window is hidden or a temporary detach
 * starts, and checkNetworkAndPlay runs again when the window becomes visible. Tapping the end card
 * reports a click once and opens an activity or app, or offers a download.
 */
package com.ixvevan.adsdk.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.NetUtils;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.adsdk.utils.StorageUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.utils.CacheNameUtils;
import com.ixvevan.adsdk.utils.DownUtil;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.juhesdk.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Registers itself as completion, error and prepared listener on every player it creates, through
 * bindPlayerListeners, so each new MediaPlayer must pass through that method before prepareAsync.
 */
public class AdVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    ImageView coverImage;
    long startTime;
    ImageView iconImage;
    /**
     * Playback position in milliseconds, refreshed by progressRunnable each second and on pause;
     * onPrepared seeks here, so it is reset to 0 on completion and in resetToCover to restart from
     * the beginning.
     */
    int savedPosition;
    /**
     * True once the current player has the Surface attached; cleared before each release so the
     * next surface callback attaches the surface to the new player.
     */
    boolean surfaceReady;
    TextView titleText;
    ImageView playButton;
    TextView timeText;
    AdInfo2 adModel;
    private File tempFile;
    /**
     * Set on the first surface callback and not cleared here; it gates checkNetworkAndPlay on
     * window visibility and makes DownloadTask2 return -1 before the surface exists.
     */
    boolean surfaceAvailable;
    TextureView videoTexture;
    SeekBar progressBar;
    RelativeLayout endLayout;
    TextView detailButton;
    private Handler handler;
    private File videoFile;
    /**
     * Keeps a second DownloadTask2 from downloading while one is running; cleared in the task's
     * finally block.
     */
    boolean downloading ;
    View regClickView;
    /**
     * Fixed view ids let the end card's RelativeLayout rules place the title below the icon and
     * the detail button below the title.
     */
    private final int iconId = 19999;
    private final int titleId = 19998;
    MediaPlayer mediaPlayer;
    private boolean playing;
    ImageView pauseButton;
    private boolean paused;
    Surface surface;
    /**
     * Posted three seconds after a tap shows the pause button, so the button hides itself unless
     * tapped again.
     */
    private Runnable hideButtonRunnable = new Runnable() {
        @Override
        public void run() {
            pauseButton.setVisibility(GONE);
        }
    };

    /**
     * Reposts itself every second until removeCallbacks stops it. Example: position 30000 of 95000
     * ms gives progress 30000*100/95000 = 31 and left = 65 s, shown as "01:05" because minutes and
     * seconds under 10 get a leading zero.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                savedPosition = mediaPlayer.getCurrentPosition();
                long total = mediaPlayer.getDuration();
                int progress = 0;
                if (total > 0) {
                    progress = (int) (savedPosition * 100 / total);
                }
                int left = (int) ((total - savedPosition) / 1000);
                String leftText = "" + (left / 60 >= 10 ? "" : "0") + (left / 60) + ":" + ((left % 60) >= 10 ? "" : "0") + (left % 60);
                timeText.setText(leftText);

                // Caps the value at the SeekBar's max of 100.
                if (progress > 100)
                    progress = 100;
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
            // Reposts even while mediaPlayer is null; only the removeCallbacks calls end the loop.
            handler.postDelayed(this, 1000);
        }
    };

    OnAdListener adListener;

    /**
     * Order matters: initViews creates the cover and title, initEndCard creates endLayout,
     * initControls creates both buttons, and initClickListeners then attaches to endLayout.
     * Children are drawn in add order, so the later buttons and end card sit above the cover,
     * which sits above the progress strip and time label.
     */
    public AdVideoView(Context context, AdInfo2 info) {
        super(context);
        handler = new Handler();
        adModel = info;
        initViews(info);
        initEndCard();
        initControls();
        initPlaceholder();
        addLayoutListener();
        checkActivityContext();
        initClickListeners();
    }

    /**
     * Builds a plain GET with redirects disabled, so the download loop follows 302 responses
     * itself, one hop per call.
     */
    private HttpURLConnection openConnection(URL url, boolean useProxy) throws IOException {
        HttpURLConnection connection;
        if (useProxy)
            connection = (HttpURLConnection) url.openConnection(getProxy());
        else
            connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "Demo Launcher");
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private void checkActivityContext() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
        }
    }

    private boolean watchAttachState(View regClickView) {
        if (regClickView == null)
            return false;
        regClickView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return true;
    }

    private void initPlaceholder() {

    }

    /**
     * 初始化封面图、视频区域、进度条、时间和标题
     */
    private void initViews(final AdInfo2 adInfo) {
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(adInfo.getDropUrl(), coverImage, false);
        // -1 is MATCH_PARENT; this params object is shared by the TextureView and the cover image.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;

        //mediaPlayer 初始化
        videoTexture = new TextureView(getContext());
        videoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Kept in a field so startVideo can attach it to a player created after this
                // callback.
                surface = new Surface(surfaceTexture);
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    bindPlayerListeners();

                    // Attaches the surface only once per player; surfaceReady is cleared whenever
                    // that player is released.
                    if (!surfaceReady) {
                        Logger.log("on video surface available --- > " + surface + " " + width + "x" + height + " " + adInfo.getAn() + " " + AdVideoView.this);
                        mediaPlayer.setSurface(surface);
                        surfaceReady = true;
                    }

                } catch (Exception e) {
                    // Any failure creating or wiring the player shows the end card and releases
                    // whatever player exists.
                    resetToCover();
                }

                // Only the first appearance of the surface starts loading; later restarts come
                // from onWindowVisibilityChanged.
                if (!surfaceAvailable) {
                    surfaceAvailable = true;
                    checkNetworkAndPlay();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Logger.log("on surface size changed --- > " + width + "x" + height);

            }

            // Stops the ticker, releases the player and clears the play state; returning true lets
            // the TextureView release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                //mediaPlayer 释放
                surface = null;
                Logger.log("on surface destroy " + getTop() + " " + getBottom());
                try {
                    surfaceReady = false;
                    handler.removeCallbacks(progressRunnable);
                    try {
                        releasePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    paused = false;
                    playing = false;
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        addView(videoTexture, layoutParams);

        progressBar = new SeekBar(getContext());
        // A ClipDrawable over a solid color draws a fill whose width follows the progress level;
        // the bar is disabled and thumbless so it only displays progress.
        ColorDrawable dc = new ColorDrawable(0xff3c88fa);
        ClipDrawable drawable = new ClipDrawable(dc, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
        progressBar.setBackgroundColor(0x77000000);
        progressBar.setEnabled(false);
        progressBar.setThumb(null);
        progressBar.setMax(100);
        LayoutParams progressParams = new LayoutParams(-1, ScreenUtils.dip2px(getContext(), 2));
        progressParams.gravity = Gravity.BOTTOM;
        addView(progressBar, progressParams);

        timeText = new TextView(getContext());
        timeText.setTextColor(0xffffffff);
        int verPadding = ScreenUtils.dip2px(getContext(), 1);
        int horPadding = ScreenUtils.dip2px(getContext(), 5);
        timeText.setPadding(horPadding, verPadding, horPadding, verPadding);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x77000000);
        ScreenUtils.dip2px(getContext(), 1);
        gd.setCornerRadius(ScreenUtils.dip2px(getContext(), 2.2f));
        timeText.setBackgroundDrawable(gd);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams mParams = new LayoutParams(-2, -2);
        mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mParams.rightMargin = ScreenUtils.dip2px(getContext(), 5);
        mParams.bottomMargin = ScreenUtils.dip2px(getContext(), 5);
        addView(timeText, mParams);

        // Added after the progress strip and time label so the cover hides them until onPrepared
        // hides the cover.
        addView(coverImage, layoutParams);
        titleText = new TextView(getContext());
        verPadding = ScreenUtils.dip2px(getContext(), 5);
        horPadding = ScreenUtils.dip2px(getContext(), 15);
        titleText.setPadding(horPadding, verPadding, horPadding, verPadding);
        titleText.setSingleLine();
        // The marquee only scrolls while the TextView is selected.
        titleText.setSelected(true);
        titleText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(0xffffffff);
        titleText.setBackgroundColor(0x99000000);
        titleText.setText(adInfo.getStartUrl());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        addView(titleText, params);

        // The cache name comes from getClickTrack, so views with the same URL reuse one video
        // file; data is written to the .tmp file and renamed only when complete, so videoFile
        // exists only for a full download.
        String name = CacheNameUtils.md5(adInfo.getClickTrack());
        tempFile = new File(StorageUtils.getDiskCacheDir(getContext()), name + ".tmp");
        videoFile = new File(StorageUtils.getDiskCacheDir(getContext()), name);

    }

    /**
     * Each call starts a new DownloadTask2; a cached videoFile makes the task return at once and
     * go straight to startVideo.
     */
    private void checkNetworkAndPlay() {
        Logger.log("on video init btn state --- >" + NetUtils.isWifi(getContext()));
        if (NetUtils.isWifi(getContext())) {
            playButton.setVisibility(GONE);
            coverImage.setVisibility(VISIBLE);
            pauseButton.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            new DownloadTask2().execute(adModel.getClickTrack());
        } else {
            pauseButton.setVisibility(GONE);
            showCoverState();
        }
    }

    /**
     * 下载视频到缓存文件，成功后开始播放
     */
    class DownloadTask2 extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is created on first use and only shown or hidden after that.
            if (loadingProgress == null) {
                loadingProgress = new ProgressBar(getContext());
                int loadingSize = ScreenUtils.dip2px(getContext(), 60);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(loadingSize, loadingSize);
                layoutParams.gravity = Gravity.CENTER;
                addView(loadingProgress, layoutParams);
            } else {
                loadingProgress.setVisibility(VISIBLE);
            }
        }

        protected Integer doInBackground(String... urls) {
            String path = urls[0];  //要下载得文件得地址
            // Returns -1 while another download runs or before the surface exists.
            if (downloading || !surfaceAvailable)
                return -1;
            downloading = true;
            try {
                // A cached file skips the network; the finally block still clears downloading.
                if (videoFile.exists())
                    return 1;
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // For https URLs the connection is reopened and HttpUtils.configureSsl applies its
                // settings before connecting.
                if (path.startsWith("https")) {//如果看到这个  说明用的Https协议
                    conn = (HttpsURLConnection) url.openConnection();
                    HttpUtils.configureSsl(conn);
                }
                if (conn != null) {
                    conn.setConnectTimeout(10000);  //设置最多等待时间
                    conn.setReadTimeout(20000);
                    conn.connect();
                    Logger.log("on download start --- > response code " + conn.getResponseCode());
                    // Follows up to three 302 hops using the Location header, without the proxy,
                    // stopping at the first response that is not 302.
                    if (conn.getResponseCode() == 302) {//如果是重定向
                        int redirectCount = 0;
                        while (redirectCount++ < 3 && conn != null) {
                            conn = openConnection(new URL(conn.getHeaderField("location")), false);
                            if (conn != null) {
                                conn.connect();
                                if (conn.getResponseCode() != 302)
                                    break;
                            }
                        }
                        if (conn == null)
                            return 0;
                    }
                    int fileLen = conn.getContentLength();  //获取要下载文件得大小
                    // An unknown length goes to the catch and returns 0, because completion is
                    // detected by matching the byte count against it.
                    if (fileLen == -1)
                        throw new Exception("length==-1");
                    InputStream is = conn.getInputStream();   //获取下载的输入流
                    // Removes a partial file left by an earlier attempt before writing starts.
                    if (tempFile.exists())
                        tempFile.delete();
                    FileOutputStream fos = new FileOutputStream(tempFile.getPath());  //定义一个要写入磁盘的文件
                    //定义流读取文件得缓冲区
                    byte buffer[] = new byte[1024];
                    int sum = 0;
                    int number;
                    int preProgress = 0;
                    while ((number = is.read(buffer)) != -1) {  //读取文件
                        sum += number;
                        // Example: 51200 of 204800 bytes gives 25; this value is used only for
                        // logging and the preProgress counter.
                        int progress = (int) (sum * 100f / fileLen);
                        Logger.log("on download start --- > progress " + sum + " " + progress + " " + fileLen + " " + (progress == 100));
                        fos.write(buffer, 0, number);//开始写入
                        if (preProgress == 0 || progress - 1 > preProgress || progress == 100) {
                            preProgress++;
                        }
                        // The rename happens once the byte count reaches the reported length; if
                        // the stream ends early, videoFile is still absent after the loop.
                        if (sum == fileLen) {
                            tempFile.renameTo(videoFile);
                        }
                    }
                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                downloading = false;
            }
            return 1;
        }


        /**
         * Runs on the UI thread; a -1 result leaves the buttons as they were.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                startVideo();
            } else if (result == 0) {
                playButton.setVisibility(VISIBLE);
            }

            loadingProgress.setVisibility(GONE);
        }

    }

    /**
     * 下载服务
     */
    private void startDownloadService(AdInfo2 info2) {
        //启动后台服务的Intent
        Intent download = new Intent(getContext(), DownUtil.class);
        Bundle bd = new Bundle();
        bd.putParcelable("AL", info2);
        download.putExtras(bd);
        getContext().startService(download);  //启动服务
    }

    /**
     * 展示封面
     */
    private void showCoverState() {
        titleText.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        endLayout.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    /**
     * 初始化视频播放完毕之后展示的封面
     */
    private void initEndCard() {
        Context context = getContext();
        endLayout = new RelativeLayout(getContext());
        endLayout.setBackgroundColor(0x99000000);

        Logger.log("on video icon --- >" + adModel.getIcon());
        if (!TextUtils.isEmpty(adModel.getIcon())) {
            iconImage = new ImageView(context);
            iconImage.setId(iconId);
            ImageLoader.getInstance().loadImage(adModel.getIcon(), iconImage, true);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 65), ScreenUtils.dip2px(context, 65));
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.topMargin = ScreenUtils.dip2px(getContext(), 30);
            iconParams.bottomMargin = ScreenUtils.dip2px(getContext(), 8);
            endLayout.addView(iconImage, iconParams);

            // This local TextView shadows the titleText field, so the field still refers to the
            // marquee title strip.
            TextView titleText = new TextView(getContext());
            titleText.setText(adModel.getAn());
            titleText.setId(titleId);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, iconId);
            layoutParams.bottomMargin = ScreenUtils.dip2px(getContext(), 15);
            titleText.setTextColor(0xffffffff);
            endLayout.addView(titleText, layoutParams);
        }

        detailButton = new TextView(getContext());
        detailButton.setTextColor(0xffffffff);
        int horiPadding = ScreenUtils.dip2px(getContext(), 20);
        int verPadding = ScreenUtils.dip2px(getContext(), 6);
        detailButton.setPadding(horiPadding, verPadding, horiPadding, verPadding);
        GradientDrawable gd = new GradientDrawable();
        ScreenUtils.dip2px(getContext(), 1);
        gd.setCornerRadius(ScreenUtils.dip2px(getContext(), 15));

        gd.setColor(0xff3c88fa);
        detailButton.setBackgroundDrawable(gd);
        detailButton.setBackgroundDrawable(gd);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailButton.setText("查看详情");
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(-2, -2);
        // A null iconImage means the icon branch was skipped, so there is no view with titleId to
        // lay out against.
        if (iconImage == null) {
            detailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            detailParams.addRule(RelativeLayout.BELOW, titleId);
        }

        endLayout.addView(detailButton, detailParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        // Stays hidden until playback completes or resetToCover runs.
        endLayout.setVisibility(GONE);
        addView(endLayout, params);
    }

    /**
     * Both buttons share one 50dp centred layout, so they overlap; the click handlers keep only
     * one visible at a time.
     */
    private void initControls() {
        playButton = new ImageView(getContext());
        playButton.setImageDrawable(AssetsUtil.getInstance(getContext()).getDrawable("btn_play_ixvevan.png"));
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 50), ScreenUtils.dip2px(getContext(), 50));
        playParams.gravity = Gravity.CENTER;
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts the paused player and seeks to the saved position; if the player
                // was released in between, the call throws and a new download task replays from
                // the cached file.
                if (paused) {
                    paused = false;
                    try {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(savedPosition);
                    } catch (Exception e) {
                        new DownloadTask2().execute(adModel.getClickTrack());
                    }
                } else {
                    // With no paused player a new task runs, which finds the cached file or
                    // downloads it again.
                    new DownloadTask2().execute(adModel.getClickTrack());
                }
                playButton.setVisibility(GONE);
                Logger.log("start video --- > " + savedPosition);
            }
        });
        addView(playButton, playParams);

        pauseButton = new ImageView(getContext());
        pauseButton.setImageDrawable(AssetsUtil.getInstance(getContext()).getDrawable("btn_stop_ixvevan.png"));
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(VISIBLE);
                try {
                    Logger.log("start video --- > pause " + savedPosition);
                    // Pauses only a player that is playing, and records the position for the
                    // resume seek.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        savedPosition = mediaPlayer.getCurrentPosition();
                        paused = true;
                    }
                } catch (Exception e) {

                }
                pauseButton.setVisibility(GONE);
            }
        });
        addView(pauseButton, playParams);
    }

    /**
     * A tap on the video toggles the pause button only while the play button is hidden.
     */
    private void initClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playButton.getVisibility() != VISIBLE) {
                    if (pauseButton.getVisibility() == VISIBLE) {
                        pauseButton.setVisibility(GONE);
                        // Cancels the pending auto-hide so a later show gets the full three
                        // seconds.
                        handler.removeCallbacks(hideButtonRunnable);
                    } else {
                        handler.postDelayed(hideButtonRunnable, 3 * 1000);
                        pauseButton.setVisibility(VISIBLE);
                    }
                }
            }
        });
        endLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }


    /**
     * 获取手机代理
     */
    private java.net.Proxy getProxy() {
        java.net.Proxy proxy = null;
        Context context = getContext().getApplicationContext();
        String proxyHost;
        String proxyPort;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = java.lang.System.getProperties().getProperty("http.proxyHost");
            proxyPort = java.lang.System.getProperties().getProperty("http.proxyPort");
        } else {
            proxyHost = android.net.Proxy.getHost(context);
            proxyPort = String.valueOf(android.net.Proxy.getPort(context));
        }
        if (proxyHost != null) {
            InetSocketAddress inetSocketAddress = InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(proxyPort));
            proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, inetSocketAddress);
        }
        return proxy;
    }

    /**
     * Reports the click once per ad model through an async POST, notifies the listener, then acts
     * on the ad tag: 1 opens AdActivity with the model, 2 opens the installed package or shows the
     * download prompt, and other tags only notify. getAdTag must hold an integer string, because
     * Integer.valueOf throws otherwise.
     */
    private void handleClick() {
        if (adModel != null) {
            if (!adModel.isClick()) {
                // Set before posting so repeated taps do not send the report again.
                adModel.setClick(true);
                String postUrl = "https://api.adserver.example/v1/adsense/click";
                ADRequestModel deviceInfo = adModel.getDeviceInfo();
                Map<String, Object> params = RequestParamUtils.getParams(getContext(), deviceInfo, adModel, Constant.REQUEST_TYPE.CLICK_REPORT_AD, 0);
                HttpUtils.doPostAsyn(postUrl, params, null);
            }
            int adTag = Integer.valueOf(adModel.getAdTag());
            if (adListener != null)
                adListener.onClick(adTag);
            Intent intent = null;
            switch (adTag) {
                case 1:
                    intent = new Intent(getContext(), AdActivity.class);
                    intent.putExtra("admodel", adModel);
                    // NEW_TASK lets startActivity work when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;

                case 2:
                    if (DeviceUtils.isInstalled(getContext(), adModel.getPn()))
                        Utils.openApp(getContext(), adModel.getPn());
                    else {
                        showDownloadPrompt(adModel);
                        return;
                    }
                    break;
            }
            AdLog.logMessage("he meng splash --- > " + intent);

            if (intent != null) {
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One-shot: the listener removes itself on the first layout pass, so onLayoutReady runs only
     * once.
     */
    private void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger.log("on video global layout --- >" + adModel.getAn());
                onLayoutReady();
            }
        });
    }

    private void onLayoutReady() {
    }

    private ProgressBar loadingProgress;

    /**
     * Creates and wires a new player if the old one was released, points it at videoFile and calls
     * prepareAsync; playback itself starts in onPrepared. Any exception sends the view to the end
     * card through resetToCover.
     */
    private void startVideo() {
        Logger.log("on video startvideo --- >" + adModel.getAn() + " " + videoFile.getAbsolutePath() + " " + playing);
        try {
            if (mediaPlayer == null) {
                surfaceReady = false;
                mediaPlayer = new MediaPlayer();
                bindPlayerListeners();
                if (surface != null)
                    mediaPlayer.setSurface(surface);
                surfaceReady = true;
            }
            mediaPlayer.setDataSource(videoFile.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log("on video startvideo --- >" + e);
            resetToCover();
            e.printStackTrace();
        }
    }

    /**
     * reset before release; the null field is the signal startVideo and the surface callback use
     * to create a fresh player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void bindPlayerListeners() {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Shows the end card over the cover, stops the ticker, releases the player and restarts from
     * position 0 next time.
     */
    private void resetToCover() {
        savedPosition = 0;
        endLayout.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        handler.removeCallbacks(progressRunnable);
        try {
            releasePlayer();
        } catch (Exception e) {
        }
        playing = false;
    }


    //如果是gprs状态下弹出提示
    protected void showDownloadPrompt(final AdInfo2 info2) {
        if (NetUtils.isWifi(getContext())) {
            startDownloadService(info2);
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示:")
                    .setMessage("您现在处于非wifi网络环境中，是否使用流量下载？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloadService(info2);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    public View getRegClickView() {
        return regClickView;
    }

    /**
     * Shows the cover and end card and stops the ticker; the player is kept, not released, until a
     * surface or visibility change releases it.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.log("on video startvideo --- > complete " + mediaPlayer);
        savedPosition = 0;
        playButton.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        endLayout.setVisibility(VISIBLE);
        handler.removeCallbacks(progressRunnable);
        Logger.log("on video startvideo --- > complete " + adModel.getAn() + " " + playing);
        playing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.log("on video --- > windowvisiblity detached " + adModel.getAn() + "  " + playing + " " + paused + " " + resumeFlag + "  " + (System.currentTimeMillis() - startTime));
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.log("on video startvideo --- > error " + i + " " + i1);
        resetToCover();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        Logger.log("on video --- > finish inflate " + getChildCount());
        super.onFinishInflate();
    }

    @Override
    public void onFinishTemporaryDetach() {
        Logger.log("on video --- > TemporaryDetach " + adModel.getAn());
        super.onFinishTemporaryDetach();
    }

    private boolean resumeFlag;

    /**
     * Removes any queued tick before posting one so only one refresh chain runs, then starts and
     * seeks to savedPosition, which is 0 after completion or a reset.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.log("on video startvideo --- > prepared " + player);
        playButton.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        titleText.setVisibility(GONE);
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        mediaPlayer.start();
        mediaPlayer.seekTo(savedPosition);
        playing = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.log("on video --- > size changed " + getChildCount());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Uses the same teardown as a destroyed surface, but only when a player has the surface
     * attached.
     */
    @Override
    public void onStartTemporaryDetach() {
        Logger.log("on video --- > TemporaryDetach start " + adModel.getAn());
        super.onStartTemporaryDetach();
        if (surfaceReady) {
            surfaceReady = false;
            handler.removeCallbacks(progressRunnable);
            try {
                releasePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            paused = false;
            playing = false;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * When hidden, releases the player and clears paused so the next play tap takes the download
     * path; when visible again, restarts loading only if the surface has already appeared.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Logger.log("on video --- > windowvisiblity " + adModel.getAn() + " " + visibility + " " + playing + " " + paused + " " + resumeFlag + "  " + (System.currentTimeMillis() - startTime));
        if (visibility != VISIBLE) {
            if (surfaceReady) {
                surfaceReady = false;
                handler.removeCallbacks(progressRunnable);
                try {
                    releasePlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paused = false;
                playing = false;
            }
        } else {
            if (surfaceAvailable)
                checkNetworkAndPlay();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void setOnAdListener(OnAdListener listener) {
        adListener = listener;
    }

    /**
     * Stores the view and registers an attach-state listener on it when it is not null.
     */
    public void setRegClickView(View regClickView) {
        this.regClickView = regClickView;
        watchAttachState(regClickView);
    }

}
