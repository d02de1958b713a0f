package com.evrovo.yyb.framework.utils.videoPlayer;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Length of video files and its display text.
 */
public class VideoTimeUtils {

    /**
     * Length of the video at path (file or web address) in ms; 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException ignored) {
            }
        }
    }

    public static long getVideoDuration(String path) {
        return getDuration(path);
    }

    /**
     * ms as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
