// Stand-in for the multi-image-selector library's photo preview screen (me.nereo, not served by
// Maven Central): a small working pager of photos, its views built in code.
package me.nereo.multi_image_selector.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pages through the photos (files or web addresses), starting at the given page. Unless the type
 * is 2 (show only), a button deletes the current photo; leaving returns RESULT_OK with the
 * remaining paths in "preview_result".
 */
public class PhotoPreviewActivity extends Activity {

    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

    public static final String EXTRA_PHOTOS = "extra_photos";

    public static final String EXTRA_TYPE = "extra_type";

    public static final String EXTRA_RESULT = "preview_result";

    /** Type that only shows the photos. */
    private static final int TYPE_SHOW_ONLY = 2;

    private ArrayList<String> paths;

    private ViewPager pager;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> given = intent.getStringArrayListExtra(EXTRA_PHOTOS);
        paths = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        int type = intent.getIntExtra(EXTRA_TYPE, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (type != TYPE_SHOW_ONLY) {
            Button delete = new Button(this);
            delete.setText("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            bar.addView(delete);
        }
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(this);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        int current = intent.getIntExtra(EXTRA_CURRENT_ITEM, 0);
        if (current >= 0 && current < paths.size()) {
            pager.setCurrentItem(current, false);
        }
        updateTitle();
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        int current = pager.getCurrentItem();
        paths.remove(current);
        if (paths.isEmpty()) {
            finish();
            return;
        }
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(Math.min(current, paths.size() - 1), false);
        updateTitle();
    }

    private void updateTitle() {
        title.setText(paths.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + paths.size());
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /** One page for each photo. */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoPreviewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(PhotoPreviewActivity.this).load(paths.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
