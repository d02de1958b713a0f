/*
 * Plays a local audio file through the ExoPlayer library and turns its events into PlayerCallback
 * calls. initialize or load builds the player and registers a listener on it. setSource then gives
 * the player a file source, and play starts it. While audio plays, a CountDownTimer sends
 * onProgress every updateInterval ms. When that timer runs out, it pauses the player and reports
 * onComplete. seekWithEnd sets seekEnd so the countdown covers only the span up to that position.
 * speed shortens or lengthens the countdown to match the playback rate.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;

import com.evrovo.yyb.framework.utils.CommonUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.c.v;
import com.google.android.exoplayer2.extractor.c_2;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.upstream.i;

public class  ExoPlayerWrapper implements Playback {
    private final String TAG = AudioConstants.class.getSimpleName();

    private String source = "";
    private int updateInterval = 1000;
    private CountDownTimer countDownTimer;
    private PlayerCallback callback;
    private Context context;
    /**
     * 播放标签
     */
    private Object[] args;
    /**
     * Tags passed to onStop, onError and the countdown callbacks. setTags always points this at
     * the same array as args.
     */
    private Object[] pendingArgs;

    /**
     * Set by setSource and seekWithEnd. play starts the player only when this is true.
     */
    private boolean started = false;
    private boolean paused = false;
    private int preparedDuration;
    private boolean playWhenReady = false;
    /**
     * Makes play call CommonUtils.onFirstPlay only once per wrapper instance.
     */
    private boolean firstPlay = true;

    // 播放单句
    private int seekPosition = 0;
    /**
     * End of the span to play, in ms; 0 means play through to the end. stopTimer(true) resets it
     * to 0.
     */
    private int seekEnd = 0;

    // 默认速度
    private float speed = 1.0f;

    @Override
    public Object[] getTags() {
        return args;
    }

    @Override
    public void setTags(Object... args) {
        this.args = args;
        this.pendingArgs = this.args;
    }

    @Override
    public int getPreparedDuration() {
        return preparedDuration;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setUpdateInterval(int interval) {
        this.updateInterval = interval;
    }

    @Override
    public void initialize(Context context, PlayerCallback callback, Object... args) {
        this.callback = callback;
        setTags(args);

        this.context = context;

        createPlayer();
    }
    @Override
    public void load(Context context, String filePath, PlayerCallback callback, boolean start, Object... args) {
        this.callback = callback;
        setTags(args);

        this.context = context;
        // Any existing player is discarded and source is cleared. setSource below then sees a
        // changed path and builds a new media source for any non-empty filePath.
        if (player != null) {
            stopTimer(true);
            player.e();
            player = null;
            source = "";
        }
        // context is assigned above and must be in place before createPlayer, which passes it to
        // the player factory.
        createPlayer();
        setSource(filePath);
        if (start) {
            play();
        }
    }

    // Exo播放器
    private com.google.android.exoplayer2.e player;
    /**
     * Static, so one i instance is shared by every wrapper. Both the track selection factory and
     * the data source factory use it.
     */
    private static final i bandwidthMeter = new i();
    private com.google.android.exoplayer2.b.e trackSelector;
    private com.google.android.exoplayer2.b.f.a trackSelectionFactory;

    /**
     * 构建Player
     */
    public void createPlayer() {
        // ExoPlayer
        // 1. Create a default TrackSelector
        trackSelectionFactory = new com.google.android.exoplayer2.b.a.a_2(bandwidthMeter);
        // Each call replaces player and trackSelector. Callers that already hold a player, such as
        // load and setSource, call player.e() on the old one first.
        trackSelector = new com.google.android.exoplayer2.b.c(trackSelectionFactory);

        // 2. Create the player
        player = com.google.android.exoplayer2.f.a(context, trackSelector);
        // Registered on each new player. The listener reads the outer player field and callback,
        // so it always works with the current ones.
        player.a(new com.google.android.exoplayer2.e.a() {
            @Override
            public void onTimelineChanged(q timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(k trackGroups, com.google.android.exoplayer2.b.g trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only states 3 and 4 lead to callbacks. The other cases only print.
                switch (playbackState){
                    case 0:
                        System.out.println("播放状态: 无 STATE_NONE");
                        break;
                    case 1:
                        System.out.println("播放状态: 停止的 STATE_STOPPED");
                        break;
                    case 2:
                        System.out.println("播放状态: 暂停 PAUSED");
                        break;
                    case 3:
                        System.out.println("播放状态: 准备 playing:" + playWhenReady);
                        // This is the same check isPlaying uses. A countdown is started only if
                        // none exists, so repeated ready events while playing don't restart it.
                        // Otherwise, a position above zero counts as a pause mid-track. A position
                        // of zero counts as freshly prepared, for example after setSource with no
                        // play.
                        if (player.b()) {
                            if (countDownTimer == null) {
                                startTimer();
                            }
                            callback.onPlay(args);
                        }
                        else {
                            if (player.k() > 0) {
                                callback.onPause(args);
                            }
                            else {
                                callback.onPrepared(args);
                            }
                        }
                        break;
                    case 4:
                        System.out.println("播放状态: 快速传递");
                        // Drops seekEnd along with the countdown before reporting completion.
                        stopTimer(true);
                        callback.onComplete(getTags());
                        break;
                    case 5:
                        System.out.println("播放状态: 倒回 REWINDING");
                        break;
                    case 6:
                        System.out.println("播放状态: 缓存完成 playing");
                        break;
                    case 7:
                        System.out.println("播放状态: 错误 STATE_ERROR");
                        break;
                    case 8:
                        System.out.println("播放状态: 连接 CONNECTING");
                        break;
                    case 9:
                        System.out.println("播放状态: 跳到上一个");
                        break;
                    case 10:
                        System.out.println("播放状态: 跳到下一个");
                        break;
                    case 11:
                        System.out.println("播放状态: 跳到指定的Item");
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError:" + error.getMessage());
                // The playback tags are passed so the failed item can be identified.
                callback.onError(0, 0, pendingArgs);
            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void a(com.google.android.exoplayer2.k playbackParameters) {

            }
        });
    }

    @Override
    public void setSpeed(float speed) {
        // The stored speed divides the remaining time in startCountDown. The player itself gets
        // the new rate only here, when one exists.
        this.speed = speed;
        if (player != null) {
            player.a(new com.google.android.exoplayer2.k(speed, 1f));
            // A running countdown is rebuilt so its length matches the new rate. For example, 6000
            // ms left at speed 2.0 gives a 3000 ms countdown.
            if (countDownTimer != null) {
                startCountDown();
            }
        }
    }

    @Override
    public void setSource(String source) {
        // 停止正在播放的音源
        if (this.source.length() > 0 && isPlaying()) {
            stop();
        }
        // Clears seekEnd so a new source plays in full.
        stopTimer(true);
        // Compares contents, so an equal string from elsewhere keeps the current source.
        if (!this.source.equals(source)) {
            // A player that already has a source is replaced. The first source reuses the player
            // built by initialize or load.
            if (this.source.length() > 0) {
                player.e();
                player = null;
                this.createPlayer();
            }

            preparedDuration = 0;

            this.source = source;
            Uri filePath = Uri.parse("file://" + this.source);
            String userAgent = v.a(context, "MyMediaPlayer");
            com.google.android.exoplayer2.upstream.k dataSourceFactory =
                    new com.google.android.exoplayer2.upstream.k(context, userAgent, bandwidthMeter);

            // Produces Extractor instances for parsing the media data.
            c_2 extractorsFactory = new c_2();
            com.google.android.exoplayer2.source.d mediaSource = new com.google.android.exoplayer2.source.d(
                    filePath, dataSourceFactory, extractorsFactory, null, null);
            player.a(mediaSource,true, true);
        }
        // Set even when the path is unchanged, so play works after the same path is selected
        // again.
        paused = false;
        started = true;
    }

    @Override
    public void play() {
        // 清除定时器
        stopTimer(false);

        // stopTimer(false) above keeps seekEnd, so a range set by seekWithEnd keeps its end.
        // paused stays true only while started is false. For a new source the duration is still
        // unknown, so startTimer returns early and the ready listener starts the countdown later.
        paused = true;
        if (started) {
            paused = false;
            // Start the playback.
            player.a(true);

            // 开启定时器
            startTimer();
        }

        // Runs on the first call even if started was false and nothing played.
        if (firstPlay) {
            CommonUtils.onFirstPlay(context);
            firstPlay = false;
        }
    }

    @Override
    public void seekWithEnd(int position, int end) {
        // 清除定时器
        stopTimer(true);

        // 记录结束时间
        seekEnd = end;

        // The seek is followed by play, which keeps seekEnd. The countdown then lasts (end minus
        // getPosition()) divided by speed.
        player.a((long)position);
        started = true;
        play();
    }

    @Override
    public void pause() {
        // Does nothing unless playing. seekEnd is kept, so a later play still stops at the range
        // end. onPause itself comes from the ready listener, which sees a position above zero.
        if (isPlaying()) {
            // 暂停
            stopTimer(false);
            player.a(false);
        }
    }

    @Override
    public void stop() {
        // With a source set, the player is released and rebuilt and source is cleared, so the next
        // setSource always loads its path. onStop is sent even when nothing was playing.
        if (player != null) {
            if (source.length() > 0 && isPlaying()) {
                player.a(false);
                player.d();
            }

            if (source.length() > 0) {
                release();
                source = "";
                player = null;
                this.createPlayer();
            }
        }

        stopTimer(true);
        callback.onStop(pendingArgs);
    }

    @Override
    public void release() {
        // Stops first if still playing. The field keeps its reference afterwards; stop is the
        // method that nulls and rebuilds it.
        if (player != null) {
            if (isPlaying()) {
                stop();
            }
            player.e();
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false when there is no player or when player.b() throws IllegalStateException.
        boolean isPlaying = false;
        if (player != null) {
            try {
                isPlaying = player.b();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return isPlaying;
    }

    @Override
    public long getDuration() {
        // Unlike isPlaying, this needs a non-null player.
        return player.j();
    }

    @Override
    public long getPosition() {
        return player.k();
    }

    @Override
    public void seekTo(int position) {
        player.a((long)position);
    }

    /**
     * 获得播放进度的百分比（0.0f～1.0f）
     */
    public double getProgress() {
        // Ratio of position to duration, for example 1500 of 6000 gives 0.25. Stays 0 when the
        // duration is 0 or any call throws.
        double progress = 0;
        try {
            if (player != null && player.j() != 0)
                progress = (player.k() / (double) player.j());
        }
        catch (Exception e) {
        }
        return progress;
    }

    ////////////////////////////////////////////////////////
    ///
    /// 进度更新计时器
    /**
     * 开启进度线程
     */
    public void startTimer() {
        // Called by play and by the ready listener. Progress comes only from the countdown.
        startCountDown();
    }
    private void startCountDown() {
        // Cancelling first keeps at most one countdown alive.
        cancelCountDown();

        long duration = 0;
        if (seekEnd > 0) {
            // With a range end, the countdown covers only the rest of the range in real time. For
            // example, end 9000, position 6000 and speed 1.5 give 2000 ms.
            duration = (long) ((seekEnd - getPosition()) / speed);
        }
        else {
            // The duration is unknown (unset or 0) until the media is prepared; the timer then
            // starts once the player is ready.
            if (getDuration() <= 0) {
                return;
            }
            duration = (long) ((getDuration() - getPosition()) / speed);
        }
        // Ticks every updateInterval ms. onTick passes getDuration() as the first argument and the
        // fraction from getProgress as the second.
        countDownTimer = new CountDownTimer(duration, updateInterval) {
            @Override
            public void onTick(long l) {
                callback.onProgress((int)getDuration(), getProgress(), pendingArgs);
            }

            @Override
            public void onFinish() {
                // Ends a range at seekEnd by pausing and reporting onComplete. If playback has
                // already stopped, nothing is reported here.
                stopTimer(true);

                if (isPlaying()) {
                    pause();
                    callback.onComplete(pendingArgs);
                }

                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * resetSeek false keeps seekEnd so pause and resume stay within the range. true also drops the
     * range end.
     */
    public void stopTimer(boolean resetSeek) {
        cancelCountDown();

        if (resetSeek) {
            seekEnd = 0;
        }
    }
}
