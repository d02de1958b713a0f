/*
 * A video screen that plays through a MediaPlayer onto the base class's TextureView. onCreate
 * creates the player and wires its listeners. When a texture becomes available, the player gets a
 * new Surface. On first use the view is hidden and async preparation starts; otherwise playPause
 * is called. Once prepared, playback starts and the base class is told, while completion or an
 * error closes the screen. The base class's playback hooks all act on the one player, which
 * onDestroy stops and releases along with the surface.
 */
package com.velvalix.booksdk.ui;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.velvalix.booksdk.tool.Logger;

import java.io.IOException;

public class VideoActivity extends RJAbsVideoActivity {
    /**
     * Created in onCreate and set to null in onDestroy; pause, play and seekTo expect it to be
     * set.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The Surface the player currently draws to; the previous one is released when a new texture
     * arrives.
     */
    private Surface mSurface;

    private TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
            Surface newSurface = new Surface(surface);
            // The player is switched to the new surface before the old one is released, so it
            // never holds a released surface.
            mMediaPlayer.setSurface(newSurface);
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = newSurface;
            // The first texture hides the view and starts preparation; a later texture, such as on
            // returning to the screen, calls playPause instead.
            if (!isPrepared) {
                textureView.setVisibility(View.INVISIBLE);
                prepare();
            } else {
                playPause();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the view release the SurfaceTexture; the Surface field is kept
            // until it is replaced or onDestroy runs.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.e("w=" + width + ",h=" + height);
            // Passes the aspect ratio as width over height; 1280x720 gives about 1.78, and the
            // float multiply avoids integer division.
            setVideoSize(1.0f * width / height);
        }
    };


    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onBackPressed();
        }

    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback is started here first, then the base class is told it began.
            mp.start();
            start();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            toast("播放失败(" + what + ")");
            onBackPressed();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferUpdate(percent);
        }
    };

    private void prepare() {
        try {
            // Setting the data source is done only once per player, since prepare runs only while
            // isPrepared is false; an IOException is reported and the screen is closed.
            mMediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            toast("播放失败");
            onBackPressed();
        }
    }

    @Override
    protected void seekTo(int position) {
        mMediaPlayer.seekTo(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textureView.setSurfaceTextureListener(listener);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(completionListener);
        mMediaPlayer.setOnPreparedListener(preparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mMediaPlayer.setOnErrorListener(errorListener);
        mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            try {
                // stop can throw in some player states, for example before preparation finished;
                // it is caught so that release and surface cleanup still run.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void pause() {
        mMediaPlayer.pause();
    }

    @Override
    protected void play() {
        mMediaPlayer.start();
    }

    @Override
    protected boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    protected long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected long getBufferPosition() {
        return 0;
    }

    @Override
    protected long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }
}
