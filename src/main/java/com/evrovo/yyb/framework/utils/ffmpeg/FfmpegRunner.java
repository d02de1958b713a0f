/*
 * Drives the library's d object for one Activity. loadBinary passes an anonymous j to ffmpeg.a and
 * maps its b and c overrides to failure and success on FfmpegLoadCallback. execute splits a
 * command on spaces and passes the pieces to ffmpeg.a with an anonymous c. Its a(String) lines go
 * through extractTime and parseTimeToSeconds to onProgress, b(String) goes to onError and
 * c(String) to onMessage.
 */
package com.evrovo.yyb.framework.utils.ffmpeg;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.d;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.j;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegRunner {

    public Activity activity;

    public d ffmpeg;

    /************************************
     *
     * @start FFMPEG
     *
     ************************************/
    public FfmpegRunner(Activity activity) {
        this.activity = activity;
        // Both loadBinary and execute go through this one instance from d.a.
        ffmpeg = d.a(activity);
    }

    /**
     * The callback runs only on the two outcomes handled below; the other two callbacks are left
     * empty. When the device is not supported, the exception is printed and the callback gets a
     * failure.
     */
    public void loadBinary(final FfmpegLoadCallback callback) {
        try {
            ffmpeg.a(new j() {

                @Override
                public void a() {

                }

                @Override
                public void b() {
                    callback.onFailure("incompatible with this device");
                }

                @Override
                public void c() {
                    callback.onSuccess();
                }

                @Override
                public void d() {

                }
            });

        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            // The message matches the one the b override sends, so callers cannot tell the two
            // failure paths apart.
            callback.onFailure("incompatible with this device");
        }
    }

    /************************************
     *
     * @Ffmpeg命令执行方法
     *
     ************************************/
    public void execute(final String command, final FfmpegListener listener) {
        try {

            // Splitting on single spaces gives one argument per word: "-i in.mp4 out.mp3" becomes
            // three. An argument cannot itself hold a space, and two spaces in a row yield an
            // empty argument.
            final String[] commands = command.split(" ");
            ffmpeg.a(commands, new com.github.hiteshsondhi88.libffmpeg.c() {
                @Override
                public void a() {
                }

                @Override
                public void a(String s) {
                    // Lines without "time=" give an empty string and are not reported as progress.
                    String time = extractTime(s);
                    if (!TextUtils.isEmpty(time)) {
                        listener.onProgress(parseTimeToSeconds(time));
                    }
                }

                @Override
                public void b(String s) {
                    listener.onError(s);
                }

                @Override
                public void c(String s) {
                    Log.d("tseconde", s);
                    listener.onMessage(s);
                }

                @Override
                public void d() {
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // When a command is already running, the listener gets just this one onError with the
            // exception message.
            listener.onError(e.getMessage());
        }
    }

    /**
     * Takes the eight characters after the first "time=": for "frame=9 time=00:01:05.32 bitrate"
     * it returns "00:01:05", dropping the fraction. With no match it returns an empty string.
     */
    private String extractTime(String input) {
        String time = "";
        Pattern p = Pattern.compile("time=");
        Matcher m = p.matcher(input);
        if (m.find()) {
            int index = input.indexOf("time=");
            time = input.substring(index + 5, index + 13);
        }

        return time;
    }

    private int parseTimeToSeconds(String time) {
        int value = 0;
        try {
            Calendar c = Calendar.getInstance();
            Date date = new SimpleDateFormat("HH:mm:ss").parse(time);
            c.setTime(date);
            // Worked example: 00:01:05 gives 5 + 1*60 + 0*3600 = 65 seconds; a string that fails
            // to parse leaves the result at 0.
            value = c.get(Calendar.SECOND) + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.HOUR) * 60 * 60; //second
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean isSupported() {
        // Both checks must pass; ffmpeg.b() is not called when ffmpeg.a() is false.
        return ffmpeg.a() && ffmpeg.b();
    }


}
