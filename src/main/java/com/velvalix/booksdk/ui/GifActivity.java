/*
 * Shows a cached animated GIF full screen, growing it out of the launcher's source bounds on entry
 * and shrinking it back on exit. onCreate resolves the file from the URL extra, decodes it into a
 * looping GifDrawable and sizes the ImageView to fit the screen. onUiReady then starts playback
 * and waits for the first pre-draw, where prepareScene measures where the view landed and stores
 * the scale and offset fields. runEnterAnimation plays that transform forward and runExitAnimation
 * plays it backward. Back presses and taps on the background both go through the exit animation,
 * whose end action finishes the activity.
 */
package com.velvalix.booksdk.ui;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GifActivity extends AppCompatActivity {

    public static final String ARG_URL = "gif_url";
    /**
     * Float scale factor applied to the GIF's intrinsic size in setImageViewSize; it defaults to 1
     * when the extra is absent.
     */
    public static final String ARG_SIZE = "gif_ratio";

    private static final long DURATION = 300;
    private static final Interpolator interpolator = new DecelerateInterpolator();

    private ImageView imageView;
    private GifDrawable gifDrawable;
    /**
     * Screen rectangle the image animates from and back to. When the intent carries none,
     * prepareScene uses the view's own bounds, which gives scale 1 and offset 0, so only the alpha
     * changes.
     */
    private Rect fromRect;
    private View bgLayout;

    /**
     * The offsets and scales below are computed once in prepareScene and shared by the enter and
     * exit animations, so the exit lands exactly where the enter started.
     */
    private int deltaX;
    private int deltaY;
    private int screenW;
    private int screenH;

    private float scaleY;
    private float scaleX;
    private float density;
    private float ratio;

    private ImmersiveController systemUiHelper;

    private String gifUrl;

    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationCompleted(int loopNumber) {
        }
    };

    private void onUiReady() {
        // 准备场景，设置动画
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the scene is measured and the
                // enter animation started only once rather than before every frame. By this point
                // layout has run, so getGlobalVisibleRect in prepareScene returns real bounds.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                prepareScene();
                runEnterAnimation();
                // Returning true lets this first frame draw with the starting transform from
                // runEnterAnimation already applied, so the full-size image does not appear before
                // the animation.
                return true;
            }
        });
        // 开始播放动画
        gifDrawable.start();
        // Playback starts here, before the view is measured; the pre-draw listener fires later, on
        // the first frame.
        imageView.setImageDrawable(gifDrawable);
    }

    private void prepareScene() {
        Rect toRect = new Rect();
        imageView.getGlobalVisibleRect(toRect);
        if (fromRect == null) fromRect = new Rect(toRect);

        // Example: a fromRect of 100x100 at (50,300) and a toRect of 1080x540 at (0,690) give
        // scaleX about 0.093, scaleY about 0.185, deltaX 50 and deltaY -390.
        scaleX = 1f * fromRect.width() / toRect.width();
        scaleY = 1f * fromRect.height() / toRect.height();
        deltaX = fromRect.left - toRect.left;
        deltaY = fromRect.top - toRect.top;
    }

    private void runEnterAnimation() {
        // The pivot must be the top-left because deltaX and deltaY are measured between top-left
        // corners; with any other pivot, scaling would move the corner away from fromRect.
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX(scaleX);
        imageView.setScaleY(scaleY);
        imageView.setTranslationX(deltaX);
        imageView.setTranslationY(deltaY);
        imageView.setAlpha(0.8f);
        bgLayout.setAlpha(0.1f);

        ViewPropertyAnimatorCompat imageAnimator = ViewCompat.animate(imageView)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0);

        ViewPropertyAnimatorCompat bgAnimator = ViewCompat.animate(bgLayout)
                .alpha(1);

        // Both animators share the same duration and interpolator, so the background fade and the
        // image movement finish together.
        new ViewPropertyAnimatorCompatSet()
                .play(imageAnimator)
                .play(bgAnimator)
                .setDuration(DURATION)
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * Reverses the enter animation using the same stored fields. Finishing is tied to the
     * background animator's end action, so the activity closes only after the shrink completes.
     */
    private void runExitAnimation() {
        ViewPropertyAnimatorCompat imageAnimator = ViewCompat.animate(imageView)
                .alpha(0.8f)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationX(deltaX)
                .translationY(deltaY);

        ViewPropertyAnimatorCompat bgAnimator = ViewCompat.animate(bgLayout)
                .alpha(0.1f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Passing 0 for both animations suppresses the window transition, so the
                        // shrink is the only visible exit.
                        overridePendingTransition(0, 0);
                    }
                });

        new ViewPropertyAnimatorCompatSet()
                .play(imageAnimator)
                .play(bgAnimator)
                .setDuration(DURATION)
                .setInterpolator(interpolator)
                .start();
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void setImageViewSize() {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // The size is the intrinsic size times ratio times density. For example, 200x100 with
        // ratio 1 and density 2 gives 400x200, which fits a 1080x1920 screen and is used
        // unchanged.
        int width = (int) (gifDrawable.getIntrinsicWidth() * ratio * density);
        int height = (int) (gifDrawable.getIntrinsicHeight() * ratio * density);

        // When either side reaches the screen size, the image is fitted by aspect ratio. For
        // example, 2000x1000 gives an imageRatio of 2 against a screenRatio of 0.5625, so the
        // width becomes 1080 and the height 540.
        if (width < screenW && height < screenH) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            float imageRatio = width * 1f / height;
            float screenRatio = screenW * 1f / screenH;
            if (imageRatio > screenRatio) {
                layoutParams.width = screenW;
                layoutParams.height = (int) (screenW / imageRatio);
            } else {
                // In this branch the width is derived as screenH multiplied by imageRatio.
                layoutParams.width = (int) (screenH * imageRatio);
                layoutParams.height = screenH;
            }
        }

        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        gifUrl = intent.getStringExtra(ARG_URL);
        File file = BookSdkManager.getInstance().getCacheFile(gifUrl);
        // This activity only plays files already present at the cache path; it fetches nothing
        // itself.
        if (!file.exists()) {
            toast("动图文件不存在");
            finish();
            return;
        }

        density = getResources().getDisplayMetrics().density;

        ratio = intent.getFloatExtra(ARG_SIZE, 1);
        // Source bounds come from the launching intent and are read in prepareScene; without them
        // the image grows out of its own place.
        fromRect = intent.getSourceBounds();

        setContentView(R.layout.activity_gif);

        bgLayout = findViewById(R.id.bg_layout);
        imageView = (ImageView) findViewById(R.id.gif);

        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The controller is re-applied in onResume, so the system UI state is restored each time
        // the activity returns to the foreground.
        systemUiHelper = new ImmersiveController(this, 3, 3);

        try {
            gifDrawable = new GifDrawable(file);
            // In this library, a loop count of 0 makes the drawable repeat without end.
            gifDrawable.setLoopCount(0);
            gifDrawable.addAnimationListener(animationListener);
        } catch (IOException e) {
            e.printStackTrace();
            toast("加载动图出错");
            finish();
            return;
        }

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenW = point.x;
        screenH = point.y;

        // This call reads gifDrawable, density, ratio and the screen size, so it must come after
        // all of them are set.
        setImageViewSize();

        onUiReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        systemUiHelper.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and recycling releases the decoder's resources; setting the field to null keeps
        // them from being released twice.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press never finishes the activity directly; the exit
        // animation's end action does that.
        runExitAnimation();
    }

}
