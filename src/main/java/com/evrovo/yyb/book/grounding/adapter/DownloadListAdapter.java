/*
 * Binds a book's units to list rows with a name, status text, action icon and progress bar.
 * updateItemView sets a row's whole look; getView calls it on every bind and refreshItem for one
 * visible row, while updateProgress redraws only the progress parts. A tap on the action icon
 * reaches the listener as the position stored in the icon's tag. When image loading is enabled,
 * scroll callbacks record the visible range and covers in it load once scrolling stops.
 */
package com.evrovo.yyb.book.grounding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.ChildViewHolder;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private static final String TAG = DownloadListAdapter.class.getSimpleName();

    private Context context;

    private ListView listView;

    private List<UnitListBean> units = new ArrayList<>();

    private OnItemActionListener itemActionListener;

    // 是否允许加载图片
    private boolean imageLoadEnabled = false;
    /**
     * Start of the range recorded by onScroll; onScrollStateChanged advances it while loading, so
     * after one idle pass it equals lastVisibleIndex.
     */
    private int firstVisibleIndex;
    /**
     * Exclusive end of the visible range: first visible item plus visible count.
     */
    private int lastVisibleIndex;

    private BookInfoItem bookInfo;

    /**
     * The given list becomes the adapter's data itself, replacing the empty default, so the
     * caller's later changes to it show up here.
     */
    public DownloadListAdapter(Context context, ListView listView, BookInfoItem bookInfo, List units, OnItemActionListener listener) {
        this.itemActionListener = listener;
        this.context = context;
        this.listView = listView;
        this.units = units;
        this.bookInfo = bookInfo;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    public UnitListBean getUnit(int position) {
        return units.get(position);
    }

    /**
     * Replaces the unit without redrawing; call refreshItem for that position or
     * notifyDataSetChanged to show it.
     */
    public void setUnit(int position, UnitListBean unit) {
        this.units.set(position, unit);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取单元对象
        UnitListBean unit = getUnit(position);

        ChildViewHolder childViewHolder = null;
        // Rows are inflated and their views looked up only when the ListView has none to recycle;
        // otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_module_download, null);
            childViewHolder.setLeftImage((ImageView) convertView.findViewById(R.id.task_left_image));
            childViewHolder.setNameView((TextView) convertView.findViewById(R.id.task_name_tv));
            childViewHolder.setStatusView((TextView) convertView.findViewById(R.id.task_status_tv));
            childViewHolder.setActionButton((ImageView) convertView.findViewById(R.id.task_action_btn));
            childViewHolder.setEmailButton((ImageView) convertView.findViewById(R.id.send_email_btn));
            childViewHolder.setProgressBar((ProgressBar) convertView.findViewById(R.id.task_pb));
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A recycled row still shows its previous unit, so every field is set again here.
        updateItemView(position, unit, childViewHolder);
        return convertView;
    }

    /**
     * 更新每个选项卡
     *
     * @param position
     * @param unit
     * @param childViewHolder
     */
    private void updateItemView(int position, UnitListBean unit, ChildViewHolder childViewHolder) {
        // 初始化视图
        childViewHolder.getEmailButton().setTag(Integer.valueOf(position));
        // Progress is a percentage, shown on the bar and as text such as 40%.
        childViewHolder.getProgressBar().setMax(100);

        childViewHolder.getActionButton().setTag(position);
        childViewHolder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time, so it is the one this row was
                // last bound to.
                itemActionListener.onItemAction((Integer) v.getTag());
                Log.e(TAG, "onClick:position:"+ (Integer) v.getTag());
            }
        });

        // Positions 0 and 1 are always unlocked; from position 2 on, a row is unlocked only if
        // isBuy or isBuyTrain is true, so with neither, position 2 shows the lock icon.
        boolean hasUnLock = bookInfo.isBuy() || bookInfo.isBuyTrain() || position < 2;

        // 设置名字
        childViewHolder.getNameView().setText(unit.getName());

        // 判断是不是已经解锁：：：
        if (hasUnLock) {
            // 如果保存文件存在，则显示成功下载的样式，一些都不能做
            if (!TextUtils.isEmpty(unit.getSaveFilePath())) {
                childViewHolder.getActionButton().setImageResource(R.drawable.icon_del);
                childViewHolder.getStatusView().setText("");
                childViewHolder.getProgressBar().setProgress(0);
                childViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
            } else {
                // 根据下载状态显示按钮等详细信息
                switch (unit.getDownLoadStatus()) {
                    // The status code picks icon and text; a status not listed falls to the
                    // default, which shows the download icon with no progress.
                    case -2:
                        childViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                        childViewHolder.getActionButton().setImageResource(R.drawable.icon_play);
                        childViewHolder.getStatusView().setText(unit.getDownLoadProgress() + "%");
                        childViewHolder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        break;
                    case 3:
                        childViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                        childViewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                        childViewHolder.getStatusView().setText(unit.getDownLoadProgress() + "%");
                        childViewHolder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        break;
                    case 1:
                        childViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                        childViewHolder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        childViewHolder.getStatusView().setText("等待下载");
                        childViewHolder.getActionButton().setImageResource(R.drawable.icon_pause);
                        break;
                    // Status 6 sets only the text, so the icon and progress bar keep whatever the
                    // last bind of this row left.
                    case 6:
                        childViewHolder.getStatusView().setText("开始下载");
                        break;
                    case -1:
                        childViewHolder.getActionButton().setImageResource(R.drawable.icon_del);
                        childViewHolder.getStatusView().setText(unit.getMsg());
                        break;
                    default:
                        childViewHolder.getActionButton().setImageResource(R.drawable.icon_download);
                        childViewHolder.getProgressBar().setProgress(0);
                        childViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
                        childViewHolder.getStatusView().setText("");
                        break;
                }
            }
        } else {
            // A locked row shows the lock icon and hides progress whatever its download status.
            childViewHolder.getActionButton().setImageResource(R.drawable.icon_pwd2);
            childViewHolder.getProgressBar().setProgress(0);
            childViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
            childViewHolder.getStatusView().setText("");
        }
    }

    /**
     * 刷新position位置的条目
     *
     * @param position
     */
    public void refreshItem(int position) {
        // Converts the adapter position to a child index by subtracting the first visible
        // position: with row 3 on top, position 5 is child 2. Rows above the screen give a
        // negative index and are skipped; rows below give no child and return.
        int start = this.listView.getFirstVisiblePosition();

        int relPosition = position - start;
        if (relPosition >= 0) {
            View convertView = listView.getChildAt(relPosition);
            if (convertView == null) {
                return;
            }
            if (convertView.getTag() == null) {
                return;
            }
            ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
            UnitListBean unit = getUnit(position);
            updateItemView(position, unit, childViewHolder);
        }
    }

    /**
     * Unlike refreshItem, updates only the progress bar and percent text, leaving icon and name as
     * they are.
     */
    public void updateProgress(int position) {
        int start = this.listView.getFirstVisiblePosition();

        int relPosition = position - start;
        if (relPosition >= 0) {
            View convertView = this.listView.getChildAt(relPosition);
            if (convertView == null) {
                return;
            }
            if (convertView.getTag() == null) {
                return;
            }
            ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
            UnitListBean unit = getUnit(position);
            childViewHolder.getProgressBar().setVisibility(View.VISIBLE);
            childViewHolder.getProgressBar().setProgress(unit.getDownLoadProgress());
            childViewHolder.getStatusView().setText(unit.getDownLoadProgress() + "%");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (imageLoadEnabled && scrollState == SCROLL_STATE_IDLE) {
            while (this.firstVisibleIndex < this.lastVisibleIndex) {
                // Each cover is found by a tag equal to its list index, with its URL kept under
                // tag_first.
                ImageView imageView = (ImageView) this.listView.findViewWithTag(this.firstVisibleIndex);
                String imageUrl = imageView.getTag(R.id.tag_first).toString();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageUtils.loadBookCover(imageView, imageUrl);
                    // Clearing the URL tag marks the cover as loaded, so later idle passes skip
                    // it.
                    imageView.setTag(R.id.tag_first, "");
                }
                this.firstVisibleIndex++;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (imageLoadEnabled) {
            // For example, first item 4 with 6 visible gives indices 4 to 9.
            this.firstVisibleIndex = firstVisibleItem;
            this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }
    }

    /**
     * Receives the adapter position of the row whose action icon was tapped.
     */
    public interface OnItemActionListener {
        void onItemAction(int position);
    }
}
