// Stand-in for the multi-image-selector library's MultiImageSelector (me.nereo, not served by
// Maven Central): builds the intent of MultiImageSelectorActivity (also a stand-in).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the image picker: MultiImageSelector.create().count(n).origin(paths).start(activity, code).
 * The picked paths come back in the result's "select_result" string list.
 */
public class MultiImageSelector {

    private boolean showCamera = true;

    private int maxCount = 9;

    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    private ArrayList<String> origin;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Whether the first cell takes a photo with the camera. */
    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** Most images that can be picked. */
    public MultiImageSelector count(int count) {
        this.maxCount = count;
        return this;
    }

    /** Several images can be picked. */
    public MultiImageSelector multi() {
        this.mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /** Only one image can be picked. */
    public MultiImageSelector single() {
        this.mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /** Paths picked before, shown as picked. */
    public MultiImageSelector origin(ArrayList<String> paths) {
        this.origin = paths;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        int count = mode == MultiImageSelectorActivity.MODE_SINGLE ? 1 : maxCount;
        Intent intent = MultiImageSelectorActivity.createIntent(activity, showCamera, count, mode, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
