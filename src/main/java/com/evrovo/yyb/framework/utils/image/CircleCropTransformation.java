/*
 * A Glide transformation that cuts the largest centred square out of the source, paints it as a
 * circle into a pooled ARGB_8888 bitmap, and strokes a ring of the configured colour and width
 * inside its edge.
 */
package com.evrovo.yyb.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CircleCropTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private Paint borderPaint;
    private float borderWidth;

    public CircleCropTransformation(Context context, int borderWidth, int borderColor) {
        this(com.bumptech.glide.Glide.get(context).getBitmapPool(), borderWidth, borderColor);
    }

    public CircleCropTransformation(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, int borderWidth, int borderColor) {
        this.bitmapPool = pool;
        this.borderWidth = borderWidth;

        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(com.bumptech.glide.load.engine.Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Half the border is taken off the shorter side. Example: a 200x100 source with border 4
        // gives size 98, x 51 and y 1.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifting the shader by (-x, -y) makes the bitmap's origin sample the source at (x,
            // y), so the circle shows the source's centre.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            // The stroke is centred on its radius, so pulling it in by half the width keeps the
            // whole ring inside the bitmap: with r 49 and width 4 it spans 45 to 49.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }

        // Wrapping with the pool lets Glide return the bitmap there when the resource is released.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so width and colour are part of it and crops with
        // different borders are not shared.
        return getClass().getName() + "(borderWidth=" + borderWidth + ", borderColor=" + borderPaint.getColor() + ")";
    }
}
