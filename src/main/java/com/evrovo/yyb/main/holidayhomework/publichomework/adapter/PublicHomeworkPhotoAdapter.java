/*
 * Shows the photo section of the posting screen. Type 7 rows are square photo cells, each either
 * an image or an empty "add" slot. Type 8 is a button row for picking photos. When the user is
 * paid or the adapter is editable, image paths are relative to a media host and load by URL with
 * the edit buttons hidden. Otherwise they are local files with add and remove buttons shown. User
 * actions go to a PhotoActionListener set through setOnItemClickListener, and getImagePaths builds
 * paths by the same remote-or-local rule.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkPhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表：图片添加列表适配器
 *
 */
public class PublicHomeworkPhotoAdapter extends BaseRecyclerAdapter<PublicHomeworkPhotoItem> {

    /**
     * Fixed at construction. Together with UserSession.isPaidUser() it chooses remote URLs or
     * local files, both when drawing and in getImagePaths.
     */
    private final boolean editable;
    /**
     * The side length of each square cell, computed once from the screen width, so it stays the
     * same for the adapter's lifetime.
     */
    private int imageSize;

    /**
     * May be null. Each callback below checks it before calling.
     */
    private PhotoActionListener photoListener;

    public void setOnItemClickListener(PhotoActionListener listener) {
        this.photoListener = listener;
    }


    public PublicHomeworkPhotoAdapter(Context context, List<PublicHomeworkPhotoItem> items, boolean editable) {
        super(context, items);
        this.editable = editable;

        imageSize = CommonUtils.getItemSize(CommonUtils.getScreenWidth(context), 3.0, 1.0);
    }

    @Override
    public int getItemViewType(int position) {
        return items.size()>0 ? items.get(position).getItemType() : super.getItemViewType(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Type 7 selects the photo cell layout. Any other type, including 8, selects the method
        // layout.
        switch (viewType) {
            case 7:
                return R.layout.public_homework_detail_method_photo_item;
        }
        return R.layout.public_homework_detail_method;
    }

    @Override
    public void convertItem(final BaseViewHolder holder, final int position, PublicHomeworkPhotoItem item) {
        final int itemViewType = getItemViewType(position);

        switch (itemViewType) {

            case 7:
                // Both width and height are imageSize, so every cell is square.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
                holder.getFrameLayout(R.id.image_box).setLayoutParams(layoutParams);

                if(item.getImagePath() != null) {
                    // In remote mode the stored path is appended to the media host prefix.
                    if(UserSession.isPaidUser() || editable) {
                        String url = "http://media.example/" + item.getImagePath();

                        ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.photo), url);
                        //加载进来的图片框不能修改
                        holder.getImageButton(R.id.btn_minus).setVisibility(View.GONE);
                        holder.getImageButton(R.id.btn_add).setVisibility(View.GONE);
                    }else{
                        // In local mode the path is read as a file on the device, and the edit
                        // buttons stay usable.
                        Glide.with(context).load(new File(item.getImagePath())).into(holder.getImageView(R.id.photo));
                        holder.getImageButton(R.id.btn_minus).setVisibility(View.VISIBLE);
                        holder.getImageButton(R.id.btn_add).setVisibility(View.VISIBLE);
                    }


                    // This listener is attached in both modes, even when the remove button is
                    // hidden.
                    holder.getImageButton(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the holder's current layout position, so removal stays correct
                            // after earlier rows were removed.
                            removeItem(holder.getLayoutPosition());

                            // If exactly 5 items remain and the last one holds an image, an empty
                            // add slot is appended. Example: 6 filled photos, remove one, 5
                            // remain, last is filled, so a slot is added and the count is 6 again.
                            // If the last item is already a slot, nothing is added.
                            if(items.size()==5 && items.get(items.size()-1).getImagePath()!=null) {
                                addItem(items.size(),new PublicHomeworkPhotoItem().setItemType(7).setImagePath(null));
                            }

                        }
                    });

                    holder.getImageView(R.id.photo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(photoListener!=null){
                                photoListener.onPhotoClick(holder.getLayoutPosition());
                            }
                        }
                    });

                } else {
                    // A null path marks the add slot: it shows only the add button, which asks the
                    // listener for a new photo.
                    holder.getImageButton(R.id.btn_add).setVisibility(View.VISIBLE);
                    holder.getImageButton(R.id.btn_minus).setVisibility(View.GONE);
                    holder.getImageButton(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(photoListener!=null){
                                photoListener.onAddPhoto();
                            }
                        }
                    });
                }
                break;

            case 8://拍照
                // The type 8 row shows the photo submission text and a button that asks the
                // listener to pick photos.
                holder.getTextView(R.id.text_method).setText(CommonUtils.formatText(context.getString(R.string.commit_mode_photos)));
                holder.getButton(R.id.btn_method).setBackgroundResource(R.drawable.public_homework_detail_btn_photo_bg);

                holder.getButton(R.id.btn_method).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(photoListener!=null){
                            photoListener.onPickPhotos();
                        }
                    }
                });

                break;
        }
    }

    /**
     * Skips add slots, whose path is null. The remaining paths use the same prefix rule as the
     * displayed images, so each string matches what was loaded.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getImagePath()!=null){
                if(UserSession.isPaidUser() ||editable) {
                    strings.add("http://media.example/"+items.get(i).getImagePath());
                } else {
                    strings.add(items.get(i).getImagePath());
                }
            }
        }
        return strings;
    }

    /**
     * Package-private, so only classes in this adapter package can implement it.
     */
    interface PhotoActionListener{

        void onPickPhotos();

        void onPhotoClick(int position);

        void onAddPhoto();
    }
}
