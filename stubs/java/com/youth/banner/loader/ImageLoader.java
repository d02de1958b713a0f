// Stand-in for the banner library's ImageLoader (com.youth.banner, not served by Maven Central).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one banner item in its page's image view; the app says how.
 */
public abstract class ImageLoader {

    /** Shows the item (whatever the app gave to setImages) in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
