// Stand-in for the multi-image-selector library's selector builder (me.nereo, not served by Maven
// Central) under the shortened names the code calls: a_2.a() makes it, .a(showCamera) sets the
// camera cell, .b() asks for a single image, .a(activity, requestCode) opens the picker.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens MultiImageSelectorActivity (a stand-in); the picked path comes back in the result's
 * "select_result" string list.
 */
public class a_2 {

    private boolean showCamera = true;

    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    public static a_2 a() {
        return new a_2();
    }

    /** Whether the first cell takes a photo with the camera. */
    public a_2 a(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** Only one image can be picked. */
    public a_2 b() {
        this.mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /** Opens the picker for a result. */
    public void a(Activity activity, int requestCode) {
        Intent intent = MultiImageSelectorActivity.createIntent(activity, showCamera, 1, mode, null);
        activity.startActivityForResult(intent, requestCode);
    }
}
