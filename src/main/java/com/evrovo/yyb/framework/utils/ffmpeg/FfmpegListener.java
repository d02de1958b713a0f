/*
 * Receives one ffmpeg run's error text, progress in seconds and output lines.
 */
package com.evrovo.yyb.framework.utils.ffmpeg;

public interface FfmpegListener {
    void onError(String data);

    void onProgress(int time);

    void onMessage(String data);

}
