/*
 * Feeds an ExpandableListView in which each group is a book unit and each child is one resource
 * from that unit's resource list. Views are inflated once and reused through holders kept in the
 * view tag. Each child bind re-tags its progress bar and status text with the group and child
 * positions. It then attaches click listeners that report those positions to UnitActionListener
 * and styles the row. The styling depends on the shared editMode flag, on whether the book is
 * bought, and on the resource's saved path and status code, and icon bitmaps are decoded once per
 * name and kept in bitmapCache.
 */
package com.evrovo.yyb.book.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * 书本单元列表适配器
 */

public class UnitDownloadAdapter extends BaseExpandableListAdapter {

    private Context context;
    private BookInfoItem bookInfo;
    /**
     * Every child bind reads this to decide whether the email button shows; rows already on screen
     * change only after the list is refreshed.
     */
    private boolean editMode = false;
    private String bookKey = "";
    private UnitActionListener listener;
    /**
     * Kept as passed in, not copied; every count, lookup and setChildItem call goes straight to
     * this list.
     */
    private List<UnitDownloadListItem> units = new ArrayList<UnitDownloadListItem>();
    /**
     * Decoded icon bitmaps keyed by drawable name, kept for the adapter's lifetime. Only non-null
     * bitmaps are put, as Hashtable rejects null values.
     */
    private Dictionary<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();

    public UnitDownloadAdapter(Context context, BookInfoItem bookInfo, String bookKey,
                               List<UnitDownloadListItem> units,
                               UnitActionListener listener) {
        this.context = context;
        this.bookInfo = bookInfo;
        this.units = units;
        this.listener = listener;
        this.bookKey = bookKey;
    }

    // 编辑模式
    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Stable ids are not claimed, as every group and child id is 0.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return this.units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each unit's resource list must be non-null, because its size is read directly.
        return this.units.get(groupPosition).getResourceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.units.get(groupPosition).getResourceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 单元视图
    public class GroupViewHolder {
        public ImageView arrow;
        public TextView title;
        public TextView subtitle;
        public ImageView rightImage;
    }

