package com.nordenex.quwensdk.ui.widgets.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Plays video through a SafeMediaPlayer. A local path is handed to the player at once. An http or
 * https path is downloaded by DownloadVideoSource, and the player is opened on the partly written
 * file once enough bytes past startOffset have arrived. Media player, download and ProgressMonitor
 * events are passed on to listener lists fetched with getListeners. The state field gates
 * reopening: openSource acts only when it is 1. releasePlayer sets it to 1, and so does prepare()
 * when it cannot prepare, for instance when no player exists yet. For download sources, prepare()
 * therefore has to be called before any player can be opened.
 */
public class VideoPlayer extends BaseVideoPlayer {
    private ProgressMonitor monitor;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private boolean released = false, error;
    private boolean prepared;
    /**
     * Last playback position read by the tick task; after a reopen during playback, onPrepared
     * seeks back to it.
     */
    private long position;
    private SafeMediaPlayer player;
    private String dataSource;
    private Context context;
    private boolean started;
    private int state;
    private boolean looping;
    private VideoSource source;
    /**
     * Download byte count that buffering is measured from; it is 0 until the first prepare from a
     * source, then set on each such prepare and on some errors.
     */
    long startOffset = 0;

    @Override
    public int getVideoWidth() {
        if (player != null) return player.getVideoWidth();
        return 0;
    }

    public void setAudioSessionId(int sessionId) {
        if (player != null) player.setAudioSessionId(sessionId);
    }

    public void seekTo(long msec) {
        // Before the first start, start() then pause() put the player into a started-then-paused
        // state ahead of the seek; with no player both calls do nothing.
        if (!started) {
            start();
            pause();
        }
        if (player != null) {
            player.seekTo((int) msec);
        }
    }

