// Stand-in for the FFmpeg Android library's FFmpegNotSupportedException
// (com.github.hiteshsondhi88.libffmpeg, not served by Maven Central).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * The device has no ffmpeg build.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
