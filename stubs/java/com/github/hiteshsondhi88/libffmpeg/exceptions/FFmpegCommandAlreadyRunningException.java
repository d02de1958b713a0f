// Stand-in for the FFmpeg Android library's FFmpegCommandAlreadyRunningException
// (com.github.hiteshsondhi88.libffmpeg, not served by Maven Central).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * An ffmpeg command is already running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
