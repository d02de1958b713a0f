package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the first frame of a video, local or on the web, as its thumbnail. Frames are taken off
 * the main thread and kept in memory, so a list that scrolls back shows them at once.
 */
public class VideoThumbnailLoader {
    /** An eighth of the app's memory, in kilobytes. */
    private static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoThumbnailLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the frame of the video at path in imageView. The view is tagged with the path, so a
     * recycled row only gets the frame of its latest video.
     */
    public void display(final String path, final ImageView imageView) {
        imageView.setTag(path);
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = loadFrame(path);
                if (frame == null) {
                    return;
                }
                cache.put(path, frame);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    public void displayThumbnail(String path, ImageView imageView) {
        display(path, imageView);
    }

    private Bitmap loadFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException ignored) {
            }
        }
    }
}
