/*
 * Static front end to the image loader. The init overloads chain down to initImageLoader, filling
 * in a 250 MB cache, MemoryCategory.NORMAL and low-memory mode on. Each load helper builds an
 * ImageRequestBuilder with a source, a target and defaults such as error or fallback drawables,
 * then calls load on it.
 */
package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.evrovo.yyb.R;

import java.io.File;

public class ImageUtils {

    /**
     * Cache size in megabytes used by initDefault; GlideImageLoader turns it into bytes.
     */
    public static int defaultCacheSizeMb = 250;

    /**
     * Kept apart from ImageLoaderManager.appContext; preloadUrl reads it, and it stays null until
     * an init method runs.
     */
    public static Context appContext;

    public static void initDefault(Context context) {
        initWithCacheSize(context, defaultCacheSizeMb);
    }

    public static void initWithCacheSize(Context context, int cacheSizeMb) {
        initWithMemoryCategory(context, cacheSizeMb, MemoryCategory.NORMAL);

    }

    public static void initWithMemoryCategory(Context context, int cacheSizeMb, MemoryCategory memoryCategory) {
        // This chain always passes true, so only direct calls to initImageLoader can pick the
        // external cache factory.
        initImageLoader(context, cacheSizeMb, memoryCategory, true);
    }

    public static void initImageLoader(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean lowMemoryMode) {
        appContext = context;
        ImageLoaderManager.init(context, cacheSizeMb, memoryCategory, lowMemoryMode);
    }

    public static ImageLoader getLoader() {
        return ImageLoaderManager.getLoader();
    }

    public static ImageRequestBuilder newRequest(Context context) {
        return new ImageRequestBuilder(context);
    }

    public static void trimMemory(int level) {
        getLoader().trimMemory(level);
    }

    public static void clearMemory() {
        getLoader().clearMemory();
    }

    public static void loadUrl(ImageView target, String url) {
        loadUrlWithPlaceholder(target.getContext(), target, url);
    }

    public static void loadUrlWithPlaceholder(Context context, ImageView target, String url) {
        // Shape 2 selects the circle transform in GlideImageLoader and crop mode 1 selects
        // centerCrop; the same user_default drawable serves for both error and fallback.
        newRequest(context)
                .setUrl(url)
                .setTarget(target)
                .setErrorResId(R.drawable.user_default)
                .setFallbackResId(R.drawable.user_default)
                .setShape(2)
                .setCropMode(1)
                .load();
    }

    public static void loadBookCover(ImageView target, String url) {
        newRequest(target.getContext()).setUrl(url).setTarget(target).setErrorResId(R.drawable.icon_book_default).load();
    }

    public static void loadResourcePic(Context context, View target, int resId) {
        newRequest(context).setResId(resId).setTarget(target).setErrorResId(R.drawable.pic_default).load();
    }

    public static void loadResource(Context context, View target, int resId) {
        newRequest(context).setResId(resId).setTarget(target).load();
    }

    public static void loadResourceFaded(Context context, View target, int resId) {
        // A multiplier of 0.1 loads the resource at a tenth of the target's size.
        newRequest(context).setResId(resId).setTarget(target).setSizeMultiplier(0.1f).load();
    }

    public static void loadResourceCircle(Context context, ImageView target, int resId) {
        // setAnimated(true) makes GlideImageLoader cross-fade instead of calling dontAnimate.
        newRequest(context).setResId(resId).setTarget(target).setAnimated(true).load();
    }

    public static void loadPic(ImageView target, String url) {
        newRequest(target.getContext()).setUrl(url).setTarget(target).setErrorResId(R.drawable.pic_default).load();
    }

    public static void loadUrlWithError(Context context, ImageView target, String url) {
        // The two drawables differ here: default_error on fallback, pic_default on error.
        newRequest(context).setUrl(url).setTarget(target).setFallbackResId(R.drawable.default_error).setErrorResId(R.drawable.pic_default).load();
    }

    public static void loadFile(Context context, ImageView target, File file) {
        newRequest(context).setFile(file).setTarget(target).setFallbackResId(R.drawable.default_error).setErrorResId(R.drawable.pic_default).load();
    }

    public static void loadUrlWithListener(ImageView target, String url, ImageLoadListener callback) {
        newRequest(target.getContext())
                .setUrl(url)
                .setTarget(target)
                .setErrorResId(R.drawable.pic_default)
                .setListener(callback)
                .load();
    }

    public static void preloadUrl(String url, ImageLoadListener callback) {
        // Uses ImageUtils.appContext, so an init method has to run first; no target is set, so the
        // listener is the only receiver.
        newRequest(appContext)
                .setUrl(url)
                .setListener(callback)
                .load();
    }
}
