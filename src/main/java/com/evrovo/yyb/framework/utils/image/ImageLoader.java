/*
 * Backend contract: one-time init with cache settings, per-request load, and memory trim or clear;
 * GlideImageLoader implements it.
 */
package com.evrovo.yyb.framework.utils.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public interface ImageLoader {

    void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean lowMemoryMode);

    void load(ImageRequestBuilder request);

    void trimMemory(int level);

    void clearMemory();
}
