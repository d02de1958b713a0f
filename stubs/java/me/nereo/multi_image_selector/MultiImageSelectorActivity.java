// Stand-in for the multi-image-selector library's picker screen (me.nereo, not served by Maven
// Central): a small working picker of the device's images, its views built in code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images (newest first) in a grid. In single mode a tap returns that image;
 * in multi mode taps pick up to the maximum count and the done button returns them. The camera
 * cell, when shown, takes a photo and returns it. The result is RESULT_OK with the paths in the
 * "select_result" string list; back returns RESULT_CANCELED.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    static final int MODE_SINGLE = 0;

    static final int MODE_MULTI = 1;

    private static final String EXTRA_SHOW_CAMERA = "show_camera";

    private static final String EXTRA_SELECT_COUNT = "max_select_count";

    private static final String EXTRA_SELECT_MODE = "select_count_mode";

    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    private static final int REQUEST_CAMERA = 100;

    private boolean showCamera;

    private int maxCount;

    private int mode;

    private final List<String> images = new ArrayList<>();

    private final ArrayList<String> selected = new ArrayList<>();

    private Button doneButton;

    private ImageAdapter adapter;

    static Intent createIntent(Context context, boolean showCamera, int maxCount, int mode, ArrayList<String> origin) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        if (origin != null) {
            intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null && mode == MODE_MULTI) {
            for (String path : origin) {
                if (path != null && new File(path).isFile() && selected.size() < maxCount) {
                    selected.add(path);
                }
            }
        }

        // The screen here is only the done button and a three-column grid of all images; the
        // library's picker also lets the user choose an image folder.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        doneButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        root.addView(doneButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
        loadImages();
    }

    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA};
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).isFile()) {
                            found.add(path);
                        }
                    }
                } catch (RuntimeException e) {
                    // no access to the images: the grid shows only the camera cell
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "ImageSelectorLoad").start();
    }

    private void onCellClick(int position) {
        if (showCamera && position == 0) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (camera.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(camera, REQUEST_CAMERA);
            }
            return;
        }
        String path = images.get(showCamera ? position - 1 : position);
        if (mode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The capture intent carries no EXTRA_OUTPUT, so this is only the small thumbnail the
        // camera app puts in the "data" extra; the library's picker has the camera write a
        // full-size photo to a temporary file and returns that path.
        Object photo = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File file = new File(getCacheDir(), "camera-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ArrayList<String> result = new ArrayList<>(mode == MODE_MULTI ? selected : new ArrayList<String>());
        if (result.size() < maxCount) {
            result.add(file.getPath());
        }
        finishWith(result);
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The camera cell (when shown) then one cell for each image, with a mark when picked. */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout cell = new FrameLayout(MultiImageSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
            if (showCamera && position == 0) {
                TextView camera = new TextView(MultiImageSelectorActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                cell.addView(camera, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            String path = (String) getItem(position);
            ImageView image = new ImageView(MultiImageSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
            if (mode == MODE_MULTI && selected.contains(path)) {
                TextView mark = new TextView(MultiImageSelectorActivity.this);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.argb(160, 0, 150, 136));
                cell.addView(mark, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT));
            }
            return cell;
        }
    }
}
