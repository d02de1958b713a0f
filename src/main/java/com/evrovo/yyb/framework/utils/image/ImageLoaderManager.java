/*
 * Holds the shared loader plus the application context and settings that init stores.
 * GlideImageLoader reads appContext for its shape transforms and memory calls, so init has to run
 * before those.
 */
package com.evrovo.yyb.framework.utils.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class ImageLoaderManager {

    private static ImageLoader loader;

    private static int screenWidth;
    private static int screenHeight;
    public static int cacheSizeMb;
    public static Context appContext;

    public static void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean lowMemoryMode) {
        appContext = context;
        ImageLoaderManager.cacheSizeMb = cacheSizeMb;
        screenWidth = CommonUtils.getScreenWidth(context);
        screenHeight = CommonUtils.getScreenHeight(context);
        getLoader().init(context, cacheSizeMb, memoryCategory, lowMemoryMode);
    }

    /**
     * Creates the single GlideImageLoader lazily, so getLoader works before init too.
     */
    public static ImageLoader getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }
}
