/*
 * Plays audio through Android's MediaPlayer and turns its events into PlayerCallback calls.
 * setSource prepares the file asynchronously and load prepares it synchronously. The prepared and
 * playWhenReady flags let a play made too early wait until onPrepared or onSeekComplete, which
 * then calls play again. While playing, a Timer task checks the position every 200 ms. It posts
 * messages to a Handler that either reports progress or ends a range at seekEnd. The Handler also
 * refreshes handlerTags, which onStop uses.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerWrapper implements Playback
        ,MediaPlayer.OnCompletionListener
        ,MediaPlayer.OnErrorListener
        ,MediaPlayer.OnSeekCompleteListener
        ,MediaPlayer.OnPreparedListener {

    // Default播放器
    private MediaPlayer mediaPlayer;

    private String source = "";
    private int updateInterval = 1000;
    private Timer progressTimer;
    private PlayerCallback callback;
    private Context context;
    /**
     * 播放标签
     */
    private Object[] tags;
    /**
     * Tags for onStop and the handler callbacks. setTags points this at tags. Each handled message
     * replaces it with the tags the message carried.
     */
    private Object[] handlerTags;

    private boolean started = false;
    /**
     * Length in ms captured in onPrepared. It is 0 before that and after a source change.
     */
    private int duration;
    /**
     * True once the player can start: after onPrepared, after onSeekComplete, or when seekWithEnd
     * finds no seek is needed.
     */
    private boolean prepared = false;
    /**
     * Holds a play request made before the player was ready, so onPrepared or onSeekComplete can
     * carry it out.
     */
    private boolean playWhenReady = false;
    private boolean firstPlay = true;
    private float speed = 1;

    // 播放单句
    private int seekPosition = 0;
    /**
     * End of the range in ms; 0 means no end. The timer task reads it.
     */
    private int seekEnd = 0;

    @Override
    public Object[] getTags() {
        return tags;
    }

    @Override
    public void setTags(Object... tags) {
        this.tags = tags;
        this.handlerTags = this.tags;
    }

    @Override
    public int getPreparedDuration() {
        return duration;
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
        this.context = context;
        this.callback = callback;
        setTags(args);

        createMediaPlayer();
    }
    @Override
    public void load(Context context, String filePath, PlayerCallback callback, boolean start, Object... args) {
        this.callback = callback;
        setTags(args);
        this.context = context;

        // prepare() blocks until the file is ready. Any exception clears the source, builds a
        // fresh player and reports MEDIA_ERROR_UNKNOWN with extra 0.
        createMediaPlayer();

        source = filePath;
        try{
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();
            if (start) {
                play();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("PcmPlayer","创建播放器失败");
            source = "";
            createMediaPlayer();
            callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, getTags());
        }
    }

    public void createMediaPlayer() {

        // Releases any existing player before making a new one, and registers this object for all
        // four listeners. Callers that already released the player set the field to null first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;

        // 6.0+才能设置倍速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                }
            } catch (IllegalStateException e) {
                Log.e("AndroidMediaPlayer", "setSpeed - IllegalStateException");
            }
        }
    }

    @Override
    public void setSource(String source) {
        try {
            // 停止正在播放的音源, 不包含空源
            if (this.source.length() > 0 && isPlaying()) {
                stop();
            }
            // Drops any range end, so the next play runs in full.
            stopTimer(true);

            // The same path keeps the prepared player. A new path resets both flags, so an earlier
            // play request does not carry over.
            if (!this.source.equals(source)) {
                playWhenReady = false;
                prepared = false;

                if (this.source.length() > 0) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    createMediaPlayer();
                }

                duration = 0;
                this.source = source;
                // An empty source leaves the new player unprepared, so a later play only records
                // playWhenReady.
                if (!TextUtils.isEmpty(this.source)) {
                    mediaPlayer.setDataSource(source);
                    // Preparation completes later in onPrepared.
                    mediaPlayer.prepareAsync();
                }
            }
        } catch(IOException e) {
            // Only IOException is caught here. The source is cleared, a fresh player is built and
            // onError reports MEDIA_ERROR_UNKNOWN.
            e.printStackTrace();
            this.source = "";
            createMediaPlayer();
            callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, getTags());
        }
    }

    @Override
    public void play() {
        try{
            // Before preparation this only records the request. Once prepared, it clears the flag,
            // starts the 200 ms timer, starts playback, reapplies the stored speed and reports
            // onPlay.
            playWhenReady = true;
            if (prepared) {
                playWhenReady = false;
                startTimer();
                mediaPlayer.start();
                setSpeed(speed);

                callback.onPlay(tags);
            }

            if (firstPlay) {
                CommonUtils.onFirstPlay(context);
                firstPlay = false;
            }
        } catch(IllegalStateException e){
            Log.e("AndroidMediaplayer", "IllegalStateException");
        }
    }

    @Override
    public void seekWithEnd(int position, int end) {        // 清除定时器
        stopTimer(true);

        // 记录位置和结束时间
        seekPosition = position;
        seekEnd = end;

        // 位置发生变化
        if (Math.abs(position - getPosition()) > 100) {
            // Clearing prepared makes the play below only record the request until the seek
            // completes.
            prepared = false;
            playWhenReady = true;
            try {
                mediaPlayer.seekTo(position);
            } catch (IllegalStateException e) {
                Log.e("AndroidMediaPlayer", "seekTo - AndroidMediaPlayer");
            }
        }
        // 现有播放位置无变化
        else if (duration > 0) {
            prepared = true;
        }

        play();
    }

    @Override
    public void pause() {
        // seekEnd is kept, so a range continues after play. onPause is sent even when nothing was
        // playing.
        if (isPlaying()) {
            mediaPlayer.pause();
            stopTimer(false);
        }

        callback.onPause(tags);
    }

    @Override
    public void stop() {
        // With a source set, the player is released and rebuilt and the source is cleared, so the
        // next setSource always loads. onStop is sent every time.
        if (mediaPlayer != null) {
            if (source.length() > 0 && isPlaying()) {
                mediaPlayer.stop();
            }

            if (source.length() > 0) {
                release();
                source = "";
                mediaPlayer = null;
                this.createMediaPlayer();
            }
        }

        stopTimer(true);
        callback.onStop(handlerTags);
    }

    @Override
    public void release() {
        // Stops first if still playing, then releases without nulling the field.
        if (mediaPlayer != null) {
            if (isPlaying()) {
                stop();
            }
            mediaPlayer.release();
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false when there is no player or when the player throws IllegalStateException.
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            try {
                isPlaying = mediaPlayer.isPlaying();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return isPlaying;
    }

    @Override
    public long getDuration() {
        // Asks the player each time, whereas the duration field keeps the value cached at
        // preparation.
        return mediaPlayer.getDuration();
    }

    @Override
    public long getPosition() {
        // Returns 0 when there is no player or the call throws.
        long position = 0;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return position;
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    ////////////////////////////////////////////////////////
    ///
    ///
    /// 获得播放进度的百分比（0.0f～1.0f）
    public double getProgress() {
        // For example, position 3000 of 12000 gives 0.25. Stays 0 when the duration is 0 or any
        // call throws.
        double progress = 0;
        try {
            if (mediaPlayer != null && mediaPlayer.getDuration() != 0)
                progress = getPosition() / (double) mediaPlayer.getDuration();
        }
        catch (Exception e) {
        }
        return progress;
    }
    /**
     * 开启进度线程
     */
    public synchronized void startTimer() {
        // Synchronized because the timer task calls stopTimer from the Timer thread while other
        // threads start and stop it.
        if (progressTimer == null) {
            progressTimer = new Timer();
            // Starts at once and repeats every 200 ms on the Timer's own thread.
            progressTimer.schedule(new ProgressTimerTask(), 0, 200);
        }
    }

    public synchronized void stopTimer(boolean resetSeek) {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (resetSeek) {
            seekPosition = 0;
            seekEnd = 0;
        }
    }

    ////////////////////////////////////////////////////////
    ///
    /// 播放进度定时器
    class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isPlaying()) {
                // When the position reaches the range end, the range is ended. Within 200 ms of
                // the end, polling stops and an end message is posted 50 ms early; for example,
                // position 4850 with end 5000 posts after 100 ms. Otherwise a progress message is
                // sent.
                if (seekEnd > 0) {
                    int position = (int) getPosition();

                    // 已到达指定位置
                    if (position >= seekEnd) {
                        stopTimer(true);

                        Message msg = new Message();
                        msg.what = 1;
                        // The tags are captured when the message is built, so the handler reports
                        // the tags that were current at that moment.
                        msg.obj = tags;
                        handler.sendMessage(msg);
                    }
                    // 即将到达指定位置
                    else if ((seekEnd - position) < 200) {
                        // stopTimer(false) keeps seekEnd, so the delayed end message still
                        // applies.
                        stopTimer(false);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = tags;
                        handler.sendMessageDelayed(msg, seekEnd - position - 50);
                    }
                    else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = tags;
                        handler.sendMessage(msg);
                    }
                }
                else {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = tags;
                    handler.sendMessage(msg);
                }
            }
        }
    }
    /**
     * Created during construction, so it uses the constructing thread's Looper and moves timer
     * events onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerTags = (Object[]) msg.obj;
            switch (msg.what) {
                // Range end: stops the timer, then pauses and reports onComplete only if still
                // playing.
                case 1:
                    stopTimer(true);

                    if (isPlaying()) {
                        pause();

                        // 播放结束
                        callback.onComplete(handlerTags);
                    }
                    break;
                case 2:
                    // 播放进度
                    callback.onProgress((int) getPosition(), getProgress(), handlerTags);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimer(true);
        callback.onComplete(getTags());
    }
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.error("audioPlay_Error:what=" + what + ";extra=" + extra);
        callback.onError(what, extra, getTags());
        // Returning false lets MediaPlayer go on to call onCompletion, as the platform defines for
        // this listener.
        return false;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // duration is cached before onPrepared is reported, and prepared is set only afterwards. A
        // play() made inside the callback therefore sets playWhenReady, and the check below then
        // starts playback.
        duration = this.mediaPlayer.getDuration();
        callback.onPrepared(getTags());
        prepared = true;

        if (playWhenReady) {
            LogUtils.info("onPrepared:播放");
            play();
        }
    }
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Marks the player ready and resumes a play that seekWithEnd deferred. onSeekComplete is
        // reported after that play.
        prepared = true;
        if (playWhenReady) play();
        callback.onSeekComplete(getTags());
    }
}