    public void setDataSource(Context context, String path) {
        this.context = context;
        // The previous download is paused before a new source replaces it.
        if (source != null) {
            source.stop();
        }
        dataSource = path;
        if (isHttpUrl(path)) {
            // The listener opens the player from the partial file and turns byte counts into
            // buffering and loading percentages.
            source = new DownloadVideoSource(context, path);
            source.addListener(new VideoSource.SourceListener() {
                @Override
                public void onProgress(long progress, long total) {
                    long preLoadThreshold;
                    if (startOffset == 0) {
                        // The first open waits for the initial buffer size; once startOffset has
                        // moved, later opens wait for the normal buffer size counted from it.
                        preLoadThreshold = getInitialBufferSize();
                    } else {
                        preLoadThreshold = getBufferSize();
                    }
                    // openSource returns at once unless state is 1, so progress calls after the
                    // player is open do not rebuild it. Example: with startOffset 0 and an initial
                    // buffer size of 500000, progress 600000 opens the player, and a finished
                    // download opens it whatever the count.
                    if ((progress - startOffset) >= preLoadThreshold || (source != null && (progress == total))) {
                        openSource();
                    }
                    if ((progress - startOffset) < preLoadThreshold) {
                        for (BufferingListener bufferListener : getListeners(BufferingListener.class)) {
                            // The percentage is taken against getBufferSize even on the first
                            // open; with a buffer size of 1000000 and 250000 bytes past
                            // startOffset it reports 25.
                            bufferListener.onBufferingUpdate((int) (((progress - startOffset) * 1.0f / getBufferSize()) * 100));
                        }
                    } else {
                        for (BufferingListener bufferListener : getListeners(BufferingListener.class)) {
                            bufferListener.onBufferingUpdate(100);
                        }
                    }
                    for (LoadingListener loadingListener : getListeners(LoadingListener.class)) {
                        // Overall download share; 3000000 of 4000000 bytes reports 75.
                        loadingListener.onLoading((int) ((progress * 1.0f / total) * 100));
                    }
                }

                @Override
                public void onCompleted(File file) {
                    openSource();
                    for (BufferingListener bufferListener : getListeners(BufferingListener.class)) {
                        bufferListener.onBufferingUpdate(100);
                    }
                    for (LoadingListener loadingListener : getListeners(LoadingListener.class)) {
                        loadingListener.onLoading(100);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    for (ErrorListener errorListener : getListeners(ErrorListener.class)) {
                        errorListener.onError(t);
                    }
                }
            });
            source.start();
        } else {
            // Non-download paths go straight to the player, which the caller still has to prepare;
            // an IOException goes to the ErrorListeners instead of being thrown.
            createPlayer();
            try {
                player.setDataSource(path);
            } catch (IOException e) {
                for (ErrorListener errorListener : getListeners(ErrorListener.class)) {
                    errorListener.onError(e);
                }
            }
        }
    }

    private boolean isHttpUrl(String path) {
        // This is a case-sensitive prefix test, so other schemes and file paths take the direct
        // branch.
        return path.startsWith("http:") || path.startsWith("https:");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            try {
                player.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (player != null) player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoHeight() {
        if (player != null) return player.getVideoHeight();
        return 0;
    }

    public void setAudioStreamType(int streamType) {
        if (player != null) player.setAudioStreamType(streamType);
    }

    public int getAudioSessionId() {
        if (player != null) return player.getAudioSessionId();
        return 0;
    }

    private void releasePlayer() {
        if (player != null) {
            // Callbacks and output targets are cleared before release, and the field is nulled so
            // createPlayer builds a new player.
            player.setOnCompletionListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.setDisplay(null);
            player.setSurface(null);
            player.release();
            player = null;
        }
        // State 1 lets the next openSource call build a fresh player from the source.
        state = 1;
    }

    private void openSource() {
        if (state == 1) {
            try {
                // createPlayer resets started to false, so the flag is saved and restored;
                // onPrepared uses it to seek back to position and resume instead of announcing a
                // fresh prepare.
                final boolean hadStarted = started;
                createPlayer();

                started = hadStarted;

                if (source != null) player.setDataSource(source.getPath());
            } catch (IOException e) {
                for (ErrorListener errorListener : getListeners(ErrorListener.class)) {
                    errorListener.onError(e);
                }
                return;
            }
            prepare();
        }
    }

    private void createPlayer() {
        // Does nothing if a player already exists, so the flags are reset only for a new player.
        if (player == null) {
            released = false;
            started = false;
            prepared = false;
            error = false;

            player = new SafeMediaPlayer(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Moves startOffset to the current download count when the download has run
                    // more than one buffer past it. Example: with startOffset 0, a buffer size of
                    // 1000000 and 1500000 bytes downloaded, startOffset becomes 1500000, and the
                    // next open waits until 2500000 bytes are in.
                    if (source != null) {
                        if (source.getProgress() > (startOffset + getBufferSize())
                                && source != null) {
                            startOffset = source.getProgress();
                        }
                    }
                    // After a successful prepare, the player is released and reopened at once only
                    // if the download is finished; otherwise state 1 leaves reopening to a later
                    // progress callback. Errors before prepare are reported as a PlayerError.
                    if (isPrepared()) {
                        releasePlayer();
                        if (source != null && source.isCompleted())
                            openSource();
                    } else {
                        error = true;
                        PlayerError error = new PlayerError();
                        error.what = what;
                        error.extra = extra;
                        for (ErrorListener errorListener : getListeners(ErrorListener.class)) {
                            errorListener.onError(error);
                        }
                    }
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });

            // One monitor serves every player this wrapper creates, and its tick task reads
            // whichever player is current.
            if (monitor == null) {
                monitor = new ProgressMonitor();
                monitor.tickTask = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; ticks are skipped until the current player has
                        // prepared and while an error is flagged.
                        if (player == null || !isPrepared() || error) return;
                        position = player.getCurrentPosition();
                        int duration = player.getDuration();
                        for (ProgressListener progressListener : getListeners(ProgressListener.class)) {
                            progressListener.onProgress(position, duration);
                        }
                    }
                };
            }

            player.setOnSeekCompleteListener(seekListener);
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // While playing, the player's own buffering percentage is replaced by 100.
                    if (isPlaying()) percent = 100;
                    for (BufferingListener bufferListener : getListeners(BufferingListener.class)) {
                        bufferListener.onBufferingUpdate(percent);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (CompletionListener completionListener : getListeners(CompletionListener.class)) {
                        completionListener.onCompletion(VideoPlayer.this);
                    }
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    for (InfoListener infoListener : getListeners(InfoListener.class)) {
                        // The first InfoListener that returns true ends the loop and marks the
                        // info handled.
                        if (infoListener.onInfo(VideoPlayer.this, what, extra)) return true;
                    }
                    return false;
                }
            });
            // A new player gets the stored holder or surface, the holder taking precedence, along
            // with the looping flag.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (surface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                player.setSurface(surface);
            }
            player.setLooping(looping);
            player.setOnVideoSizeChangedListener(videoSizeListener);
        }
    }

    public void prepare() {
        // When the player is missing or cannot prepare, state becomes 1 so that the next
        // openSource call may build and prepare a player.
        if (player != null && player.canPrepare()) {
            state = 0;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // When playback was already started, the reopened player seeks back to
                    // position with a one-time listener that restores seekListener and resumes
                    // playback, and no PreparedListener is told.
                    if (started) {
                        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                player.setOnSeekCompleteListener(seekListener);
                                player.start();
                            }
                        });

                        player.seekTo((int) position);
                    } else {
                        if (source != null) {
                            // On a fresh prepare, the current download count becomes the new
                            // startOffset.
                            startOffset = source.getProgress();
                        }
                        for (PreparedListener preparedListener : getListeners(PreparedListener.class)) {
                            preparedListener.onPrepared(VideoPlayer.this);
                        }
                    }
                }
            });
            try {
                player.prepareAsync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            state = 1;
        }
    }

    private final MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            for (SeekCompleteListener seekCompleteListener : getListeners(SeekCompleteListener.class)) {
                seekCompleteListener.onSeekComplete(getCurrentPosition());
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            for (VideoSizeListener sizeListener : getListeners(VideoSizeListener.class)) {
                sizeListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    public void start() {
        // Without a player, start does nothing and started stays false.
        if (player != null) {
            player.start();
            started = true;
            if (monitor != null)
                monitor.resume();
            for (StartListener startListener : getListeners(StartListener.class)) {
                startListener.onStart();
            }
        }
    }

    public void pause() {
        // pause, reset, getCurrentPosition and isPlaying all treat a player that was never started
        // as idle.
        if (!started) return;
        if (player != null) {
            player.pause();
            if (monitor != null)
                monitor.pause();
            for (PauseListener pauseListener : getListeners(PauseListener.class)) {
                pauseListener.onPause();
            }
        }
    }

    public void reset() {
        if (!started) return;

        if (source != null) {
            // Reset also pauses the download.
            source.stop();
        }

        if (player != null) {
            player.reset();
            if (monitor != null)
                monitor.pause();
            for (StopListener stopListener : getListeners(StopListener.class)) {
                stopListener.onStop();
            }
        }
    }

    public void release() {
        if (source != null) {
            source.stop();
        }
        // Stopping the monitor ends its thread; ReleaseListeners are told only when a player
        // existed.
        if (monitor != null)
            monitor.stop();
        if (player != null) {
            player.release();
            player = null;
            released = true;
            for (ReleaseListener releaseListener : getListeners(ReleaseListener.class)) {
                releaseListener.onRelease();
            }
        }
    }

    public long getCurrentPosition() {
        if (!started) return 0;
        if (player != null) return player.getCurrentPosition();
        return 0;
    }

    public long getDuration() {
        if (player != null) return player.getDuration();
        return 0;
    }

    public boolean isPlaying() {
        if (!started) return false;
        return player != null && player.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }
}
