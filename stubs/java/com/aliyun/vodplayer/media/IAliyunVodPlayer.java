// Stand-in for the Aliyun video player SDK's IAliyunVodPlayer (not served by Maven Central): the option and listener
// types the app's player wrapper uses.
package com.aliyun.vodplayer.media;

/**
 * Player options and listeners.
 */
public interface IAliyunVodPlayer {

    /** Mirroring of the picture. */
    enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL
    }

    /** Rotation of the picture. */
    enum VideoRotation {
        DEFAULT(0);

        private final int degrees;

        VideoRotation(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    interface VideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface PlayStartListener {
        void onPlayStarted();
    }

    interface SeekCompleteListener {
        void onSeekComplete();
    }

    interface CompletionListener {
        void onCompletion();
    }

    interface PreparedListener {
        void onPrepared();
    }

    interface ErrorListener {
        void onError(int what, int extra, String message);
    }

    interface InfoListener {
        void onInfo(int what, int extra);
    }

    interface StoppedListener {
        void onStopped();
    }

    interface PcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface CircleStartListener {
        void onCircleStart();
    }
}
