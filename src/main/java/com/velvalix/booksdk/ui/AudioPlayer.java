/*
 * Plays MP3 audio from local files or URLs by decoding frames with NativeLib on a worker thread
 * and streaming 16-bit PCM into an AudioTrack, optionally through Sonic for speed changes. A URL
 * is first downloaded to a temporary file, playback starts from that partial file once enough
 * bytes have arrived, and the finished file is copied into the cache directory so later calls play
 * it directly. Worker threads never touch the callback; they post messages to a Handler on the
 * main looper, and handleMessage forwards them to Callback there. Each new play request cancels
 * the current AudioThread, and a static lock makes the next one wait until the previous one has
 * released the shared AudioTrack.
 */
package com.velvalix.booksdk.ui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.io.WrappedInputStream;
import com.velvalix.booksdk.jni.NativeLib;
import com.velvalix.booksdk.jni.Sonic;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 音频播放封装<br>
 */
public class AudioPlayer implements Handler.Callback {

    /**
     * 已停止
     */
    public static final int PLAYSTATE_STOPPED = 1;
    /**
     * 已暂停
     */
    public static final int PLAYSTATE_PAUSED = 2;
    /**
     * 正在播放
     */
    public static final int PLAYSTATE_PLAYING = 3;

    /**
     * Message codes posted by the worker threads and by the delayed pause; handleMessage
     * dispatches on them, so each must stay distinct.
     */
    private static final int MSG_PLAY_ERROR = 0;
    private static final int MSG_PLAYSTATE_UPDATE = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_BUFFER_PROGRESS = 3;
    private static final int MSG_PLAY_COMPLETE = 4;
    private static final int MSG_PAUSE = 5;
    /**
     * Static, so only one AudioThread of any AudioPlayer instance decodes at a time; a newly
     * started thread blocks here until the cancelled one has left its loop and released the track.
     */
    private static final Object playLock = new Object();
    /**
     * Also static: serialises every tmp-to-cache copy across all instances.
     */
    private static final Object copyLock = new Object();
    /**
     * Optional; every message handler checks it for null, so playback works without a listener.
     */
    private Callback callback;
    private Context context;
    private DownloadThread downloadThread;
    private AudioThread playThread;
    private AudioTrack audioTrack;
    /**
     * Size in bytes of the current AudioTrack buffer, written by initAudioTrack and read by
     * AudioThread to size its decode buffer.
     */
    private int bufferSize;
    private File cacheDir;
    private Handler handler;
    private AudioManager audioManager;
    /**
     * Tracks whether focus is held so that requestAudioFocus and abandonAudioFocus only call
     * AudioManager when the state would change.
     */
    private boolean hasAudioFocus;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i("AudioPlayer", "audio focus change: " + focusChange);
            // Only a permanent loss stops playback; other focus changes leave playback and the
            // flag as they are, but the callback still hears the current flag.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                AudioPlayer.this.stop();
                hasAudioFocus = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasAudioFocus = true;
            }
            if (callback != null) {
                callback.focusChange(hasAudioFocus);
            }
        }
    };

    /**
     * 设置回调接口
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param context  上下文
     * @param cacheDir 音频文件缓存目录
     */
    public AudioPlayer(Context context, File cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;

        // Bound to the main looper so every callback reaches the listener on the UI thread,
        // whichever worker thread posted it.
        handler = new Handler(context.getMainLooper(), this);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for permanent focus on the music stream only when it is not already held; the flag is
     * set only on a granted reply, and callers start playback whatever the reply was.
     */
    private void requestAudioFocus() {
        if (!hasAudioFocus) {
            int ret = audioManager.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            Log.i("AudioPlayer", "requestFocus:" + ret);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
            }
        }
    }

    /**
     * Called only from release; the flag is cleared only when AudioManager grants the abandon
     * request.
     */
    private void abandonAudioFocus() {
        if (hasAudioFocus) {
            int ret = audioManager.abandonAudioFocus(audioFocusListener);
            Log.i("AudioPlayer", "abandonAudioFocus:" + ret);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = false;
            }
        }
    }

    /**
     * Runs on the main thread; MSG_PAUSE is the delayed message scheduled by AudioThread to stop
     * at pauseAtMs, and it goes through pause() so the state callback still fires.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;

        switch (msg.what) {
            case MSG_PAUSE:
                Log.i("AudioPlayer", "MSG_PAUSE");
                pause();
                break;
            // This message carries every error string, from download and from decoding alike.
            case MSG_PLAY_ERROR:
                if (callback != null) {
                    callback.playError((String) msg.obj);
                }
                break;
            case MSG_PLAYSTATE_UPDATE:
                if (callback != null) {
                    callback.playStateChange(msg.arg1);
                }
                break;
            case MSG_UPDATE_PROGRESS:
                if (callback != null) {
                    callback.playUpdate(msg.arg1, msg.arg2);
                }
                break;
            case MSG_PLAY_COMPLETE:
                if (callback != null) {
                    callback.playComplete();
                }
                break;
            case MSG_BUFFER_PROGRESS:
                if (callback != null) {
                    callback.bufferUpdate(msg.arg1);
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * A count of 1 gives mono; any other count, including 0, is treated as stereo.
     */
    private int toChannelConfig(int channels) {
        return channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    }

    /**
     * getMinBufferSize returns a negative error code for unsupported parameters, so anything below
     * 1 falls back to 1024 bytes; any earlier track is released before the new one replaces the
     * field, and play() is called at once because MODE_STREAM data is written afterwards.
     */
    private void initAudioTrack(int sampleRate, int channels) {
        int channelConfig = toChannelConfig(channels);
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        Log.i("AudioPlayer", "initAudioTrack, minSize=" + bufferSize);
        if (bufferSize < 1) {
            bufferSize = 1024;
        }
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    /**
     * 播放本地文件
     *
     * @param file
     */
    public void playFile(File file) {
        // Starts from byte 0 with the file's own length as total, with no time bounds and normal
        // speed.
        playFromPosition(file, 0, file.length());
    }

    /**
     * 播放本地文件
     *
     * @param file        文件
     * @param startTimeMs 开始时间
     * @param pauseAtMs   结束时间
     */
    public void playFile(File file, int startTimeMs, int pauseAtMs) {
        // Speed 1.0 means Sonic is never created and samples go straight to the track.
        playFile(file, startTimeMs, pauseAtMs, 1.0f);
    }

    /**
     * 播放本地文件
     *
     * @param file        文件
     * @param startTimeMs 开始时间
     * @param pauseAtMs   结束时间
     * @param speed       播放速度
     */
    public void playFile(File file, int startTimeMs, int pauseAtMs, float speed) {
        Log.i("AudioPlayer", "playFile: " + startTimeMs + "->" + pauseAtMs);

        // Checked before the thread starts so the hint appears even if decoding fails.
        checkVolume();

        // Cancelling only sets a flag; the new thread started below waits on playLock until the
        // old one has finished.
        if (playThread != null) {
            playThread.cancel();
            playThread = null;
        }

        // The current file length becomes the total used for the duration, so this path plays a
        // complete file.
        long length = file.length();

        requestAudioFocus();

        // pauseAtMs is only honoured when it is greater than startTimeMs; passing 0 plays to the
        // end.
        playThread = new AudioThread(file, length, startTimeMs, pauseAtMs, speed);
        playThread.start();
    }

    /**
     * Byte-based start used by seekTo and by the download path; startTimeMs stays 0, so
     * AudioThread derives the start time from the byte position, and no pause is scheduled.
     */
    private void playFromPosition(File file, long position, long fileLength) {
        Log.i("AudioPlayer", "playFileFromPosition: " + position);

        if (playThread != null) {
            playThread.cancel();
            playThread = null;
        }

        requestAudioFocus();

        playThread = new AudioThread(file, position, fileLength);
        playThread.start();
    }

    /**
     * Shows a hint when the music stream volume is under 15% of its maximum, in integer percent;
     * for example, current 2 of max 15 gives 200 / 15 = 13 and shows the toast, while 3 of 15
     * gives 20 and does not.
     */
    private void checkVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0 && currentVolume * 100 / maxVolume < 15) {
            Toast.makeText(context.getApplicationContext(), "音量偏小，请调节", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取缓存文件
     *
     * @param url
     * @return
     */
    public File getCacheFile(String url) {
        // Md5Util.md5 of the URL names the file, so the same URL always maps to the same cache
        // entry inside cacheDir.
        return new File(cacheDir, Md5Util.md5(url));
    }

    /**
     * 播放网络文件
     *
     * @param url
     */
    public synchronized void playUrl(String url) {
        // Three cases: a cached file plays at once; with a network connection a download starts,
        // and that download begins playback itself; without one, playback stops and a toast is
        // shown.
        Log.d("AudioPlayer", "playUrl: " + url);

        checkVolume();
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            Log.i("AudioPlayer", "play cached file");

            // 如果下载在播放前了，先取消之
            if (downloadThread != null) {
                Log.w("AudioPlayer", "cancel: " + downloadThread.url);
                downloadThread.cancel();
                downloadThread = null;
            }

            playFromPosition(cacheFile, 0, cacheFile.length());
        } else if (RJUtils.isNetworkConnected(context)) {
            // A repeated request for the URL already downloading does not restart the transfer.
            if (downloadThread != null) {
                if (downloadThread.isAlive() && downloadThread.url.equals(url)) {
                    Log.w("AudioPlayer", "the same url is downloading");

                    // 已从临时文件开始播放过，重新播放临时文件
                    if (!downloadThread.notifyPending) {
                        Log.w("AudioPlayer", "replay tmp file");
                        playFromPosition(downloadThread.tmpFile, 0, downloadThread.contentLength);
                    }
                    return;
                }

                Log.w("AudioPlayer", "cancel: " + downloadThread.url);
                downloadThread.cancel();
            }

            // The old track is stopped right away, because the new download only starts playback
            // after its first 20 KiB arrive.
            if (playThread != null) {
                playThread.cancel();
                playThread = null;
            }

            Log.i("AudioPlayer", "download: " + url);
            downloadThread = new DownloadThread(url);
            downloadThread.start();
        } else {
            if (playThread != null) {
                playThread.cancel();
                playThread = null;
            }
            Toast.makeText(context.getApplicationContext(), "无法播放，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // The field is copied to a local because AudioThread sets audioTrack to null when it
        // finishes; the PLAYSTATE constants here have the same values as AudioTrack's own play
        // states, so the comparison works directly.
        AudioTrack track = audioTrack;
        if (track != null && track.getPlayState() == PLAYSTATE_PLAYING && track.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                // The paused track makes AudioThread's loop sleep instead of decoding, so no
                // further samples are written until resume.
                track.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = handler.obtainMessage(MSG_PLAYSTATE_UPDATE);
            msg.arg1 = PLAYSTATE_PAUSED;
            handler.sendMessage(msg);
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        // Only acts on an initialized track that is paused; restarting the track lets
        // AudioThread's loop decode again on its next pass.
        AudioTrack track = audioTrack;
        if (track != null && track.getPlayState() == PLAYSTATE_PAUSED && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.play();
            Message msg = handler.obtainMessage(MSG_PLAYSTATE_UPDATE);
            msg.arg1 = PLAYSTATE_PLAYING;
            handler.sendMessage(msg);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Stops playback only; a running download continues and can still start playback from its
        // tmp file. The cancelled thread posts PLAYSTATE_STOPPED but not playComplete.
        if (playThread != null) {
            playThread.cancel();
            playThread = null;
        }
    }

    /**
     * 释放资源<br>
     */
    public void release() {
        // Both threads are cancelled through their flags and then focus is given up; the threads
        // finish on their own afterwards.
        if (downloadThread != null) {
            downloadThread.cancel();
            downloadThread = null;
        }
        if (playThread != null) {
            playThread.cancel();
            playThread = null;
        }
        abandonAudioFocus();
    }

    /**
     * 跳转到指定位置
     *
     * @param percent
     */
    public void seekTo(int percent) {
        // The target byte is percent of the total; for example 50% of 1,000,000 bytes is 500,000.
        // It is rejected when it is 0 or less, or within 128 bytes of either the total or the
        // bytes currently on disk, which keeps a seek inside the part of a download already
        // written.
        if (playThread != null) {
            long fileTotal = playThread.fileLength;
            long newPos = percent * fileTotal / 100;

            if (newPos >= (playThread.file.length() - 128) || newPos <= 0 || newPos >= (fileTotal - 128)) {
                return;
            }

            // The same file and total are passed, so a file still being downloaded keeps its full
            // expected length.
            playFromPosition(playThread.file, newPos, fileTotal);
        }
    }

    /**
     * 跳转到指定位置 (forward=true, 以当前时间为基准前进offset ms;
     * forward=false, 以当前时间为基准后退offset ms)
     *
     * @param offset
     * @param forward
     */
    public void seek(int offset, boolean forward) {
        // Skipped until decoding has reported a duration and a position, and while a download is
        // running, so time seeks only happen on a fully present file.
        if (playThread == null || playThread.durationMs == 0 || playThread.currentPositionMs == 0
                || (downloadThread != null && downloadThread.isAlive())) {
            return;
        }
        int newPos;
        if (forward) {
            newPos = playThread.currentPositionMs + offset;
        } else {
            newPos = playThread.currentPositionMs - offset;
        }
        if (newPos < 0) {
            newPos = 0;
        }

        // Clamped at 0 below; a target at or beyond the duration is ignored. Going through the
        // three-argument playFile resets speed to 1.0 and schedules a pause at durationMs.
        if (newPos < playThread.durationMs) {
            playFile(playThread.file, newPos, playThread.durationMs);
        }
    }

    /**
     * 获取播放状态
     *
     * @return
     */
    public int getPlayState() {
        // Reports PLAYSTATE_STOPPED when no track exists, that is before the first play and after
        // a thread has released its track.
        return audioTrack != null ? audioTrack.getPlayState() : PLAYSTATE_STOPPED;
    }

    /**
     * Needs at least 100 bytes; any read failure leaves the result false.
     */
    private static boolean isValidAudio(File file) {
        if (!file.exists() || file.length() < 100) {
            return false;
        }

        boolean valid = false;
        byte[] header = new byte[3];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            if (fis.read(header, 0, header.length) != -1) {
                // MPEG 帧同步字节 0xFF 或 ID3 标签
                if ((header[0] & 0xFF) == 0xFF) {
                    valid = true;
                } else if ((char) header[0] == 'I' && (char) header[1] == 'D' && (char) header[2] == '3') {
                    valid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return valid;
    }

    /**
     * Mode 1 gives 2 channels, and mode 3 gives 2 only when ext is non-zero; every other
     * combination gives 1.
     */
    private static int getChannelCount(int mode, int ext) {
        int channels = 1;
        switch (mode) {
            case 1:
                channels = 2;
                break;
            case 3:
                if (ext != 0) {
                    channels = 2;
                }
                break;
        }
        return channels;
    }

    /**
     * msTime * bitrate = 8000 * x
     *
     * @param timeMs
     * @param bitrate
     * @return
     */
    private static long msToBytes(int timeMs, long bitrate) {
        // Treats bitrate as bits per second; for example 1000 ms at 128000 gives 128,000,000 /
        // 8000 = 16000 bytes. The product is a long, so large times do not overflow int.
        return timeMs * bitrate / 8000;
    }

    /**
     * x * 8000 = bitrate * msTime
     *
     * @param bytePos
     * @param bitrate
     * @return
     */
    private static int bytesToMs(long bytePos, long bitrate) {
        // Inverse of msToBytes: 16000 bytes at 128000 gives 1000 * 16000 * 8 / 128000 = 1000 ms.
        // The result is cast to int, and a zero bitrate would divide by zero, so AudioThread
        // checks bitrate first.
        return (int) (1000 * bytePos * 8 / bitrate);
    }

    /**
     * All methods are called on the main thread through handleMessage.
     */
    public interface Callback {
        /**
         * 播放进度更新（ms）
         *
         * @param current
         * @param total
         */
        void playUpdate(int current, int total);

        /**
         * 缓冲进度更新（%）
         *
         * @param percent
         */
        void bufferUpdate(int percent);

        /**
         * 播放完成
         */
        void playComplete();

        /**
         * 播放状态改变
         *
         * @param state 状态：PLAYSTATE_STOPPED PLAYSTATE_PAUSED PLAYSTATE_PLAYING
         */
        void playStateChange(int state);

        /**
         * 播放错误
         *
         * @param err 错误消息
         */
        void playError(String err);

        /**
         * 音频焦点变化
         *
         * @param hasFocus
         */
        void focusChange(boolean hasFocus);
    }

    ;

    /**
     * Downloads one URL into a timestamped tmp file, starts playback from it early, verifies its
     * length and copies it to the cache file.
     */
    private class DownloadThread extends Thread {
        /**
         * Set from other threads and only polled between reads and copies, so cancelling takes
         * effect after the current chunk.
         */
        private boolean cancelled;
        /**
         * True until this thread has started playback; playUrl reads it to tell whether the tmp
         * file is already playing.
         */
        boolean notifyPending = true;
        private String url;
        /**
         * Percent of contentLength written so far, sent as buffer progress.
         */
        private int progress;
        File tmpFile;
        /**
         * Expected total length from the response; stays 0 until the headers arrive, and is passed
         * as fileLength so duration covers the whole file.
         */
        private long contentLength;

        DownloadThread(String url) {
            super("DownloadThread");
            this.url = url;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // A random tag separates the log lines of overlapping downloads.
            Random random = new Random();
            String tag = "[" + random.nextInt(10000) + "]";
            Log.i("AudioPlayer", tag + "***download start***");
            long total = 0;

            long startTime = System.currentTimeMillis();
            final File cacheFile = getCacheFile(url);
            // The start time in the name gives each attempt for the same URL its own tmp file.
            tmpFile = new File(cacheFile.getAbsolutePath() + "_tmp_" + startTime);

            // FORCE_NETWORK bypasses OkHttp's cache, so bytes always come from the server.
            Request request = new Request.Builder()
                    .url(RJUtils.encodeString(url))
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
            OkHttpClient okHttpClient = BookSdkManager.getInstance().getOkHttpClient();
            Response response = null;
            try {
                if (tmpFile.exists() && tmpFile.delete()) {
                    Log.w("AudioPlayer", tag + "delete tmp file");
                }
                response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("Response is not successful.");
                }
                InputStream inputStream = response.body().byteStream();
                contentLength = response.body().contentLength();
                Log.i("AudioPlayer", tag + "write tmp, totalLength=" + contentLength);
                // An unknown length (-1) is rejected, since progress, the final length check and
                // the duration all depend on it.
                if (contentLength == -1) {
                    throw new IllegalStateException("invalid contentLength");
                }
                FileOutputStream fos = new FileOutputStream(tmpFile);
                int len;
                byte[] cache = new byte[2048];
                // Each chunk is counted into total and progress; for example 1 MiB received of 4
                // MiB gives 25.
                while (!cancelled && (len = inputStream.read(cache)) > 0) {
                    fos.write(cache, 0, len);
                    total += len;
                    progress = (int) (100 * total / contentLength);

                    // Buffer progress is only sent while the current AudioThread is reading this
                    // tmp file, which it reads in place because the file is shorter than
                    // contentLength.
                    if (playThread != null && playThread.file.equals(tmpFile)) {
                        Message msg = handler.obtainMessage(MSG_BUFFER_PROGRESS);
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }

                    // 开始播放
                    if (notifyPending && !cancelled && total > 20 * 1024) { // 20k开始播放
                        // Once more than 20 KiB (20480 bytes) are written, playback starts from
                        // the tmp file at byte 0 with contentLength as total; the flag makes this
                        // happen only once per download.
                        Log.i("AudioPlayer", tag + "needNotifyPlay, current=" + total);
                        notifyPending = false;
                        playFromPosition(tmpFile, 0, contentLength);
                    }
                }

                // A transfer that ends early without being cancelled fails here and is reported
                // through the catch block.
                if (!cancelled && contentLength != tmpFile.length()) {
                    throw new IllegalStateException("contentLength != file length");
                }

                Log.i("AudioPlayer", tag + "write finished, copy: tmp -> cache");

                // The flag is passed by value, so the copy sees the cancel state as it was at this
                // call.
                copyFile(tmpFile, cacheFile, cancelled);

                // Covers files of 20 KiB or less, which never triggered early playback; the cache
                // file is preferred and the tmp file is used if the copy is missing.
                if (notifyPending && !cancelled) {
                    Log.i("AudioPlayer", tag + "needNotifyPlay");
                    File file = cacheFile.exists() ? cacheFile : tmpFile;
                    playFromPosition(file, 0, contentLength);
                }

                inputStream.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors after a cancel are not reported, so switching URLs does not surface a
                // failure for the abandoned one.
                if (!cancelled) {
                    Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                    msg.obj = "音频下载失败";
                    handler.sendMessage(msg);
                }
            } finally {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }

            // Only a cancelled download deletes its tmp file.
            if (cancelled) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            }
            Log.i("AudioPlayer", tag + "***download end***");
        }

        /**
         * Returns false when the source is missing or the copy throws; a failed or cancelled copy
         * deletes the partial target so it is never taken for a finished cache entry.
         */
        boolean copyFile(File src, File target, boolean cancelled) {
            synchronized (copyLock) {
                Log.i("AudioPlayer", "start copyFile");

                try {
                    if (!src.exists()) {
                        return false;
                    }

                    FileInputStream in = new FileInputStream(src);
                    FileOutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[1024];
                    int count = -1;
                    while (!cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                    in.close();

                    if (cancelled) {
                        if (target.exists()) {
                            target.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (target.exists()) {
                        target.delete();
                    }
                    return false;
                }
                Log.i("AudioPlayer", "stop copyFile");
                return true;
            }
        }
    }

    /**
     * Decodes one file from a byte or time start, writes PCM to the shared AudioTrack, posts
     * progress, and tears the track down when done or cancelled.
     */
    private class AudioThread extends Thread {
        private File file;
        /**
         * Expected total bytes, which can exceed the bytes on disk while a download runs;
         * durationMs is derived from it.
         */
        private long fileLength;
        /**
         * Start of playback in ms on the whole-file scale; when a byte start is given, run()
         * recomputes it from startPos.
         */
        private int startTimeMs;
        /**
         * Byte offset handed to the decoder; 0 together with a non-zero startTimeMs means it is
         * computed from the time.
         */
        private long startPos;
        /**
         * Time at which a delayed MSG_PAUSE stops playback; ignored unless greater than
         * startTimeMs.
         */
        private int pauseAtMs;
        /**
         * Last reported position in ms, read by seek() for relative jumps.
         */
        private int currentPositionMs;
        private int durationMs;

        private int sampleRate;
        private int channelCount;
        private long bitrate;
        private boolean cancelled;
        /**
         * 1 means samples bypass Sonic.
         */
        private float speed = 1;

        /**
         * Both constructors replace a whole file with a private copy made by prepareFile; a file
         * still being downloaded is read in place. Only this one sets a start time, a pause time
         * and a speed.
         */
        AudioThread(File file, long fileLength, int startTimeMs, int pauseAtMs, float speed) {
            super("AudioThread");
            this.file = prepareFile(file);
            this.fileLength = fileLength;
            this.startTimeMs = startTimeMs;
            this.pauseAtMs = pauseAtMs;
            this.speed = speed;
        }

        AudioThread(File file, long startPos, long fileLength) {
            this.file = file.length() < fileLength ? file : prepareFile(file);
            this.startPos = startPos;
            this.fileLength = fileLength;
        }

        /**
         * Reuses a copy with the same name if one already exists, without comparing contents; on
         * any failure the original file is returned and played directly.
         */
        File prepareFile(File file) {
            File result = file;
            try {
                // 将音频文件复制到应用缓存目录旁的临时文件夹下
                String cacheDirPath = context.getCacheDir() + "audio_d_temp";
                File cacheDir = new File(cacheDirPath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File cacheFile = new File(cacheDirPath, file.getName());
                cleanOldFiles(cacheDir, cacheFile);
                // The copy is made through WrappedInputStream into the temp folder; an existing
                // copy skips this step.
                if (cacheFile.exists()) {
                    result = cacheFile;
                } else {
                    FileInputStream inputStream = new FileInputStream(file);
                    WrappedInputStream in = new WrappedInputStream(inputStream);
                    RJUtils.inputStreamToFile(in, cacheFile);
                    Logger.i("AudioPlayer", "file size is" + cacheFile.length());
                    result = cacheFile;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs only when the folder holds more than 3 entries, and then deletes every entry except
         * the one whose name matches validFile, ignoring case.
         */
        void cleanOldFiles(File dir, File validFile) {
            File[] files = dir.listFiles();
            if (files == null || files.length <= 3) {
                return;
            }
            for (File file : dir.listFiles()) {
                if (file.getName().equalsIgnoreCase(validFile.getName())) {
                    continue;
                }
                file.delete();
            }
        }

        /**
         * Pending progress messages are dropped so the callback does not receive positions from a
         * cancelled thread after a newer one starts.
         */
        void cancel() {
            cancelled = true;
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        @Override
        public void run() {
            // The whole run holds playLock, so audioTrack and bufferSize belong to one thread at a
            // time.
            synchronized (playLock) {
                Log.i("AudioPlayer", "***audio thread start****");
                NativeLib lib = new NativeLib();
                int fd;
                Log.i("AudioPlayer", "startPos=" + startPos + ", startTimeMs=" + startTimeMs);
                try {
                    // 无效文件直接退出
                    if (!isValidAudio(file)) {
                        Log.e("AudioPlayer", "invalid file");
                        Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                        msg.obj = "无效的音频文件";
                        handler.sendMessage(msg);
                        return;
                    }
                    Log.d("AudioPlayer", "file length=" + file.length());
                    // The decoder is opened at startPos; a thrown exception is turned into fd -1
                    // and handled like a failed open.
                    fd = lib.init(file.getAbsolutePath(), startPos);
                } catch (Exception e) {
                    Log.e("AudioPlayer", "can't init NativeMP3Decoder");
                    fd = -1;
                }
                // A file the decoder cannot open is deleted after the error is posted.
                if (fd == -1) {
                    Log.e("AudioPlayer", "can't open file '" + file + "'");
                    Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                    msg.obj = "无法播放文件";
                    handler.sendMessage(msg);

                    // 删除异常文件
                    if (file.exists() && file.delete()) {
                        Log.e("AudioPlayer", "delete file");
                    }
                    return;
                }
                // The format values read here size the track and drive all byte/ms conversions
                // below.
                sampleRate = lib.getAudioSamplerate();
                channelCount = getChannelCount(lib.getMode(), lib.getExtMode());
                bitrate = lib.getAudioBitrate();
                Log.i("AudioPlayer", "sampleRate=" + sampleRate + ", bitrate=" + bitrate + ", channels=" + channelCount);
                // bitrate == 0 表示播放失败
                if (bitrate == 0) {
                    // A zero bitrate is reported and the file deleted, and returning here avoids
                    // the division by zero in bytesToMs.
                    Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                    msg.obj = "播放失败请重试";
                    handler.sendMessage(msg);
                    if (file.exists() && file.delete()) {
                        Log.e("AudioPlayer", "bitrate = 0, delete file");
                    }
                    return;
                }

                // For example 4,000,000 bytes at 128000 gives 250,000 ms.
                durationMs = bytesToMs(fileLength, bitrate);
                // Time-based start: 30000 ms at 128000 gives 480,000 bytes, and a start past the
                // bytes on disk is an error that deletes the file.
                if (startPos == 0 && startTimeMs != 0) {
                    startPos = msToBytes(startTimeMs, bitrate);
                    Log.i("AudioPlayer", "startPos=" + startPos);
                    if (startPos >= file.length()) {
                        Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                        msg.obj = "文件出错，请重试";
                        handler.sendMessage(msg);

                        // 删除异常文件
                        if (file.exists() && file.delete()) {
                            Log.e("AudioPlayer", "file error, delete file");
                        }
                        return;
                    }
                    // The decoder was first opened at byte 0 to learn the bitrate, so it is closed
                    // and reopened at the computed offset.
                    lib.closeAudioFile();
                    fd = lib.init(file.getAbsolutePath(), startPos);
                    if (fd == -1) {
                        Log.e("AudioPlayer", "can't open file '" + file + "'");
                        Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                        msg.obj = "无法播放文件";
                        handler.sendMessage(msg);
                        return;
                    }
                } else {
                    // Byte-based start from seekTo: 500,000 bytes at 128000 gives 31250 ms,
                    // keeping reported positions on the whole-file scale.
                    startTimeMs = bytesToMs(startPos, bitrate);
                    Log.i("AudioPlayer", "startTimeMs=" + startTimeMs);
                }

                try {
                    // Creates and starts a new track matching the decoded format, released again
                    // at the end of this run.
                    initAudioTrack(sampleRate, channelCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(MSG_PLAY_ERROR);
                    msg.obj = "初始化播放失败";
                    handler.sendMessage(msg);
                    return;
                }

                // Pitch and rate stay at 1 so only tempo changes, with a volume gain of 1.5.
                Sonic sonic = null;
                if (speed != 1.0f) {
                    Log.i("AudioPlayer", "init sonic");
                    sonic = new Sonic(sampleRate, channelCount);
                    sonic.setSpeed(speed);
                    sonic.setPitch(1f);
                    sonic.setRate(1f);
                    sonic.setVolume(1.5f);
                }

                int size;
                // Half the byte buffer size in shorts gives a buffer the same number of bytes as
                // the track buffer, with at least 1024 samples.
                size = bufferSize / 2;
                if (size < 1024) {
                    size = 1024;
                }
                short[] buffer = new short[size];
                byte[] out = new byte[size * 2];

                Log.i("AudioPlayer", "start play..., size=" + size);

                Message msg = handler.obtainMessage(MSG_PLAYSTATE_UPDATE);
                msg.arg1 = PLAYSTATE_PLAYING;
                handler.sendMessage(msg);

                // Drops a pause scheduled by an earlier thread so it cannot stop this playback.
                handler.removeMessages(MSG_PAUSE);

                if (pauseAtMs > startTimeMs) {
                    Message pauseMsg = handler.obtainMessage(MSG_PAUSE);
                    // The wait is scaled by speed: from 10000 to 40000 ms at speed 1.5 the pause
                    // fires after 20000 ms.
                    long delay = (long) ((pauseAtMs - startTimeMs) / speed);
                    Log.i("AudioPlayer", "will pause after " + delay);
                    handler.sendMessageDelayed(pauseMsg, delay);
                }

                // The loop ends when the decoder returns no more samples or on cancel; while
                // paused it sleeps 100 ms per pass without decoding.
                int readed = 0;
                do {
                    if (getPlayState() == PLAYSTATE_PAUSED) {
                        // 暂停状态，延迟刷新时间
                        try {
                            Log.i("AudioPlayer", "paused, sleep 100");
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The decoder fills buffer and reports how many samples it produced;
                        // getTime is read right after for the position.
                        readed = lib.getAudioBuf(buffer, buffer.length);
                        int time = lib.getTime();

                        if (sonic != null) {
                            if (readed > 0) {
                                // Sonic receives the full buffer; once the decoder is empty it is
                                // flushed so its remaining samples are written.
                                sonic.writeShortToStream(buffer, buffer.length);
                            } else {
                                sonic.flushStream();
                            }
                            int samples = sonic.samplesAvailable();
                            if (samples > 0) {
                                // The output byte array grows when Sonic holds more than it can
                                // take.
                                if (out.length < samples) {
                                    out = new byte[samples];
                                }
                                sonic.readBytesFromStream(out, samples);
                                audioTrack.write(out, 0, samples);
                            }
                        } else {
                            // Without Sonic the whole short buffer goes straight to the blocking
                            // track write, which paces decoding to playback.
                            audioTrack.write(buffer, 0, buffer.length);
                        }

                        // The decoder time plus startTimeMs is what the callback receives as the
                        // current position.
                        currentPositionMs = time + startTimeMs;

                        if (!cancelled) {
                            Message progressMsg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
                            progressMsg.arg1 = currentPositionMs;
                            progressMsg.arg2 = durationMs;
                            handler.sendMessage(progressMsg);
                        }
                    }
                } while (!cancelled && readed > 0);

                // The track is released and the field cleared before the lock is released, so the
                // next thread creates a fresh one.
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
                lib.closeAudioFile();

                Log.i("AudioPlayer", "stop play..., canceled=" + cancelled);
                Message message = handler.obtainMessage(MSG_PLAYSTATE_UPDATE);
                message.arg1 = PLAYSTATE_STOPPED;
                handler.sendMessage(message);

                // A natural end posts playComplete after the stopped state; a cancelled thread
                // posts only the stopped state.
                if (!cancelled) {
                    Message completeMsg = handler.obtainMessage(MSG_PLAY_COMPLETE);
                    handler.sendMessage(completeMsg);
                }
                Log.i("AudioPlayer", "***audio thread end****");
            }
        }
    }
}
