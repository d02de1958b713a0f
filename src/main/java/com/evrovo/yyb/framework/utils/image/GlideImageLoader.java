/*
 * Turns an ImageRequestBuilder into a Glide request and starts it. load picks one source in
 * buildRequest and stops if there is none. It then applies size, cache, effect, priority,
 * placeholder, animation, crop and shape options read from the builder. Finally it chooses a
 * target: with a scale type set, an ImageView target that restores the builder's scale type on
 * success; otherwise a SimpleTarget that sets the drawable as the view's background. Both targets
 * forward start, completion and failure to the builder's ImageLoadListener.
 */
package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.evrovo.yyb.AppUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoader implements ImageLoader {
    private boolean lowMemoryMode;

    @Override
    public void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean lowMemoryMode) {
        this.lowMemoryMode = lowMemoryMode;
        // 修改MemoryCache占用的最大内存值
        Glide glideInstance = Glide.get(context);
        // The memory category scales how much memory Glide's memory cache and bitmap pool may use.
        glideInstance.setMemoryCategory(memoryCategory);

        // 修改DiskCache占用的最大内存值
        GlideBuilder builder = new GlideBuilder(context);
        // Low-memory mode chooses the internal cache directory factory, the other mode the
        // external one. The size is in bytes and uses int arithmetic, so 250 MB gives 262,144,000
        // and values of 2048 MB or more overflow.
        if (lowMemoryMode) {
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, cacheSizeMb * 1024 * 1024));
        } else {
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, cacheSizeMb * 1024 * 1024));
        }

    }

    @Override
    public void load(final ImageRequestBuilder builder) {
        RequestManager glideRequestManager = Glide.with(builder.getContext());
        DrawableTypeRequest request = buildRequest(builder, glideRequestManager);
        // With no usable source nothing is loaded and the listener gets no callback.
        if (null == request) {
            return;
        }

        if (builder.getScaleTypeSet()) {
            ImageView targetView = (ImageView) builder.getTarget();
            // CENTER_INSIDE holds only while loading; onResourceReady below switches to the
            // builder's target scale type. The cast requires the target to be an ImageView here.
            targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // A multiplier of 0 means unset; for example, 0.1 loads at a tenth of the target's size.
        if (builder.getSizeMultiplier() != 0.0f) {
            request.sizeMultiplier(builder.getSizeMultiplier());
        }

        // The override applies only when both sides are given; a width alone is ignored.
        if (builder.getWidth() != 0 && builder.getHeight() != 0) {
            request.override(builder.getWidth(), builder.getHeight());
        }

        if (null != builder.getDiskCacheStrategy()) {
            request.diskCacheStrategy(builder.getDiskCacheStrategy());
        }

        // Both helpers read codes from the builder; see applyLoadEffect and applyPriority.
        applyLoadEffect(builder, request);
        applyPriority(builder, request);

        // The fallback id must be positive, while any non-zero error id counts.
        if (builder.getFallbackResId() > 0) {
            request.fallback(builder.getFallbackResId());
        }

        if (builder.getErrorResId() != 0) {
            request.error(builder.getErrorResId());
        }

        if (builder.getAnimated()) {
            // crossFade and dontAnimate are the only two branches, so a request without animation
            // never gets Glide's default one.
            request.crossFade();
        } else {
            //禁用掉Glide的动画效果
            request.dontAnimate();
        }

        // Crop mode 1 picks one request option; 2 and any other value share the other.
        switch (builder.getCropMode()) {
            case 1:
                request.centerCrop();
                break;
            case 2:
                request.fitCenter();
                break;
            default:
                request.fitCenter();
                break;
        }

        // Shape code: 1 gives rounded corners, 2 a circle (with a border when the border width is
        // non-zero), and 3 the other wasabeef transform. Any other code
        // leaves the image unchanged.
        switch (builder.getShape()) {
            default:
                break;
            case 2:
                if (builder.getBorderWidth() != 0) {
                    // Both circle transforms take ImageLoaderManager.appContext, so
                    // ImageLoaderManager.init must have run before shape 2 is used.
                    request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(ImageLoaderManager.appContext, builder.getBorderWidth(), builder.getBorderColor())});
                } else {
                    request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.a(ImageLoaderManager.appContext)});
                }
                break;
            case 3:
                request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.b(ImageLoaderManager.appContext)});
                break;
            case 1:
                // Rounds all four corners with the builder's corner radius and no margin.
                request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(ImageLoaderManager.appContext, builder.getCornerRadius(), 0, RoundedCornersTransformation.CornerType.ALL)});
                break;
        }

        if (builder.getScaleTypeSet()) {
            // This path casts the target to ImageView; the anonymous target hooks Glide's
            // lifecycle callbacks to notify the listener.
            com.bumptech.glide.request.target.GlideDrawableImageViewTarget targetView = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget((ImageView) builder.getTarget()) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (builder.getListener() != null) {
                        // e may be null here, in which case no message is passed.
                        builder.getListener().onLoadFailed("", builder.getTarget(), e != null ? e.getMessage() : null);
                    }
                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                        com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                    ImageView targetView = (ImageView) builder.getTarget();
                    // Restores the caller's scale type once the image has arrived, replacing the
                    // CENTER_INSIDE set before loading.
                    targetView.setScaleType(builder.getTargetScaleType());

                    if (builder.getListener() != null) {
                        // A bitmap is passed only for a GlideBitmapDrawable; any other drawable,
                        // such as a GIF, reaches the listener as null.
                        Bitmap bitmap = null;
                        if (resource instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                            bitmap = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) resource).getBitmap();
                        }
                        // The cache key is always an empty string, here and in every other
                        // callback.
                        builder.getListener().onLoadComplete("", builder.getTarget(), bitmap);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (builder.getListener() != null) {
                        builder.getListener().onLoadStarted("", builder.getTarget());
                    }
                }
            };
            request.into(targetView);
        } else {

            if (builder.getErrorResId() != 0) {
                // On this path the error image is shown as the view's background before the load
                // starts, and a successful load replaces it.
                builder.getTarget().setBackgroundResource(builder.getErrorResId());
            }

            com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> targetView = new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    applyResource(resource, glideAnimation);
                }

                public void applyResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {

                    Bitmap bitmap = null;
                    if (resource instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                        bitmap = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) resource).getBitmap();
                    }

                    // setBackground needs API 16; below it the drawable is not shown, but the
                    // listener still gets the bitmap. A null target, as in a preload, also skips
                    // this step.
                    if (null != builder.getTarget() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        builder.getTarget().setBackground(resource);
                    }

                    if (builder.getListener() != null) {
                        builder.getListener().onLoadComplete("", builder.getTarget(), bitmap);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (builder.getListener() != null) {
                        builder.getListener().onLoadStarted("", builder.getTarget());
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (builder.getFallbackResId() != 0) {
                        // On failure the fallback image is set as the background, here for any
                        // non-zero id.
                        builder.getTarget().setBackgroundResource(builder.getFallbackResId());
                    }
                    if (builder.getListener() != null) {
                        builder.getListener().onLoadFailed("", builder.getTarget(), e != null ? e.getMessage() : null);
                    }
                }
            };
            request.into(targetView);
        }
    }

    private void applyPriority(ImageRequestBuilder builder, DrawableTypeRequest request) {
        // Unknown priority codes fall back to IMMEDIATE.
        switch (builder.getPriority()) {
            // Codes 1 to 4 map in order to LOW, NORMAL, HIGH and IMMEDIATE.
            case 1:
                request.priority(Priority.LOW);
                break;
            case 2:
                request.priority(Priority.NORMAL);
                break;
            case 3:
                request.priority(Priority.HIGH);
                break;
            case 4:
                request.priority(Priority.IMMEDIATE);
                break;
            default:
                request.priority(Priority.IMMEDIATE);
                break;
        }
    }

    /**
     * Code 1 has Glide first load a thumbnail at the builder's sample size, a fraction of the full
     * size; code 3 sets the transition animation.
     */
    private void applyLoadEffect(ImageRequestBuilder builder, DrawableTypeRequest request) {

        // A load-effect code of 1 applies the sample size and 3 applies the transition; any other
        // code applies neither.
        if (builder.getLoadEffect() == 1) {

            request.thumbnail(builder.getSampleSize());

        } else if (builder.getLoadEffect() == 3) {

            request.animate(builder.getTransition());
        }
    }

    private DrawableTypeRequest buildRequest(ImageRequestBuilder builder, RequestManager glideRequestManager) {
        // Sources are tried in a fixed order and the first one present wins: url, file path,
        // content Uri, resource id above 0, File, assets path, raw path. A builder with both a url
        // and a file gets the url.
        DrawableTypeRequest requestBuilder = null;
        if (!TextUtils.isEmpty(builder.getUrl())) {
            requestBuilder = glideRequestManager.load(AppUtils.toResUrl(builder.getUrl()));
            Log.e("TAG", "getUrl : " + builder.getUrl());
        } else if (!TextUtils.isEmpty(builder.getFilePath())) {
            requestBuilder = glideRequestManager.load(AppUtils.toResUrl(builder.getFilePath()));
            Log.e("TAG", "getFilePath : " + builder.getFilePath());
        } else if (!TextUtils.isEmpty(builder.getContentUri())) {
            // Only this source is parsed as a Uri; the url and file path are first run through
            // AppUtils.toResUrl.
            requestBuilder = glideRequestManager.load(Uri.parse(builder.getContentUri()));
            Log.e("TAG", "getContentProvider : " + builder.getContentUri());
        } else if (builder.getResId() > 0) {
            // Boxing to Integer selects Glide's resource-id load overload.
            requestBuilder = glideRequestManager.load(Integer.valueOf(builder.getResId()));
            Log.e("TAG", "getResId : " + builder.getResId());
        } else if (builder.getFile() != null) {
            requestBuilder = glideRequestManager.load(builder.getFile());
            Log.e("TAG", "getFile : " + builder.getFile());
        } else if (!TextUtils.isEmpty(builder.getAssetsPath())) {
            requestBuilder = glideRequestManager.load(builder.getAssetsPath());
            Log.e("TAG", "getAssertspath : " + builder.getAssetsPath());
        } else if (!TextUtils.isEmpty(builder.getRawPath())) {
            requestBuilder = glideRequestManager.load(builder.getRawPath());
            Log.e("TAG", "getRawPath : " + builder.getRawPath());
        }
        return requestBuilder;
    }

    @Override
    public void clearMemory() {
        try {
            // Glide's clearMemory must run on the main thread, so calls from other threads do
            // nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(ImageLoaderManager.appContext).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trimMemory(int level) {
        RequestManager glideRequestManager = Glide.with(ImageLoaderManager.appContext);
        // Hands the system trim level to the RequestManager bound to the application context.
        glideRequestManager.onTrimMemory(level);
    }
}
