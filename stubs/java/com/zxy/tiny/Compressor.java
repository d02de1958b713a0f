// Part of the stand-in for the Tiny image compression library (com.zxy.tiny, not served by Maven
// Central): the compression work behind Tiny.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes an image file scaled down so that its longer side is at most MAX_SIDE pixels, and
 * writes it as a JPEG with Bitmap.compress. Work runs on a background thread; answers come on the
 * main thread.
 */
final class Compressor {

    /** Longest side of a compressed image, in pixels. */
    static final int MAX_SIDE = 1280;

    /** JPEG quality of a compressed image. */
    static final int QUALITY = 76;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Compressor() {
    }

    /** Runs the work in the background. */
    static void background(Runnable work) {
        new Thread(work, "TinyCompress").start();
    }

    /** Runs the answer on the main thread. */
    static void answer(Runnable answer) {
        MAIN.post(answer);
    }

    /** Decodes the file scaled down to MAX_SIDE; null when it is not an image. */
    static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** Compresses the image file into a new JPEG file; returns its path, or null on failure. */
    static String compressToFile(String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "tiny-" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }
}
