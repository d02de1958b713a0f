/*
 * Reports whether loading the ffmpeg binary succeeded, or why it failed.
 */
package com.evrovo.yyb.framework.utils.ffmpeg;

public interface FfmpegLoadCallback {

    void onSuccess();

    void onFailure(String message);
}
