/*
 * Shows homework packages in a grid and forwards allowed clicks to the host activity. onAttach
 * casts the host to ZzyHomeworkView and logs the failure if the host does not implement it.
 * showHomeworkList builds the adapter with two columns in open mode and four otherwise. Each click
 * is checked against the item's end and publish dates using the item's own current time, then
 * against its unlock type. updateStatus merges status changes by id, and markSelectedDone flags
 * the last clicked item.
 */
package com.evrovo.yyb.main.holidayhomework.zzy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyHomeworkView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.message.AlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZzyHomeworkFragment extends BaseFragment {

    MRecyclerView recyclerView;
    ZzyListAdapter adapter;

    private ZzyHomeworkView listener;

    /**
     * Read from the fragment arguments in initView, and used for the column count, the adapter and
     * the click routing.
     */
    private boolean openHomework = false;
    // 当前选中项
    private int selectedPosition = -1;

    public static ZzyHomeworkFragment newInstance(boolean isOpenHomework) {
        ZzyHomeworkFragment fragment = new ZzyHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenHomework", isOpenHomework);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, listener stays null after the error is
            // logged.
            listener = (ZzyHomeworkView) context;
        } catch (ClassCastException e) {
            LogUtils.error("没有实现OnClickPageListener");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.toolbar).setVisibility(View.GONE);
        openHomework = getArguments().getBoolean("isOpenHomework");
        recyclerView = findMRecyclerView(R.id.recyclerview);
        int spacing = CommonUtils.dp2px(activity, 5);
        recyclerView.setItemAnimator(null);
        // Padding is 5dp at the sides and 10dp at the top and bottom.
        recyclerView.setPadding(spacing, 2 * spacing, spacing, 2 * spacing);
        // The list height is the screen height minus 20dp.
        recyclerView.getLayoutParams().height = CommonUtils.getScreenHeight(activity) - CommonUtils.dp2px(activity, 20);
        recyclerView.setLoadingTipTranslucent(true);
    }

    public void showHomeworkList(List<ZzyListItem> list, final boolean showCompletion) {
        // An empty list shows an empty tip and leaves any previous adapter in place.
        if (list.size() == 0) {
            showTips(MRecyclerView.getEmptyTip().setBackgroundTranslucent(true).setTipsText("暂无作业"));
        } else {
            adapter = new ZzyListAdapter(activity, list, openHomework, showCompletion);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, openHomework ? 2 : 4));
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedPosition = position;

                    final ZzyListItem item = adapter.getItem(position);

                    // End date cut to midnight, then one day added, so a package stays open
                    // through its whole end day. For example, an end of 15 June 18:30 gives 16
                    // June 00:00, so a current time of 15 June 23:59 still passes.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(adapter.getItem(position).getEndTime());
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calendar.add(Calendar.DATE, 1);

                    // Publish date cut to midnight, so a package opens at the start of its publish
                    // day.
                    Calendar publishCalendar = Calendar.getInstance();
                    publishCalendar.setTimeInMillis(adapter.getItem(position).getPublishTime());
                    publishCalendar.set(publishCalendar.get(Calendar.YEAR), publishCalendar.get(Calendar.MONTH), publishCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

                    // Compares against the current time carried by the item, not the device clock.
                    if (calendar.getTimeInMillis() < adapter.getItem(position).getNowTime()) {
                        AlertDialog.show(activity, "作业已结束", "作业结束时间:(" + CommonUtils.formatDate(new Date(adapter.getItem(position).getEndTime()), "yyyy年MM月dd日") + ")");
                    } else if (adapter.getItem(position).getNowTime() < publishCalendar.getTimeInMillis()) {
                        AlertDialog.show(activity, "作业暂未开启", "作业开始时间:(" + CommonUtils.formatDate(publishCalendar.getTime(), "yyyy年MM月dd日") + ")");
                    } else {

                        // Open mode sends every in-date item to showItem. Otherwise only types 1
                        // and 2 reach showDetail, and other types are treated as locked.
                        if (openHomework) {
                            listener.showItem(item);
                        } else if (adapter.getItem(position).getItemType() == 1
                                || adapter.getItem(position).getItemType() == 2) {
                            listener.showDetail(item);
                        } else {
                            // A locked item whose predecessor has type 1 or 2 gets the
                            // one-package-per-day message. Any other locked item, including the
                            // first one, is told to unlock the previous package first.
                            if (position > 0) {
                                ZzyListItem item2 = adapter.getItem(position - 1);
                                if ((item2 != null && item2.getItemType() == 1) || item2.getItemType() == 2) {
                                    AlertDialog.show(activity, "", "每天只能解锁一个作业包，不要贪心哦~");
                                } else {
                                    AlertDialog.show(activity, "", "请先解锁前一个作业包！");
                                }
                            } else {
                                AlertDialog.show(activity, "", "请先解锁前一个作业包！");
                            }
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 更新作业状态
     */
    public void updateStatus(Map<String, ZzyListItem> statusMap) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ZzyListItem zzyListItem = adapter.getItem(i);
                // Matched items get type -1 and the map entry's status and completion time, then
                // are pushed back into the adapter at the same index.
                if (statusMap.containsKey(zzyListItem.getId())) {
                    zzyListItem.setItemType(-1);
                    zzyListItem.setStatus(statusMap.get(zzyListItem.getId()).isStatus());
                    zzyListItem.setCompletionTime(statusMap.get(zzyListItem.getId()).getCompletionTime());
                    adapter.updateItem(i, zzyListItem);
                }
            }
        }
    }

    public void showError(HttpErrorItem item) {
        // Guarded because it may be called before initView has found the list.
        if (recyclerView != null) {
            recyclerView.showTips(MRecyclerView.getErrorTip().setBackgroundTranslucent(true).setTextColor(ContextCompat.getColor(activity, R.color.white)).setTipsText(item.getMsg()));
        }
    }

    public void showTips(MRecyclerTipsItem tipsItem) {
        // Forces a translucent background on every tip shown here.
        recyclerView.showTips(tipsItem.setBackgroundTranslucent(true));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    /**
     * 设置已解锁
     */
    public void markSelectedDone() {
        // Does nothing until a click has occurred. It changes the item object only and issues no
        // adapter refresh itself.
        if (selectedPosition != -1)
            adapter.getItem(selectedPosition).setStatus(true);
    }
}
