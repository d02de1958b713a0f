package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * The options of one image load, set step by step and handed to the loader by load(). Several
 * fields carry codes the loader reads in its own way (see GlideImageLoader): loadingResId picks
 * the shape, timeout the crop, maxWidth the priority and maxHeight the size option.
 */
public class ImageRequestBuilder {
    private final Context context;
    private View target;
    /**
     * Set when the target is an ImageView: the image then goes into it, and its own scale type
     * (scaleType2) is put back once the image is there.
     */
    private boolean scaleTypeSet;
    private ImageView.ScaleType scaleType2 = ImageView.ScaleType.FIT_CENTER;

    private String url;
    private String cacheKey;
    private String thumbnailUrl;
    private int placeholderResId;
    private File file;
    private String signature;
    private String cachePath;

    private float sizeMultiplier;
    private int width;
    private int height;
    private DiskCacheStrategy diskCacheStrategy;
    private int errorResId;
    private int fallbackResId;
    private boolean animated;
    /**
     * 1 crops to the centre, anything else fits the image in.
     */
    private int timeout;
    /**
     * 1 rounded corners, 2 circle, 3 the other shape transform, anything else none.
     */
    private int loadingResId;
    /**
     * Border width of the circle shape.
     */
    private int radius;
    /**
     * Border colour of the circle shape.
     */
    private int orientation;
    /**
     * Corner radius of the rounded shape.
     */
    private int priority;
    /**
     * 1 to 4: low to immediate priority.
     */
    private int maxWidth;
    /**
     * 1 loads a thumbnail of sampleSize first, 3 plays the transition animation.
     */
    private int maxHeight;
    private float sampleSize;
    private int transition;
    private ImageLoadListener transformation;

    public ImageRequestBuilder(Context context) {
        this.context = context;
    }

    /**
     * Hands the request to the app's image loader.
     */
    public void load() {
        ImageUtils.getLoader().load(this);
    }

    public ImageRequestBuilder setTarget(View target) {
        this.target = target;
        if (target instanceof ImageView) {
            scaleTypeSet = true;
            scaleType2 = ((ImageView) target).getScaleType();
        } else {
            scaleTypeSet = false;
        }
        return this;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequestBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public ImageRequestBuilder setSizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public ImageRequestBuilder setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageRequestBuilder setFallbackResId(int fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    public ImageRequestBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageRequestBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ImageRequestBuilder setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
        return this;
    }

    public ImageRequestBuilder setTransformation(ImageLoadListener transformation) {
        this.transformation = transformation;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public View getTarget() {
        return target;
    }

    public boolean getScaleTypeSet() {
        return scaleTypeSet;
    }

    public ImageView.ScaleType getScaleType2() {
        return scaleType2;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public File getFile() {
        return file;
    }

    public String getSignature() {
        return signature;
    }

    public String getCachePath() {
        return cachePath;
    }

    public float getSizeMultiplier() {
        return sizeMultiplier;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public boolean getAnimated() {
        return animated;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public int getRadius() {
        return radius;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public float getSampleSize() {
        return sampleSize;
    }

    public int getTransition() {
        return transition;
    }

    public ImageLoadListener getTransformation() {
        return transformation;
    }
}
