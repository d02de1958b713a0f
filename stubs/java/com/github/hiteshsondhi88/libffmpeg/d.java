// Stand-in for the FFmpeg Android library's FFmpeg (com.github.hiteshsondhi88.libffmpeg, not
// served by Maven Central) under the shortened name the code uses (libffmpeg.d): no ffmpeg binary
// can be had here, so loading and every command answer a failure through the handler.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * Runs ffmpeg commands. There is no ffmpeg binary for this device, so loading answers start,
 * failure and finish, and a command answers start, failure (naming the command) and finish; all on
 * the main thread.
 */
public class d {

    private static d instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Loads the ffmpeg binary: it is not there, so the handler hears of a failure. */
    public void a(final j handler) throws FFmpegNotSupportedException {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.a();
                handler.b();
                handler.d();
            }
        });
    }

    /** Runs a command: without the binary it fails at once. */
    public void a(final String[] command, final c handler) throws FFmpegCommandAlreadyRunningException {
        final String output = "ffmpeg not available: " + String.join(" ", command);
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.a();
                handler.b(output);
                handler.d();
            }
        });
    }

    /** Whether the ffmpeg binary is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Whether the device's processor has an ffmpeg build here: none has. */
    public boolean b() {
        return false;
    }
}
