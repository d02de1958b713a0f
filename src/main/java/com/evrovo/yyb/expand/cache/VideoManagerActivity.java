/*
 * Lists the cached video themes from CachePresenter, preceded by a summary row built from running
 * type-0 download tasks when there are any. The summary row is the one whose id is null; clicks,
 * select-all, counting and deletion all skip it. editMode drives the menu, the bottom edit bar and
 * the adapter's checkboxes through applyEditMode, which onCreateOptionsMenu calls again once the
 * menu exists. Download events refresh the summary row in place, while a finished download or an
 * emptied task list reloads the themes, and showThemes rebuilds the list. Deleting removes the
 * selected themes through the presenter and the adapter, then leaves edit mode and sets RESULT_OK.
 */
package com.evrovo.yyb.expand.cache;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.cache.mvp.CachePresenter;
import com.evrovo.yyb.expand.cache.mvp.CacheView;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 我的下载：列出已缓存的视频专题，点击播放该专题；编辑模式下可多选删除。
 * 有正在下载的视频时，列表第一行汇总显示下载进度（该行的 id 为空）。
 */
public class VideoManagerActivity extends BaseActivity<CachePresenter> implements CacheView {

    private MyRecyclerView recyclerView;
    private ThemeCacheAdapter adapter;
    private LinearLayout editBox;
    private Button deleteButton;
    /**
     * The menu stays null until onCreateOptionsMenu runs, which is why applyEditMode checks it
     * first.
     */
    private Menu menu;
    private boolean editMode = false;
    /**
     * This list is handed to the adapter, so showThemes refills it in place and only notifies the
     * adapter afterwards.
     */
    private List<ModelThemeItem> themes = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, VideoManagerActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_download_activity;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_del, menu);
        this.menu = menu;
        applyEditMode();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_del:
                editMode = true;
                applyEditMode();
                break;
            case R.id.menu_item_del_cancel:
                editMode = false;
                applyEditMode();
                break;
        }
        // Both menu actions still fall through to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        setToolbarTitle("我的下载");
        presenter = new CachePresenter(this);

        // 专题列表不需要"全部开始/暂停"按钮
        findView(R.id.operation_box).setVisibility(View.GONE);

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerView.setItemAnimator(null);
        showEmptyView(recyclerView, findLinearLayout(R.id.recyclerview_box));

        editBox = findLinearLayout(R.id.edit_box);
        findButton(R.id.btn_allCheck).setOnClickListener(this);
        deleteButton = findButton(R.id.btn_del);
        deleteButton.setOnClickListener(this);

        adapter = new ThemeCacheAdapter(this, themes);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ModelThemeItem theme = adapter.getItem(position);
                // A null id marks the download summary row, which can be neither selected nor
                // opened.
                if (theme == null || theme.getId() == null) {
                    return;
                }
                if (editMode) {
                    adapter.toggleSelection(position);
                    updateDeleteText();
                } else {
                    startActivity(ExpandPlayActivity.newIntent(VideoManagerActivity.this, theme));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.loadThemes();
        // Restarts downloads left unfinished, e.g. after the app was closed.
        presenter.loadPendingVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allCheck:
                List<Integer> selected = adapter.getSelectedPositions();
                // The selection list is the adapter's own list and is edited in place. For
                // example, with a summary row and three themes, three selected entries count as
                // all checked and are cleared; otherwise positions 1 to 3 are selected.
                boolean allChecked = selected.size() == countThemes();
                selected.clear();
                if (!allChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i).getId() != null) {
                            selected.add(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                updateDeleteText();
                break;
            case R.id.btn_del:
                deleteSelected();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 删除选中的专题缓存，从后往前删，位置不会错位
     */
    private void deleteSelected() {
        // The selection is copied so that sorting does not reorder the adapter's list. Descending
        // order means that with positions 1 and 3 selected, 3 is removed first, and position 1
        // still points at the right theme.
        List<Integer> selected = new ArrayList<>(adapter.getSelectedPositions());
        if (selected.isEmpty()) {
            showToast("请选择要删除的视频");
            return;
        }
        Collections.sort(selected, Collections.<Integer>reverseOrder());
        for (Integer position : selected) {
            ModelThemeItem theme = adapter.getItem(position);
            if (theme != null && theme.getId() != null) {
                presenter.deleteTheme(theme);
                adapter.removeItem(position);
            }
        }
        // The adapter's own selection is cleared after the removals, since its positions no longer
        // match the shortened list.
        adapter.getSelectedPositions().clear();
        editMode = false;
        applyEditMode();
        setResult(RESULT_OK);
    }

    /**
     * Counts only real themes, leaving out the summary row, so select-all can compare against it.
     */
    private int countThemes() {
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() != null) {
                count++;
            }
        }
        return count;
    }

    private void updateDeleteText() {
        deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
    }

    /**
     * 按编辑状态切换菜单项、底部编辑栏和列表的勾选框
     */
    private void applyEditMode() {
        // Menu item 0 shows outside edit mode and item 1 inside it; a menu with fewer than two
        // items is left untouched.
        if (menu != null && menu.size() > 1) {
            menu.getItem(0).setVisible(!editMode);
            menu.getItem(1).setVisible(editMode);
        }
        editBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Leaving edit mode drops the whole selection, so a later edit session starts empty.
        if (!editMode) {
            adapter.getSelectedPositions().clear();
        }
        updateDeleteText();
        adapter.setEditMode(editMode);
    }

    @Override
    public void showThemes(List<ModelThemeItem> themeList) {
        hideLoading();
        themes.clear();
        // The summary row goes at position 0, and the selection is cleared because the positions
        // it held may now point elsewhere.
        ModelThemeItem downloading = buildDownloadingItem();
        if (downloading != null) {
            themes.add(downloading);
        }
        themes.addAll(themeList);
        adapter.getSelectedPositions().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 汇总正在下载的视频任务；没有任务时返回 null
     */
    private ModelThemeItem buildDownloadingItem() {
        Map<Integer, BaseDownloadTask> tasks = DownloadManager.getInstance().getTasksByType(0);
        if (tasks.isEmpty()) {
            return null;
        }
        ModelThemeItem item = new ModelThemeItem();
        item.setName("正在缓存");
        // Sizes and speeds are summed over all tasks; for example, tasks of 100 and 300 bytes with
        // 50 and 30 done give a total of 400 and 80 done.
        int totalSize = 0, soFarSize = 0, speed = 0;
        boolean running = false;
        for (BaseDownloadTask task : tasks.values()) {
            totalSize += task.getTotalBytes();
            soFarSize += task.getSoFarBytes();
            speed += task.getSpeed();
            // A single task with status 3 is enough to give the summary row status 3; otherwise it
            // gets 0.
            if (task.getStatus() == 3) {
                running = true;
            }
            // The background image comes from the first task whose tag carries an ExpandVideoItem
            // in its second slot.
            if (item.getBgkImg() == null && task.getTag() instanceof Object[]) {
                Object[] tag = (Object[]) task.getTag();
                if (tag.length > 1 && tag[1] instanceof ExpandVideoItem) {
                    item.setBgkImg(((ExpandVideoItem) tag[1]).getBgkImg());
                }
            }
        }
        item.setDonwloadNum(tasks.size());
        item.setDownloadTotalSize(totalSize);
        item.setDownloadSize(soFarSize);
        item.setDownloadSpeed(speed);
        item.setDownloadStatus(running ? 3 : 0);
        return item;
    }

    /**
     * 刷新第一行的下载汇总；任务全部结束时重新读取专题
     */
    private void refreshDownloadingItem() {
        ModelThemeItem downloading = buildDownloadingItem();
        // A row is present only when the first entry has a null id, which is how the summary row
        // is marked.
        boolean hasRow = !themes.isEmpty() && themes.get(0).getId() == null;
        // With no tasks, an existing row is removed by reloading the themes. With tasks, the row
        // is updated in place, or inserted only outside edit mode so that the selected positions
        // do not shift.
        if (downloading == null) {
            if (hasRow) {
                presenter.loadThemes();
            }
        } else if (hasRow) {
            adapter.updateItem(0, downloading);
        } else if (!editMode) {
            adapter.addItem(0, downloading);
        }
    }

    @Override
    public void showVideos(List<ExpandVideoItem> videoList) {
        hideLoading();
    }

    @Override
    public void showTaskIds(List<Integer> taskIds) {
        // The toast and the refresh happen only when the presenter actually resumed at least one
        // download.
        if (taskIds.size() > 0) {
            showToast("继续缓存" + taskIds.size() + "个视频");
            refreshDownloadingItem();
        }
    }

    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int event) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int event) {
            if (event == -3) {
                // A finished video changes the cached themes, so the list is read again.
                if (task.getTag() instanceof Object[]) {
                    Object[] tag = (Object[]) task.getTag();
                    if (tag.length > 1 && tag[1] instanceof ExpandVideoItem) {
                        CachePresenter.deleteTempFile(((ExpandVideoItem) tag[1]).getId());
                    }
                }
                presenter.loadThemes();
            } else {
                // Every other event only refreshes the summary row, without reloading the themes.
                refreshDownloadingItem();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the listener stops DownloadManager from calling back into the destroyed
        // activity.
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }
}
