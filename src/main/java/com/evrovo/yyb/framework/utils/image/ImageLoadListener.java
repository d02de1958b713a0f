/*
 * Callbacks GlideImageLoader fires as a load starts, finishes with a bitmap that may be null, or
 * fails with an optional message.
 */
package com.evrovo.yyb.framework.utils.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    void onLoadStarted(String cacheKey, View target);

    void onLoadComplete(String cacheKey, View target, Bitmap bitmap);

    void onLoadFailed(String cacheKey, View target, String message);
}
