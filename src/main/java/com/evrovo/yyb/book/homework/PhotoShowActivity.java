/*
 * Shows a grid of homework images for one report item. The book and unit name serve as a heading,
 * and when titles are passed they are listed through HomeworkStatusSecondAdapter. newIntent packs
 * the image paths, the report item and the titles. initListeners copies the paths into images; if
 * none were passed, it returns before any view is bound. Tapping a grid cell opens the photo
 * preview at that index over the same path list.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.adapter.HomeworkStatusSecondAdapter;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photopicker.intent.PhotoPreviewIntent;

public class PhotoShowActivity extends BaseActivity {

    private GridView gridView;
    private TextView unitTitleView;
    private MyRecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * images starts empty and receives a copy of the intent paths; titles may stay null.
     */
    private ArrayList<String> images = new ArrayList<>(),titles;
    private HomeworkReportItem reportItem;

    public static Intent newIntent(Context context, ArrayList<String> items,HomeworkReportItem item,ArrayList<String> titles) {
        Intent intent = new Intent(context, PhotoShowActivity.class);
        intent.putExtra("homeworkReportItem", item);
        intent.putStringArrayListExtra("images", items);
        intent.putStringArrayListExtra("titles",titles);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_show;
    }

    @Override
    protected void initData() {
        setToolbarTitle("查看图片");


    }

    @Override
    protected void initListeners() {
        ArrayList<String> imagesString = getIntent().getStringArrayListExtra("images");
        // With no images nothing below runs, so the heading, title list and grid are left unset.
        if (imagesString == null || imagesString.size() == 0){
            return;
        }
        // Copies the paths one by one into the field list, which both the grid adapter and the
        // preview use.
        for (String image :
                imagesString) {
            images.add(image);
        }
        reportItem = getIntent().getParcelableExtra("homeworkReportItem");
        titles = getIntent().getStringArrayListExtra("titles");
        gridView = (GridView)findViewById(R.id.gridView);
        unitTitleView = findTextView(R.id.tv_title);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        // The title list gets an adapter only when titles exist.
        if (titles != null && titles.size() > 0){
            HomeworkStatusSecondAdapter recyclerAdapter = new HomeworkStatusSecondAdapter(this,titles);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            recyclerView.setAdapter(recyclerAdapter);
        }

        // Reads from the report item, so one must have been passed; the two names are joined by a
        // single space.
        unitTitleView.setText(reportItem.getBookName()+" "+reportItem.getUnitName());
        adapter = new PhotoAdapter(images);
        gridView.setAdapter(adapter);
        //点击可以进入大图页面
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(PhotoShowActivity.this);
                // The tapped grid index selects the starting photo in the preview, since the grid
                // and the preview share the same list.
                intent.setCurrentItem(position);
                intent.setPhotoPaths(images);
                intent.setTypes(2);
                startActivity(intent);
            }
        });
    }

    /**
     * BaseAdapter for the grid that maps each position to an image path and loads it with
     * ImageUtils.loadPic, recycling cell views through a holder kept in the view tag.
     */
    private class PhotoAdapter extends BaseAdapter {

        private ArrayList<String> images;
        private LayoutInflater inflater;

        public PhotoAdapter(ArrayList<String> images) {
            this.images = images;
            inflater = LayoutInflater.from(PhotoShowActivity.this);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return getImagePath(position);
        }

        public String getImagePath(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder = null;
            // A new view is inflated only when none is offered for reuse. Its holder is stored in
            // the tag so later reuse skips findViewById.
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = inflater.inflate(R.layout.item_photo, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            String image = images.get(position);
            // Loaded on every call, since a reused view may still show the image of its previous
            // path.
            ImageUtils.loadPic(holder.imageView,image);
            return convertView;
        }

        class PhotoViewHolder {
            ImageView imageView;
        }

    }
}
