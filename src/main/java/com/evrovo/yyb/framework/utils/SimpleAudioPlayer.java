package com.evrovo.yyb.framework.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file from start to end with the system MediaPlayer.
 */
public class SimpleAudioPlayer {
    private final String path;
    private final MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer player;

    public SimpleAudioPlayer(String path, MediaPlayer.OnCompletionListener completionListener) {
        this.path = path;
        this.completionListener = completionListener;
    }

    /**
     * Plays the file from its start, stopping a playback still running.
     */
    public void play() {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            LogUtils.error("SimpleAudioPlayer: " + e.getMessage());
            stop();
        }
    }

    /**
     * Stops playing and lets go of the player.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
