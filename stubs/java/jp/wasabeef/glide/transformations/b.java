// Stand-in for a glide-transformations transformation (jp.wasabeef, not served by Maven Central)
// under the shortened name the code uses (jp.wasabeef.glide.transformations.b). The caller only
// calls it "the other transform"; this stand-in crops the image to a centred square.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to a square of the shorter side, centred.
 */
public class b extends BitmapTransformation {

    public b(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int dx = (source.getWidth() - size) / 2;
        int dy = (source.getHeight() - size) / 2;
        return Bitmap.createBitmap(source, dx, dy, size, size);
    }

    @Override
    public String getId() {
        return "CropSquareTransformation()";
    }
}
