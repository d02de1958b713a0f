/*
 * Wraps one AliVcMediaPlayer behind a lazily built, reusable player. Settings such as surface,
 * cache, loop, mirror, rotation, scaling and tags are kept in fields; they are sent straight to
 * the player when one exists, and initPlayer re-applies them when preparePlayer builds a new one.
 * Callers register listeners in fields, and the callbacks registered on the player read those
 * fields when each event fires, so listeners can be set or replaced at any time. A normal sequence
 * is setSource and setVideoSurface, then prepare, then play; destroy drops the player, and the
 * next prepare builds a fresh one.
 */
package com.aliyun.vodplayer.core.player;

import android.content.Context;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.data.source.model.PlaySourceInfo;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 阿里播放器的用户层封装
 */
public class VodPlayerCore {
    private static final String logTag = VodPlayerCore.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; initPlayer reads it only when a player is built,
     * so enableNativeLog or disableNativeLog affects only players created afterwards.
     */
    private static boolean nativeLogEnabled = false;

    private Context  context                        = null;
    private AliVcMediaPlayer  player                = null;
    /**
     * Passed unchanged to every prepare call; nothing in this class assigns it.
     */
    private int      playType                       = 1;
    private  String  sourceUrl                      = null;//源的url
    private  String  decryptKey                     = null;//加密播放的key
    /**
     * Sent to prepare; setSource sets it from TBMPlayer for encrypted sources and back to 10
     * otherwise.
     */
    private int      circleCount                    = 10;
    private  Surface surface                        = null;
    /**
     * Milliseconds; the next prepare uses it once and then resets it to 0.
     */
    private int      startPosition                  = 0;
    //缓存相关属性
    private boolean  cacheEnabled                   = false;
    /**
     * The four cache fields hold the values from setPlayingCache made while no player exists;
     * initPlayer applies them only when cacheEnabled is true.
     */
    private String   cacheDir                       = null;
    private int      cacheDurationS                 = 0;
    private long     cacheSize                      = 0;
    //循环相关属性
    private  boolean circlePlay                     = false;
    /**
     * Kept so that a player rebuilt after destroy receives the same public parameters.
     */
    AlivcEventPublicParam publicParam  = null;
    private IAliyunVodPlayer.VideoMirrorMode mirrorMode = IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    private IAliyunVodPlayer.VideoRotation rotation = IAliyunVodPlayer.VideoRotation.DEFAULT;

    // referer
    private String   referer                        = null;
    private String   header                         = null;


    /**
     * 补充tag
     */
    private Map<String,Object> tagMap = new HashMap<String, Object>();
    /**
     * Stored as the ordinal of MediaPlayer.VideoScalingMode, the same int form setScalingMode
     * accepts.
     */
    private int scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal();

    /**
     * With no player this returns 0, not def; getDoubleProperty below does the same.
     */
    public long getLongProperty(int key,long def){
        if(player !=null){
            return player.getPropertyLong(key,def);
        }
        return 0;
    }

    public double getDoubleProperty(int key,double def){
        if(player !=null){
            return player.getPropertyDouble(key,def);
        }
        return 0;
    }

    /**
     * 设置公共参数，播放器只做透传
     */
    public void setPublicParam(AlivcEventPublicParam publicParam) {
        this.publicParam = publicParam;
        if (player != null) {
            player.setPublicParameter(publicParam);
        }
    }

