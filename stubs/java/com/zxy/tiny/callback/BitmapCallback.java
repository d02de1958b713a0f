// Stand-in for the Tiny library's BitmapCallback (com.zxy.tiny, not served by Maven Central).
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

/**
 * Answer of a compression to a bitmap.
 */
public interface BitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap);
}
