/*
 * Shows the downloads held by DownloadManager in a list backed by ExpandCacheTaskAdapter over
 * task-map keys. A DownloadManager callback refreshes rows as task status changes. An operation
 * button pauses every task or restarts the paused ones, and tapping a row pauses, resumes or
 * retries that task. An edit mode, entered from the menu or by a long press, lets rows be checked
 * and deleted. allPaused drives the button and is recomputed from task statuses, while
 * applyEditMode mirrors editMode into the menu, edit box and adapter; initListeners rebuilds the
 * adapter and also runs after each deletion.
 */
package com.evrovo.yyb.expand.expandCache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandCache.model.ExpandCachePresenter;
import com.evrovo.yyb.expand.expandCache.model.ExpandCacheView;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.expand.model.ExpandItem;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandPlayDownloadActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {

    private MyRecyclerView recyclerView;
    /**
     * Replaced with a new instance on every initListeners call, which also starts its checked
     * positions empty.
     */
    private ExpandCacheTaskAdapter adapter;

    private ImageView operationImage;
    private TextView operationText;

    private LinearLayout editBox;
    private Button allCheckButton;
    private Button deleteButton;

    private int downloadState = 0;

    // 是否全部暂停（按钮显示“全部下载”）
    private boolean allPaused = false;
    // 编辑模式
    private boolean editMode = false;

    /**
     * Read from the intent extras in initData and handed to the presenter.
     */
    private ExpandDirectoryItem directoryItem;

    private ExpandItem expandItem;

    /**
     * These extra keys must match the ones initData reads back.
     */
    public static Intent createIntent(Context context, ExpandItem expandItem, ExpandDirectoryItem item) {
        Intent intent = new Intent(context, ExpandPlayDownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_download_activity;
    }

    /**
     * Null until onCreateOptionsMenu has run.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_del, menu);
        // Kept so applyEditMode can swap menu items 0 and 1. Until the menu exists, applyEditMode
        // skips the menu and edit box and only resets the label and the adapter.
        this.menu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_del:

                // Entering edit mode from the menu first pauses every task, so the operation
                // button is switched to its 全部下载 state to match allPaused.
                DownloadManager.getInstance().pauseAll();
                allPaused = true;
                editMode = true;
                applyEditMode();
                operationImage.setImageResource(R.drawable.icon_play3);
                operationText.setText("全部下载");


                break;
            case R.id.menu_item_del_cancel:

                // Only the flag changes here; applyEditMode then updates the menu, the edit box
                // and the adapter.
                editMode = false;
                applyEditMode();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode, shows menu item 1 and the edit box; otherwise it shows menu item 0 and hides
     * the edit box. It then resets the delete label and passes the mode to the adapter. A full
     * notifyDataSetChanged is used because every row's check box visibility changes.
     */
    private void applyEditMode() {
        if (menu != null) {
            if (editMode) {
                if (menu.getItem(0) != null) {
                    menu.getItem(0).setVisible(false);
                }
                if (menu.getItem(1) != null) {
                    menu.getItem(1).setVisible(true);
                }
                editBox.setVisibility(View.VISIBLE);

            } else {
                if (menu.getItem(0) != null) {
                    menu.getItem(0).setVisible(true);
                }
                if (menu.getItem(1) != null) {
                    menu.getItem(1).setVisible(false);
                }
                editBox.setVisibility(View.GONE);
            }
        }

        deleteButton.setText("删除(0)");

        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void initData() {

        setToolbarTitle("正在缓存");

        expandItem = getIntent().getParcelableExtra("expandItem");
        directoryItem = getIntent().getParcelableExtra("item");

        // In the shown code the presenter is used to delete cache records, and its list callbacks
        // on this view are left empty.
        presenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);

        // 操作按钮
        findLinearLayout(R.id.operation_box).setOnClickListener(this);
        operationImage = findImageView(R.id.operation_iv);
        operationText = findTextView(R.id.operation_tv);

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        // With no item animator, the frequent notifyItemChanged calls from download progress
        // rebind rows in place without change animations.
        recyclerView.setItemAnimator(null);

        showEmptyView(recyclerView, findLinearLayout(R.id.recyclerview_box));

        editBox = findLinearLayout(R.id.edit_box);

        allCheckButton = findButton(R.id.btn_allCheck);
        allCheckButton.setOnClickListener(this);

        deleteButton = findButton(R.id.btn_del);
        deleteButton.setOnClickListener(this);

        // Sets the button from the current task statuses before any download listener is attached.
        updateOperationButton();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.operation_box:

                // Ignored in edit mode. A true allPaused means everything is paused, so that
                // branch restarts tasks.
                if (!editMode)
                {
                    // Disabled while the tasks are started or paused, then enabled again below.
                    findLinearLayout(R.id.operation_box).setEnabled(false);
                    if (allPaused) {

                        Map<Integer, BaseDownloadTask> taskMap = DownloadManager.getInstance().getTasks();
                        for (Integer key : taskMap.keySet()) {
                            BaseDownloadTask task = taskMap.get(key);

                            // Only the codes the list shows as 已暂停 (-2 and 0) are restarted. -2
                            // calls reuse() before start().
                            if (task.getStatus() == -2) {
                                task.reuse();
                                task.start();
                            } else if (task.getStatus() == 0) {
                                task.start();
                            }

                        }


                        allPaused = false;
                    } else {
                        DownloadManager.getInstance().pauseAll();

                        allPaused = true;
                    }

                    // The label follows the new allPaused value: 全部下载 offers to restart tasks, and
                    // 全部暂停 offers to pause them.
                    if (allPaused) {
                        operationImage.setImageResource(R.drawable.icon_play3);
                        operationText.setText("全部下载");
                    } else {
                        operationImage.setImageResource(R.drawable.icon_pause3);
                        operationText.setText("全部暂停");
                    }

                    findLinearLayout(R.id.operation_box).setEnabled(true);
                }

                break;
            case R.id.btn_allCheck:
                // Toggles every row, so the selection is inverted rather than filled. Example:
                // with rows 0 and 2 of four checked, rows 1 and 3 end up checked and the label
                // reads 删除(2).
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.toggleChecked(i);
                }

                deleteButton.setText("删除(" + adapter.getCheckedPositions().size() + ")");

                break;
            case R.id.btn_del:

                // With nothing checked, the confirm dialog is not shown.
                if(adapter.getCheckedPositions().size() == 0)
                {
                    showToast("请选择需要删除的视频");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage("\n  确认删除下载任务?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // Each checked position is turned into its task-map key through
                                // the current adapter. All of these lookups happen before
                                // initListeners replaces the adapter below.
                                for (int i = 0; i < adapter.getCheckedPositions().size(); i++) {


                                    Integer key = adapter.getItem(adapter.getCheckedPositions().get(i));

                                    BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(key);

                                    if (task != null) {

                                        Object tag = task.getTag();
                                        if (tag != null && tag instanceof VideoCacheInfo) {

                                            VideoCacheInfo videoCacheInfo = (VideoCacheInfo) tag;

                                            // Removes this video's stored cache record through the
                                            // presenter.
                                            presenter.deleteCacheInfo(videoCacheInfo.getId());
                                        }


                                        // Clears FileDownloader's data for this task id and target
                                        // path, then drops the task from DownloadManager.
                                        FileDownloader.getImpl().clear(task.getId(),task.getTargetFilePath());

                                        DownloadManager.getInstance().removeTask(task.getId());
                                    }
                                }

                                // Tells the calling screen that tasks were deleted.
                                setResult(RESULT_OK);

                                // Rebuilds the list from the updated task map and leaves edit
                                // mode, then recomputes the operation button for the tasks that
                                // remain.
                                initListeners();
                                updateOperationButton();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                builder.show();
                break;
        }

    }

    /**
     * Sets allPaused when every task has code -2 or 0, the codes shown as 已暂停. An empty map
     * gives 0 >= 0, so with no tasks the button reads 全部下载.
     */
    private void updateOperationButton() {
        int pausedTaskCount = 0;

        Map<Integer, BaseDownloadTask> taskMap = DownloadManager.getInstance().getTasks();
        for (Integer key : taskMap.keySet()) {
            BaseDownloadTask task = taskMap.get(key);


            // Only codes -2 and 0 are counted; every other code leaves the count unchanged.
            if (task.getStatus() != -2 && task.getStatus() != 0) {

            } else {
                pausedTaskCount++;
            }
        }

        // The count cannot exceed the map size, so this comparison is true only when the two are
        // equal.
        allPaused = (pausedTaskCount >= taskMap.size());

        if (allPaused) {
            operationImage.setImageResource(R.drawable.icon_play3);
            operationText.setText("全部下载");
        } else {
            operationImage.setImageResource(R.drawable.icon_pause3);
            operationText.setText("全部暂停");
        }
    }

    @Override
    protected void initListeners() {


        // Registered on every call, which includes each rebuild after a deletion.
        DownloadManager.getInstance().addListener(downloadListener);


        // Edit mode is reset before the new adapter exists, so applyEditMode reaches the previous
        // adapter, or none on the first run. The new adapter starts outside edit mode with nothing
        // checked.
        editMode = false;
        applyEditMode();


        Map<Integer, BaseDownloadTask> taskMap = DownloadManager.getInstance().getTasks();

        List<Integer> list = new ArrayList<>();
        List<Integer> startingList = new ArrayList<>();
        for (Integer key : taskMap.keySet()) {
            BaseDownloadTask task = taskMap.get(key);


            Object tag = task.getTag();
            // Only tasks tagged with a VideoCacheInfo get a row. Codes 0 and -2 go to list, and
            // every other code goes to startingList.
            if (tag != null && tag instanceof VideoCacheInfo) {
                if (task.getStatus() != 0 && task.getStatus() != -2) {
                    startingList.add(key);
                } else {
                    list.add(key);
                }
            }


        }

        // 先把正在下载的排序
        for (int i = 0; i < startingList.size(); i++) {
            // Each active key is inserted at the front, so active tasks come first, in reverse of
            // iteration order. Example: keys A (active), B (paused) and C (active) give
            // startingList [A, C], then [A, B], then [C, A, B].
            list.add(0, startingList.get(i));
        }


        adapter = new ExpandCacheTaskAdapter(this, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                onTaskClick(position);


            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {


                // A long press enters edit mode and checks the pressed row. applyEditMode has just
                // reset the label, so the count is rewritten after the toggle.
                editMode = true;
                applyEditMode();
                adapter.toggleChecked(position);
                deleteButton.setText("删除(" + adapter.getCheckedPositions().size() + ")");

            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * In edit mode, a tap toggles the row's check and updates the delete count. Otherwise the
     * row's key finds the task, which is acted on by status, and the operation button is
     * recomputed because one change can flip allPaused.
     */
    private void onTaskClick(int position) {
        if (editMode) {

            adapter.toggleChecked(position);
            deleteButton.setText("删除(" + adapter.getCheckedPositions().size() + ")");

        } else {

            BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(adapter.getItem(position));
            if (task != null) {
                // Codes not listed here leave the task as it is and skip the button update.
                switch (task.getStatus()) {
                    // -4 and -1 are the codes the list shows as 下载错误. They get setForceReDownload(true) before reuse()
                    // and start().
                    case -4:
                    case -1:

                        task.setForceReDownload(true);
                        task.reuse();
                        task.start();

                        updateOperationButton();
                        break;
                    // Code 0 is started directly, while code -2 below calls reuse() first.
                    case 0:

                        task.start();

                        updateOperationButton();
                        break;
                    case -2:

                        task.reuse();
                        task.start();

                        updateOperationButton();
                        break;
                    // These codes are the ones the list shows as 缓存中, and a tap pauses them.
                    case 1:
                    case 2:
                    case 3:
                    case 6:

                        task.pause();

                        updateOperationButton();

                        break;
                }
            }
            else
            {
                showToast("下载启动失败，请重试");

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the callback so DownloadManager stops calling into this activity once it is
        // destroyed.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * Rows are found by looking up task.getId() among the adapter's task-map keys. A task with no row
     * is ignored.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        // Completion triggers no row update on this screen.
        @Override
        public void onSuccess(BaseDownloadTask task, int status) {


        }

        // Turns the status into a row update. Codes 0, 1, 2, -2, 6 and -1 rebind the row, code 3
        // goes through markItemChanged, and -3 removes the row from the adapter. Codes not listed
        // change nothing.
        @Override
        public void onFailure(BaseDownloadTask task, int status) {
            if (task != null && adapter.getData().contains(task.getId())) {

                // The position is the key's index in the adapter's data, which holds task-map
                // keys.
                int position = adapter.getData().indexOf(task.getId());

                if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                    switch (status) {
                        case 0:
                        case 1:
                        case 2:
                        case -2: // 暂停中
                        case 6:


                            adapter.notifyItemChanged(position);

                            break;
                        case 3:

                            adapter.markItemChanged(position);


                            break;
                        case -3:
                            adapter.remove(position);

                            break;
                        case -1: // 下载出现错误

                            adapter.notifyItemChanged(position);

                            break;

                    }
                }
            }
        }
    };

    /**
     * These presenter callbacks do nothing on this screen, which builds its list straight from
     * DownloadManager.
     */
    @Override
    public void showVideoList(List<ExpandVideoItem> videoItemList) {

    }


    @Override
    public void showCompletedVideos(List<VideoCacheInfo> videoCacheInfoList) {

    }

    @Override
    public void showCacheDirectories(List<VideoCacheInfo> items) {

    }

    @Override
    public void showUnfinishedVideos(List<VideoCacheInfo> videoCacheInfoList) {

    }

    @Override
    public void onDeleteFinished() {

    }
}
