// Stand-in for the multi-image-selector library's PhotoPreviewIntent (me.nereo, not served by
// Maven Central): the intent of PhotoPreviewActivity (also a stand-in).
package me.nereo.multi_image_selector.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import me.nereo.multi_image_selector.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the photo preview at a page. Type 2 only shows the photos; any other type also lets the
 * user delete them, and the remaining paths come back in the result's "preview_result" list.
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setTypes(int type) {
        putExtra(PhotoPreviewActivity.EXTRA_TYPE, type);
    }
}
