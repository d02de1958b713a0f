/*
 * Shows one image full screen with PhotoViewAttacher zooming, and closes when the photo is tapped.
 * The Intent's url extra picks the loader: an http or https address goes through ImageUtils, while
 * anything else is treated as a local source and decoded through Tiny's bitmap compression. The
 * attacher is created in loadImage and cleaned up in onDestroy.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.image.ImageLoadListener;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimplePhotoViewActivity extends FragmentActivity {

    private String imageUrl;
    private PhotoViewAttacher attacher;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, SimplePhotoViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the no-title and
        // fullscreen settings come first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_simple_photo_view);
        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        attacher.cleanup();
    }

    private void loadImage() {
        imageUrl = getIntent().getStringExtra("url");
        final ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        Pattern p = Pattern.compile("https?:\\/\\/.*");
        Matcher m = p.matcher(imageUrl);
        if (!m.matches()){
            Tiny.getInstance().source(imageUrl).asBitmap().withOptions(new Tiny.BitmapCompressOptions()).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap) {
                    // A failed compression shows a toast and closes the screen, since there is
                    // nothing to display.
                    if (isSuccess) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(SimplePhotoViewActivity.this,"图片压缩失败！",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        } else {
            ImageUtils.loadUrlWithListener(photoView, imageUrl, new ImageLoadListener() {
                @Override
                public void onLoadStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadFailed(String imageUri, View view, String failReason) {
                }

                @Override
                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Recomputes the zoom bounds for the newly set image; the attacher was
                    // attached right after loading began.
                    attacher.update();
                }
            });
        }
        // Created after the load is started; the load callbacks reach it through the field.
        attacher = new PhotoViewAttacher(photoView);
        attacher.setOnPhotoTapListener(new PhotoTapListener());
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

}