    /**
     * Only preparePlayer calls this. The player is built with the current surface field, so
     * setVideoSurface should come before the first prepare.
     */
    private void initPlayer() {
        VcPlayerLog.d(logTag,"initAlivcMediaPlayer surface = " + surface);
        player = new AliVcMediaPlayer(context,surface);
        player.setPublicParameter(publicParam);
        // Each anonymous listener reads its listener field when the event fires, so a listener set
        // after the player exists is still reached.
        player.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(int width, int height) {
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChange(width,height);
                }
            }
        });
        player.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
        player.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                if (completedListener != null) {
                    completedListener.onCompletion();
                }
            }
        });
        player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                VcPlayerLog.e("lfj0115", "AVM prepared =====");
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });

        player.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int what, String msg) {
                if (errorListener != null) {
                    // The player gives a single code, so it is passed as both of the first two
                    // arguments.
                    errorListener.onError(what,what,msg);
                }
            }
        });

        player.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int arg0, int arg1) {
                if(infoListener!=null){
                    infoListener.onInfo(arg0,arg1);
                }
            }
        });

        player.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
                if (stoppedListener != null) {
                    stoppedListener.onStopped();
                }
            }
        });

        // These two forwarders hold the wrapper only weakly; once the wrapper is collected, PCM
        // data and loop-start events are dropped.
        player.setCircleStartListener(new CircleStartForwarder(this));
        player.setPcmDataListener(new PcmDataForwarder(this));

        if (nativeLogEnabled) {
            player.enableNativeLog();
        }else {
            player.disableNativeLog();
        }
        // The player now exists, so this forwards the accumulated tagMap to it.
        setTag(tagMap);
        if (cacheEnabled) {
            player.setPlayingCache(true, cacheDir, cacheDurationS, cacheSize);
        }

        // The player is non-null here, so each setter forwards its stored value to it.
        setCirclePlay(circlePlay);
        setMirrorMode(mirrorMode);
	    setRotation(rotation);
        setScalingMode(scalingMode);
    }

    /**
     * 循环播放
     */
    public void setCirclePlay(boolean circlePlay){
        this.circlePlay = circlePlay;
        if (player != null) {
            player.setCirclePlay(circlePlay);
        }
    }

    /**
     * 视频镜像模式
     */
    public void setMirrorMode(IAliyunVodPlayer.VideoMirrorMode mode) {
        // The two mirror enums are matched by ordinal position; if no ordinal matches, NONE is
        // used. mode must not be null once a player exists, because ordinal() is called on it.
        mirrorMode = mode;
        if (player != null) {
            MediaPlayer.VideoMirrorMode playerMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()) {
                playerMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()) {
                playerMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()) {
                playerMirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
            }
            player.setRenderMirrorMode(playerMirrorMode);
        }
    }

    public void setRotation(IAliyunVodPlayer.VideoRotation rotation) {
        // Matched by degree value against each VideoRotate; any degree that matches none of them
        // falls back to ROTATE_0.
        this.rotation = rotation;
        if (player != null) {
            MediaPlayer.VideoRotate playerRotation = MediaPlayer.VideoRotate.ROTATE_0;
            if (rotation.getDegrees() == MediaPlayer.VideoRotate.ROTATE_0.getRotate()) {
                playerRotation = MediaPlayer.VideoRotate.ROTATE_0;
            } else if (rotation.getDegrees() == MediaPlayer.VideoRotate.ROTATE_90.getRotate()) {
                playerRotation = MediaPlayer.VideoRotate.ROTATE_90;
            } else if (rotation.getDegrees() == MediaPlayer.VideoRotate.ROTATE_180.getRotate()) {
                playerRotation = MediaPlayer.VideoRotate.ROTATE_180;
            } else if (rotation.getDegrees() == MediaPlayer.VideoRotate.ROTATE_270.getRotate()) {
                playerRotation = MediaPlayer.VideoRotate.ROTATE_270;
            }
            player.setRenderRotate(playerRotation);
        }
    }

    public void setTag(Map<String,Object> map) {
        // With a player, the map goes straight to it and is not stored in tagMap, so a player
        // rebuilt after destroy gets only the tags collected while no player existed.
        if (player != null) {
            player.setTag(map);
        }else {
            tagMap.putAll(map);
        }
    }

    public void setHeader(String header) {
        VcPlayerLog.d(logTag,"header = " + header);
        // Only stored; preparePlayer passes header and referer to the player on the next prepare.
        this.header = header;
    }
    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Listener fields. They are set by the public setters and read by the callbacks registered in
     * initPlayer.
     */
    private IAliyunVodPlayer.VideoSizeChangeListener videoSizeListener = null;
    private IAliyunVodPlayer.PlayStartListener playStartListener       = null;
    //onSeekComplete onCompleted  onPrepared   onError  onStopped
    private IAliyunVodPlayer.SeekCompleteListener seekCompleteListener = null;
    private IAliyunVodPlayer.CompletionListener completedListener = null;
    private IAliyunVodPlayer.PreparedListener preparedListener = null;
    private IAliyunVodPlayer.ErrorListener errorListener     = null;
    private IAliyunVodPlayer.InfoListener infoListener  = null;
    private IAliyunVodPlayer.StoppedListener stoppedListener = null;
    private IAliyunVodPlayer.PcmDataListener pcmDataListener = null;
    private IAliyunVodPlayer.CircleStartListener circleStartListener = null;

    private static class PcmDataForwarder implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<VodPlayerCore> playerRef;
        public PcmDataForwarder(VodPlayerCore player) {
            playerRef = new WeakReference<VodPlayerCore>(player);
        }
        @Override
        public void onPcmData(byte[] pcmData, int size) {
            // The weak reference may already be cleared, and then the data is ignored.
            VodPlayerCore player = playerRef.get();
            if (player != null) {
                player.dispatchPcmData(pcmData,size);
            }
        }
    }

    private  int lastErrorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();

    private void dispatchPcmData(byte[] pcmdata, int size) {
        if (pcmDataListener != null) {
            pcmDataListener.onPcmData(pcmdata,size);
        }
    }

    private static class CircleStartForwarder implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<VodPlayerCore> playerRef;
        public CircleStartForwarder(VodPlayerCore player) {
            playerRef = new WeakReference<VodPlayerCore>(player);
        }
        @Override
        public void onCircleStart() {
            VodPlayerCore player = playerRef.get();
            if (player != null) {
                player.notifyCircleStart();
            }
        }
    }
    private void notifyCircleStart() {
        if (circleStartListener != null) {
            circleStartListener.onCircleStart();
        }
    }

    public VodPlayerCore(Context context) {
        this.context = context;
        // Runs AliVcMediaPlayer.init once per wrapper, before any player is created.
        AliVcMediaPlayer.init(this.context);
    }

    /**
     * Clears the listener fields except pcmDataListener and circleStartListener. All setting
     * fields are kept, so the next prepare rebuilds the player with them.
     */
    private void destroyPlayer(){
        videoSizeListener = null;
        playStartListener = null;
        seekCompleteListener = null;
        completedListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        stoppedListener = null;
        if(player !=null){
            VcPlayerLog.w(logTag,"innerDestroy start");
            player.destroy();
            player = null;
            VcPlayerLog.w(logTag,"innerDestroy end");
        }
    }

    private void stopPlayer(){
        if(player !=null){
            VcPlayerLog.d(logTag,"innerStop");
            player.stop();
        }
    }

    private void pausePlayer(){
        if(player !=null){
            VcPlayerLog.d(logTag,"innerPause");
            player.pause();
        }
    }

    private void playOrResume(){
        if(player !=null){
            VcPlayerLog.d(logTag,"innerPlay");
            // When isPlaying reports true, resume is called; otherwise play starts playback.
            if (player.isPlaying()) {
                player.resume();
            }else {
                player.play();
            }
        }
    }

    private void preparePlayer(){
        //销毁之后可以重用，此处需要判空
        if(player == null){
            initPlayer();
        }
        VcPlayerLog.d(logTag,"innerPrepare");
        player.setRefer(referer);
        player.prepare(sourceUrl,startPosition, playType, decryptKey, circleCount, header);
        // Reset so that a later prepare starts from the beginning unless setStartPosition is
        // called again.
        startPosition = 0;
    }

    public void setVideoSurface(Surface surface) {
        // Stored even without a player so that initPlayer builds the next player with it.
        this.surface = surface;
        if(player !=null){
            VcPlayerLog.d(logTag,"setVideoSurface surface = " + surface);
            player.setVideoSurface(surface);
        }
    }

    /**
     * 设置PlaySourceInfo相关信息。
     * @param sourceInfo 点播用数据存储类
     */
    public void setSource(PlaySourceInfo sourceInfo, String aKey) {
        // sourceInfo must not be null. The URL and key take effect only on the next prepare.
        this.sourceUrl = sourceInfo.getUrl();
        if (sourceInfo.isEncrypted()) {
            String vid = sourceInfo.getVid();
            // For encrypted sources, both the decrypt key and circleCount are derived through
            // TBMPlayer from aKey and the video id.
            this.decryptKey = TBMPlayer.getKey(aKey, vid, sourceInfo.getEncryptKeyInfo());
            this.circleCount= TBMPlayer.getCircleCount(aKey,vid,"");
        } else {
            this.decryptKey = null;
            this.circleCount = 10;
        }
    }

    public void prepare() {
        preparePlayer();
    }

    public void play() {
        playOrResume();
    }

    public void pause() {
        pausePlayer();
    }

    public void stop() { stopPlayer(); }

    public void destroy() { destroyPlayer(); }

    public void setStartPosition(int positionMS) {
        // Affects only the next prepare, which then resets it to 0.
        startPosition = positionMS;
    }

    public void seekTo(int time) {
        seekPlayerTo(time);
    }

    public void seekPlayerTo(int time){
        // Does nothing without a player; the target is not remembered for later.
        if(player !=null){
            VcPlayerLog.d(logTag,"innerSeekTo " + time);
            player.seekTo(time);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            // A 0..1 volume is scaled to an int percent and truncated, for example 0.557 becomes
            // 55; getVolume then returns 55 / 100 = 0.55.
            player.setVolume((int) (volume * 100));
        }
    }

    public float getVolume() {
        if (player == null) {
            return 0;
        }
        return (float)(player.getVolume()) / 100;
    }

    public int getCurrentPosition() {
        if(player == null){
            return 0;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if(player == null){
            return 0;
        }
        return player.getDuration();
    }

    public int getBufferPosition() {
        if(player == null){
            return 0;
        }
        return player.getBufferPosition();
    }

    public void setScalingMode(int mode) {
        // Without a player the ordinal is stored for initPlayer. With a player the field is not
        // updated: the SCALE_TO_FIT ordinal maps to fit, and any other int maps to fit with
        // cropping.
        if (player == null) {
            scalingMode = mode;
        }else {
            MediaPlayer.VideoScalingMode playerScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            if(mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal()){
                playerScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            }else{
                playerScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            }
            player.setVideoScalingMode(playerScalingMode);
        }
    }

    //onCircleStart onSeekComplete onCompleted  onPrepared   onError  onStopped

    public void setInfoListener(IAliyunVodPlayer.InfoListener listener){
        this.infoListener = listener;
    }

    public void setErrorListener(IAliyunVodPlayer.ErrorListener listener){
        this.errorListener = listener;
    }

    public void setPreparedListener(IAliyunVodPlayer.PreparedListener listener){
        this.preparedListener = listener;
    }

    public void setCompletedListener(IAliyunVodPlayer.CompletionListener listener){
        this.completedListener = listener;
    }

    public void setStoppedListener(IAliyunVodPlayer.StoppedListener listener){
        this.stoppedListener = listener;
    }

    public void setPcmDataListener(IAliyunVodPlayer.PcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    public void setSeekCompleteListener(IAliyunVodPlayer.SeekCompleteListener listener){
        this.seekCompleteListener = listener;
    }

    public void setPlayStartListener(IAliyunVodPlayer.PlayStartListener listener){
        this.playStartListener = listener;
    }

    public void setVideoSizeListener(IAliyunVodPlayer.VideoSizeChangeListener listener){
        this.videoSizeListener =listener;
    }

    public void setCircleStartListener(IAliyunVodPlayer.CircleStartListener listener) {
        this.circleStartListener = listener;
    }

    public void onSurfaceChanged() {
        if(player != null ) {
            player.setSurfaceChanged();
        }
    }
    public void setPlayingCache(boolean enable, String saveDir, int maxDurationS, long maxSizeMB) {
        // As with scaling, the fields are written only while no player exists; a call made while a
        // player exists goes to that player alone.
        if (player == null) {
            cacheEnabled = enable;
            cacheDir = saveDir;
            cacheDurationS = maxDurationS;
            cacheSize = maxSizeMB;
        } else {
            player.setPlayingCache(enable, saveDir, maxDurationS, maxSizeMB);
        }
    }

    public void setPlaySpeed(float speed) {
        // Without a player the speed is neither applied nor stored.
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    public static void enableNativeLog() {
        // Static switch; see nativeLogEnabled.
        nativeLogEnabled = true;
    }

    public static void disableNativeLog() {
        nativeLogEnabled = false;
    }
}
