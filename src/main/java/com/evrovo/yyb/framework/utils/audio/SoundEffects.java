/*
 * Plays short sound effects from one static SoundPool of up to 10 streams, kept in static fields.
 * loadSounds fills it once, and the play methods use it directly, so loadSounds must run first.
 * Sample ids are looked up by small integer keys stored in soundIds.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.evrovo.yyb.R;

public class SoundEffects {
    private static SoundPool soundPool;
    private static boolean loaded = false;
    private static SparseIntArray soundIds = new SparseIntArray();

    // 循环播放
    public static int lastStreamId = -1;

    public static void loadSounds(Context context) {
        if (context != null && !loaded) {
            // loaded makes later calls do nothing, so the pool and ids are created only once per
            // process.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            // 1,2为ding
            soundIds.append(1, soundPool.load(context, R.raw.ding, 1));
            soundIds.append(2, soundPool.load(context, R.raw.ding, 1));

            // 4是循环声音，这里不加载文件

            // 5为挑战失败，6为挑战成功
            soundIds.append(5, soundPool.load(context, R.raw.challenge_fail, 1));
            soundIds.append(6, soundPool.load(context, R.raw.challenge_success, 1));

            loaded = true;
        }
    }


    public static void playDing() {
        // Full volume on both sides, priority 0, no loop, normal rate. The id comes from the
        // soundIds lookup.
        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
    }
    public static void playDingAlt() {
        soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
    }
    public static void playLooping() {
        // A loop value of -1 repeats until stopped. The returned stream id is kept so stopSounds
        // can end it.
        lastStreamId = soundPool.play(soundIds.get(4), 1, 1, 0, -1, 1);
    }
    public static void playChallengeFail() {
        soundPool.play(soundIds.get(5), 1, 1, 0, 0, 1);
    }
    public static void playChallengeSuccess() {
        soundPool.play(soundIds.get(6), 1, 1, 0, 0, 1);
    }
    public static void stopSounds() {
        if (soundPool != null) soundPool.stop(lastStreamId);
        // Reset to -1 so no stream id is held after stopping.
        lastStreamId = -1;
    }
}
