package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * The options of one image load, set step by step and handed to the loader by load(). Several
 * fields carry codes the loader reads in its own way (see GlideImageLoader): shape, cropMode,
 * priority and loadEffect.
 */
public class ImageRequestBuilder {
    private final Context context;
    private View target;
    /**
     * Set when the target is an ImageView: the image then goes into it, and its own scale type
     * (targetScaleType) is put back once the image is there.
     */
    private boolean scaleTypeSet;
    private ImageView.ScaleType targetScaleType = ImageView.ScaleType.FIT_CENTER;

    private String url;
    private String filePath;
    private String contentUri;
    private int resId;
    private File file;
    private String assetsPath;
    private String rawPath;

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
    private int cropMode;
    /**
     * 1 rounded corners, 2 circle, 3 the other shape transform, anything else none.
     */
    private int shape;
    /**
     * Border width of the circle shape.
     */
    private int borderWidth;
    /**
     * Border colour of the circle shape.
     */
    private int borderColor;
    /**
     * Corner radius of the rounded shape.
     */
    private int cornerRadius;
    /**
     * 1 to 4: low to immediate priority.
     */
    private int priority;
    /**
     * 1 loads a thumbnail of sampleSize first, 3 plays the transition animation.
     */
    private int loadEffect;
    private float sampleSize;
    private int transition;
    private ImageLoadListener listener;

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
            targetScaleType = ((ImageView) target).getScaleType();
        } else {
            scaleTypeSet = false;
        }
        return this;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setResId(int resId) {
        this.resId = resId;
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

    public ImageRequestBuilder setCropMode(int cropMode) {
        this.cropMode = cropMode;
        return this;
    }

    public ImageRequestBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public ImageRequestBuilder setListener(ImageLoadListener listener) {
        this.listener = listener;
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

    public ImageView.ScaleType getTargetScaleType() {
        return targetScaleType;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getContentUri() {
        return contentUri;
    }

    public int getResId() {
        return resId;
    }

    public File getFile() {
        return file;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getRawPath() {
        return rawPath;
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

    public int getCropMode() {
        return cropMode;
    }

    public int getShape() {
        return shape;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getPriority() {
        return priority;
    }

    public int getLoadEffect() {
        return loadEffect;
    }

    public float getSampleSize() {
        return sampleSize;
    }

    public int getTransition() {
        return transition;
    }

    public ImageLoadListener getListener() {
        return listener;
    }
}
