// Stand-in for the Aliyun video player SDK's AliVcMediaPlayer (com.alivc.player, not served by
// Maven Central): plays through Android's own MediaPlayer onto the given surface.
package com.alivc.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A video player on android.media.MediaPlayer. Listeners are called on the thread that made the
 * player (the main thread). Android's player cannot decrypt, so an encrypted source fails as
 * Android's player reports it; mirroring, rotation, the play cache, tags and PCM data are kept but
 * not applied, as Android's player has no such options. Properties answer their default.
 */
public class AliVcMediaPlayer implements MediaPlayer {

    private static Context appContext;

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    private Surface surface;

    private String referer;

    private boolean prepared;

    private boolean circlePlay;

    private int volume = 100;

    private int bufferPercent;

    private int startPosition;

    private AlivcEventPublicParam publicParam;

    private final Map<String, Object> tags = new HashMap<>();

    private VideoMirrorMode mirrorMode = VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;

    private VideoRotate rotate = VideoRotate.ROTATE_0;

    private boolean cacheEnabled;

    private String cacheDir;

    private int cacheMaxDuration;

    private long cacheMaxSize;

    private boolean nativeLog;

    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;

    private MediaPlayerSeekCompleteListener seekCompleteListener;

    private MediaPlayerCompletedListener completedListener;

    private MediaPlayerPreparedListener preparedListener;

    private MediaPlayerErrorListener errorListener;

    private MediaPlayerInfoListener infoListener;

    private MediaPlayerStoppedListener stoppedListener;

    private MediaPlayerCircleStartListener circleStartListener;

    private MediaPlayerPcmDataListener pcmDataListener;

    /** Remembers the application the players open their sources with. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public AliVcMediaPlayer(Context context, Surface surface) {
        if (appContext == null) {
            init(context);
        }
        this.surface = surface;
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangeListener != null) {
                    videoSizeChangeListener.onVideoSizeChange(width, height);
                }
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (circlePlay) {
                    mp.seekTo(0);
                    mp.start();
                    if (circleStartListener != null) {
                        circleStartListener.onCircleStart();
                    }
                } else if (completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                reportError(what, "media player error " + what + "/" + extra);
                return true;
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
    }

    /**
     * Opens the source and prepares it in the background; the prepared listener is told when it
     * can play. header is extra request headers, one "Name: value" a line.
     */
    public void prepare(String url, int startPosition, int playType, String decryptKey, int circleCount,
                        String header) {
        this.startPosition = startPosition;
        prepared = false;
        player.reset();
        if (surface != null) {
            player.setSurface(surface);
        }
        if (url == null || url.isEmpty()) {
            reportError(AliyunErrorCode.ALIVC_ERR_LOAD_FAILED.getCode(), "no source");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (referer != null && !referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        if (header != null) {
            for (String line : header.split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        try {
            player.setDataSource(appContext, Uri.parse(url), headers);
            player.setVolume(volume / 100f, volume / 100f);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(AliyunErrorCode.ALIVC_ERR_LOAD_FAILED.getCode(), String.valueOf(e.getMessage()));
        }
    }

    public void play() {
        if (prepared) {
            player.start();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void destroy() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }

    /** Volume in percent, 0-100. */
    public void setVolume(int percent) {
        volume = Math.max(0, Math.min(100, percent));
        player.setVolume(volume / 100f, volume / 100f);
    }

    public int getVolume() {
        return volume;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Position up to which the source is buffered, in milliseconds. */
    public int getBufferPosition() {
        return getDuration() * bufferPercent / 100;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    /** The surface changed size: it is set again. */
    public void setSurfaceChanged() {
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        player.setVideoScalingMode(mode == VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    public void setPlaySpeed(float speed) {
        if (prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(speed));
        }
    }

    /** Plays the source again from the start each time it ends. */
    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setRefer(String referer) {
        this.referer = referer;
    }

    public void setRenderMirrorMode(VideoMirrorMode mode) {
        this.mirrorMode = mode;
    }

    public void setRenderRotate(VideoRotate rotate) {
        this.rotate = rotate;
    }

    public void setTag(Map<String, Object> map) {
        if (map != null) {
            tags.putAll(map);
        }
    }

    public void setPublicParameter(AlivcEventPublicParam param) {
        this.publicParam = param;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        cacheEnabled = enable;
        cacheDir = saveDir;
        cacheMaxDuration = maxDuration;
        cacheMaxSize = maxSize;
    }

    /**
     * The flag is only stored here and nothing reads it, whereas the SDK's player turns its own
     * native logging on or off with these calls.
     */
    public void enableNativeLog() {
        nativeLog = true;
    }

    public void disableNativeLog() {
        nativeLog = false;
    }

    public long getPropertyLong(int key, long defaultValue) {
        return defaultValue;
    }

    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        this.videoSizeChangeListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        this.infoListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        this.stoppedListener = listener;
    }

    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
        this.circleStartListener = listener;
    }

    /** Android's player gives no PCM data, so this listener is kept but never called. */
    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    private void reportError(int what, String message) {
        prepared = false;
        if (errorListener != null) {
            errorListener.onError(what, message);
        }
    }
}
