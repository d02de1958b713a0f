// Part of the stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven
// Central): the player, on Android's own MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.google.android.exoplayer2.b.g;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.k;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one media source with android.media.MediaPlayer and tells its listeners of the ExoPlayer
 * states: buffering while it prepares, ready once prepared, ended when it reaches the end, idle
 * after a stop or an error.
 */
class MediaPlayerExoPlayer implements e {

    private static final int STATE_IDLE = 1;

    private static final int STATE_BUFFERING = 2;

    private static final int STATE_READY = 3;

    private static final int STATE_ENDED = 4;

    private final Context context;

    private final CopyOnWriteArrayList<a> listeners = new CopyOnWriteArrayList<>();

    private MediaPlayer player;

    private boolean playWhenReady;

    private int state = STATE_IDLE;

    private long pendingSeekMs = -1;

    private com.google.android.exoplayer2.k parameters = new com.google.android.exoplayer2.k(1f, 1f);

    MediaPlayerExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void a(a listener) {
        listeners.add(listener);
    }

    /**
     * The resetState argument is ignored here. When resetPosition is false, the old MediaPlayer is
     * released without saving its position, so only a seek still waiting in pendingSeekMs
     * survives. ExoPlayer, by contrast, resumes a prepare without resetPosition from the current
     * position.
     */
    @Override
    public void a(d mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayer();
        if (resetPosition) {
            pendingSeekMs = -1;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                for (a listener : listeners) {
                    listener.onLoadingChanged(false);
                    listener.onTimelineChanged(new q(mp.getDuration()), null);
                    listener.onTracksChanged(new k(mp.getTrackInfo().length), new g(mp.getTrackInfo().length));
                }
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                applyParameters();
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    fail("media player error " + what + "/" + extra);
                }
                return true;
            }
        });
        try {
            Map<String, String> headers = new HashMap<>();
            String userAgent = mediaSource.getDataSourceFactory().getUserAgent();
            if (userAgent != null) {
                headers.put("User-Agent", userAgent);
            }
            player.setDataSource(context, mediaSource.getUri(), headers);
            for (a listener : listeners) {
                listener.onLoadingChanged(true);
            }
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY && player != null) {
            if (playWhenReady) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
        notifyState();
    }

    @Override
    public boolean b() {
        return playWhenReady;
    }

    @Override
    public void a(long positionMs) {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) {
            player.seekTo((int) positionMs);
            for (a listener : listeners) {
                listener.onPositionDiscontinuity();
            }
            if (state == STATE_ENDED) {
                if (playWhenReady) {
                    player.start();
                }
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void a(com.google.android.exoplayer2.k playbackParameters) {
        parameters = playbackParameters;
        applyParameters();
        for (a listener : listeners) {
            listener.a(playbackParameters);
        }
    }

    @Override
    public void d() {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) {
            player.stop();
        }
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void e() {
        releasePlayer();
        listeners.clear();
    }

    @Override
    public long j() {
        return player != null && (state == STATE_READY || state == STATE_ENDED) ? player.getDuration() : 0;
    }

    @Override
    public long k() {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) {
            return player.getCurrentPosition();
        }
        return Math.max(0, pendingSeekMs);
    }

    private void applyParameters() {
        if (player == null || state != STATE_READY || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean wasPlaying = player.isPlaying();
        PlaybackParams params = player.getPlaybackParams();
        player.setPlaybackParams(params.setSpeed(parameters.speed).setPitch(parameters.pitch));
        if (!wasPlaying && player.isPlaying()) {
            player.pause();
        }
    }

    private void fail(String message) {
        releasePlayer();
        state = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(message);
        for (a listener : listeners) {
            listener.onPlayerError(error);
        }
        notifyState();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (a listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
