/*
 * Feeds an expandable list that shows units as groups and each unit's resource list as their
 * children. Group rows show a rotating arrow, the unit name and a chapter count. Child rows show a
 * name, a status text, a progress bar and an action button whose clicks go to ChildClickListener
 * by position. getDownItem, setDownItem and getUnit let the owner read or replace entries by
 * position. updateProgressState turns each child's saved file path and status code into the icon,
 * text and progress shown.
 */
package com.evrovo.yyb.book.mistakes.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.evrovo.yyb.book.download.ChildViewHolder;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DownloadExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list, which must be non-null because every count and lookup
     * reads it.
     */
    private List<UnitDownloadListItem> units = new ArrayList<>();
    private BookInfoItem book;
    private String subTitle = "";
    /**
     * Receives action-button clicks; if it is null, a click throws NullPointerException.
     */
    private ChildClickListener clickListener;
    private Dictionary<String, Bitmap> bitmapCache = new Hashtable();

    /**
     * The list is stored as passed, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    public DownloadExpandableAdapter(Context context, BookInfoItem book, String subTitle, List<UnitDownloadListItem> units, ChildClickListener clickListener) {
        this.context = context;
        this.book = book;
        this.units = units;
        this.clickListener = clickListener;
        this.subTitle = subTitle;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each unit's resource list must be non-null, or counting its children throws.
        return units.get(groupPosition).getResourceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getResourceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they are not stable across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UnitDownloadListItem unitItem = units.get(groupPosition);

        GroupViewHolder viewHolder;

        // Views are looked up once per inflated row and kept in its tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.list_left_image);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.list_content);
            viewHolder.subView = (TextView) convertView.findViewById(R.id.list_sub);
            viewHolder.rightView = (ImageView) convertView.findViewById(R.id.list_right_image);
            // The arrow is shown and the right icon hidden only at inflate time; nothing below
            // changes them, so recycled rows keep this setup.
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.arrowView.setImageResource(R.drawable.icon_right_triangle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Rotation is set on every bind because a recycled row may come from a group in the other
        // expanded state.
        viewHolder.arrowView.setRotation(isExpanded ? 90 : 0);
        viewHolder.titleView.setText(unitItem.getUnitName());
        // For example, a unit with 4 resources shows "4章节".
        viewHolder.subView.setText(unitItem.getResourceList().size() + "章节");

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DownLoadPubItem child = units.get(groupPosition).getResourceList().get(childPosition);
        ChildViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_download, null);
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
        // Tags are rewritten on every bind because recycled views move between positions. Group 1,
        // child 2 gives "pb1-2" and "pbTv1-2", so findViewWithTag can find a row's progress views
        // by position.
        viewHolder.getProgressBar().setTag("pb" + groupPosition + "-" + childPosition);
        viewHolder.getStatusView().setTag("pbTv" + groupPosition + "-" + childPosition);
        bindChild(groupPosition, childPosition, child, viewHolder);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void bindChild(final int groupPosition, final int childPosition, DownLoadPubItem child, ChildViewHolder viewHolder) {
        // Both buttons get the "group-child" tag, for example "1-2". The click listener is
        // replaced on each bind, so a recycled button reports its current position.
        viewHolder.getEmailButton().setTag(groupPosition + "-" + childPosition);
        viewHolder.getActionButton().setTag(groupPosition + "-" + childPosition);
        viewHolder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onChildClick(groupPosition, childPosition);
            }
        });

        if (child instanceof DownLoadItem) {
            DownLoadItem downLoadItem = (DownLoadItem) child;
            // The four leading spaces indent the child name under its group.
            viewHolder.getNameView().setText("    " + downLoadItem.getName());
        }
        // The email button is always hidden in this list.
        viewHolder.getEmailButton().setVisibility(View.GONE);

        updateProgressState(child, viewHolder);

    }

    /**
     * Reads the same element that getChild returns for these positions.
     */
    public DownLoadItem getDownItem(int groupPosition, int childPosition) {
        return units.get(groupPosition).getResourceList().get(childPosition);
    }

    public UnitDownloadListItem getUnit(int group) {
        return units.get(group);
    }

    /**
     * Replaces the entry in the unit's own list; the row is redrawn only after
     * notifyDataSetChanged.
     */
    public void setDownItem(int groupPosition, int childPosition, DownLoadItem item) {
        units.get(groupPosition).getResourceList().set(childPosition, item);

    }

    private void updateProgressState(DownLoadPubItem item, ChildViewHolder viewHolder) {
        // A non-empty saved path overrides any status: the row shows the delete icon with no
        // progress.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            // 已经下载完成
            viewHolder.getActionButton().setImageResource(R.drawable.icon_del);
            viewHolder.getStatusView().setText("");
            viewHolder.getProgressBar().setProgress(0);
            viewHolder.getProgressBar().setVisibility(View.INVISIBLE);

        } else {
            // Each case sets the icon, progress and text for one status code. For example, status
            // 3 at progress 45 shows the pause icon, a visible bar at 45 and "45%". Any code not
            // listed falls to default, which shows the download icon and hides the bar.
            switch (item.getDownLoadStatus()) {
                case 3: {
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getStatusView().setText(item.getDownLoadProgress() + "%");
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                }
                break;
                case -2: {
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_play);
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    viewHolder.getStatusView().setText(item.getDownLoadProgress() + "%");
                }
                break;
                case -1: {
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_del);
                    // Shows the item's message text instead of a percentage.
                    viewHolder.getStatusView().setText(item.getMsg());
                }
                break;
                case 6: {
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    viewHolder.getStatusView().setText("开始下载");
                }
                break;
                case 1: {
                    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    viewHolder.getProgressBar().setProgress(item.getDownLoadProgress());
                    viewHolder.getStatusView().setText("等待下载");
                    viewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                }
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

    /**
     * Holds a group row's views, stored in the row's tag so recycled rows skip findViewById.
     */
    public class GroupViewHolder {

        public ImageView arrowView;
        public TextView titleView;
        public TextView subView;
        public ImageView rightView;
    }

    /**
     * The owner implements this to act on an action-button click; the positions are those the row
     * was last bound with.
     */
    public interface ChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }
}