    // 单元视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UnitDownloadListItem info = this.units.get(groupPosition);
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            // Inflated without a parent; the shown arrow, hidden right image and triangle icon are
            // set only here, since a reused view already carries them.
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.list_left_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.list_content);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.list_sub);
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.rightImage.setVisibility(View.GONE);
            viewHolder.arrow.setImageResource(R.drawable.icon_right_triangle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Set on every bind because a reused view may come from a group in the other state:
        // expanded turns the triangle 90 degrees, collapsed sets it back to 0.
        viewHolder.arrow.setRotation(isExpanded ? 90 : 0);
        viewHolder.title.setText(info.getUnitName());
        // The subtitle is the resource count plus a fixed suffix; 5 resources give "5章节".
        viewHolder.subtitle.setText(info.getResourceList().size() + "章节");
        return convertView;
    }

    // 资源视图
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DownLoadPubItem item = this.units.get(groupPosition).getResourceList().get(childPosition);

        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_download, null);
            // The white background is applied once, when the row is inflated, so reused rows keep
            // it.
            convertView.setBackgroundResource(R.color.white);
            viewHolder.setLeftImage((ImageView) convertView.findViewById(R.id.task_left_image));
            viewHolder.setNameView((TextView) convertView.findViewById(R.id.task_name_tv));
            viewHolder.setStatusView((TextView) convertView.findViewById(R.id.task_status_tv));
            viewHolder.setActionButton((ImageView) convertView.findViewById(R.id.task_action_btn));
            viewHolder.setEmailButton((ImageView) convertView.findViewById(R.id.send_email_btn));
            viewHolder.setProgressBar((ProgressBar) convertView.findViewById(R.id.task_pb));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // 标记进度条
        viewHolder.getProgressBar().setTag("pb" + groupPosition + "-" + childPosition);
        // These tags are rewritten on each bind because the view may be reused for another child;
        // group 1, child 4 gives "pb1-4" and "pbTv1-4".
        viewHolder.getStatusView().setTag("pbTv" + groupPosition + "-" + childPosition);

        bindChildActions(groupPosition, childPosition, item, viewHolder);

        return convertView;
    }

    /**
     * Listeners are attached before the lock check, so locked rows still report clicks. Only
     * DownLoadItem children get cover, icon, email and name styling, while any DownLoadPubItem
     * gets the lock or status styling.
     */
    private void bindChildActions(final int groupPosition, final int childPosition,
                                  DownLoadPubItem item,
                                  ChildViewHolder viewHolder) {
        // 发送邮件
        viewHolder.getEmailButton().setTag(groupPosition + "-" + childPosition);
        // Both buttons carry a "group-child" tag such as "0-2", and their listeners capture the
        // same two positions.
        viewHolder.getEmailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChildEmail(groupPosition, childPosition);
            }
        });
        // 下载操作按钮
        viewHolder.getActionButton().setTag(groupPosition + "-" + childPosition);
        viewHolder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChildAction(groupPosition, childPosition);
            }
        });
        // 设置界面样式
        if (item instanceof DownLoadItem) {
            DownLoadItem httpItem = (DownLoadItem) item;
            // A cover URL takes priority; the local icon name is used only when there is no cover.
            if (!TextUtils.isEmpty(httpItem.getCoverImage())) {
                ImageUtils.loadBookCover(viewHolder.getLeftImage(), httpItem.getCoverImage());
            } else if (!TextUtils.isEmpty(httpItem.getIcon())) {
                Bitmap bitmap = null;

                if (bitmapCache.get(httpItem.getIcon()) == null) {
                    // The icon string is looked up as a drawable resource name in this app's
                    // package. A decode that yields null caches nothing and leaves the image
                    // unchanged, so the lookup runs again on the next bind.
                    int id = context.getResources().getIdentifier(
                            httpItem.getIcon(), "drawable", context.getPackageName());
                    bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    if (bitmap != null)
                        bitmapCache.put(httpItem.getIcon(), bitmap);
                } else {
                    bitmap = bitmapCache.get(httpItem.getIcon());
                }

                if (bitmap != null)
                    viewHolder.getLeftImage().setImageBitmap(bitmap);
            }
            // In edit mode the email button keeps its space but is made INVISIBLE once the item
            // has been sent; outside edit mode it is GONE.
            if (isEditMode()) {
                // 编辑模式
                viewHolder.getEmailButton().setVisibility(View.VISIBLE);
                if (httpItem.isSendEmail()) {
                    viewHolder.getEmailButton().setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.getEmailButton().setVisibility(View.GONE);
            }
            viewHolder.getNameView().setText("    " + httpItem.getName());
        }
        // 未购买设置提示
        if (!bookInfo.isBuy() && groupPosition >= 2) {
            // If the book is not bought, units from index 2 onward are locked while units 0 and 1
            // stay usable. Group 2, child 0, for example, shows the lock icon, an empty status and
            // a hidden bar at 0, and bindChildStatus is not run.
            viewHolder.getActionButton().setImageResource(R.drawable.icon_pwd2);
            viewHolder.getProgressBar().setProgress(0);
            viewHolder.getProgressBar().setVisibility(View.INVISIBLE);
            viewHolder.getStatusView().setText("");
        } else {
            bindChildStatus(item, viewHolder);
        }
    }

    // 获取一个资源
    public DownLoadItem getChildItem(int groupPosition, int childPosition) {
        // Returns the stored resource at the given positions; both must be in range, or the list
        // access throws.
        return this.units.get(groupPosition).getResourceList().get(childPosition);
    }

    // 获取一个单元
    public UnitDownloadListItem getGroupItem(int groupPosition) {
        return this.units.get(groupPosition);
    }

    // 修改资源
    public void setChildItem(int groupPosition, int childPosition, DownLoadItem item) {
        // Replaces the resource in the shared unit list; nothing is redrawn until the caller
        // refreshes the list.
        this.units.get(groupPosition).getResourceList().set(childPosition, item);
    }

    // 配置状态UI
    private void bindChildStatus(DownLoadPubItem item, ChildViewHolder viewHolder) {
        // A saved file takes precedence: delete icon, empty status, and the bar reset to 0 and
        // hidden.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            viewHolder.getActionButton().setImageResource(R.drawable.icon_del);
            viewHolder.getStatusView().setText("");
            viewHolder.getProgressBar().setProgress(0);
            viewHolder.getProgressBar().setVisibility(View.INVISIBLE);
        } else {
            // Unlike the recycler adapters, statuses 3 and 6 here also show the bar and a pause
            // icon. Status -2 only swaps in the play icon and leaves the text and bar as the
            // reused view had them, 1 shows a waiting label, and -1 shows the item's message. Any
            // other code shows a download icon with the status cleared and the bar hidden at 0.
            switch (item.getDownLoadStatus()) {
                case -1:
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_del);
                    viewHolder.getStatusView().setText(item.getMsg());
                    break;
                case -2:
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_play);
                    break;
                case 3:
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                    viewHolder.getStatusView().setText(item.getDownLoadProgress() + "%");
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    break;
                case 1:
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    viewHolder.getStatusView().setText("等待下载");
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                    break;
                case 6:
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getStatusView().setText("开始下载");
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                    break;
                default:
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_download);
                    viewHolder.getProgressBar().setProgress(0);
                    viewHolder.getProgressBar().setVisibility(View.INVISIBLE);
                    viewHolder.getStatusView().setText("");
                    break;
            }
        }
    }

    // 操作监听
    public interface UnitActionListener {

        /**
         * Receives the positions of the child whose email button was tapped.
         */
        void onChildEmail(int groupPosition, int childPosition);

        /**
         * Receives the positions of the child whose action button was tapped, locked rows
         * included.
         */
        void onChildAction(int groupPosition, int childPosition);
    }

}
