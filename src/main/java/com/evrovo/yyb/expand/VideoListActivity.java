/*
 * Lists the videos of one subject with paging, filtered by a module chosen in a popup spinner and
 * by a keyword typed in a SearchView. initData restyles the SearchView, wires refresh, load-more,
 * tips and search to the presenter, then requests the module list, which showModules turns into
 * spinner entries. Every filter change goes through reloadThemes, which asks for page 1 with the
 * current subject id, moduleId and keyword. Load-more asks for the next page with the same three
 * values. showThemes builds a new adapter for page 1 and appends later pages, and tapping a row
 * opens ExpandPlayActivity with that theme.
 */
package com.evrovo.yyb.expand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.expand.model.VideoDirectoryPresenter;
import com.evrovo.yyb.expand.model.VideoDirectoryView;
import com.evrovo.yyb.expand.model.VideoModuleItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.framework.widget.spinner.OnItemSelectedListener;
import com.evrovo.yyb.framework.widget.spinner.SpinnerDialog;
import com.evrovo.yyb.framework.widget.spinner.SpinnerItem;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.evrovo.yyb.main.extracurricular.model.bean.SubjectItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 拓展视频
 */
public class VideoListActivity extends BaseActivity<VideoDirectoryPresenter> implements VideoDirectoryView {
    SubjectItem subjectItem;
    MRecyclerView recyclerView;
    VideoListAdapter adapter;
    SearchView searchView;
    LinearLayout screenBox;
    TextView screenText;
    /**
     * Spinner entries: the "全部" entry with an empty id comes first, then one entry per module in
     * server order.
     */
    ArrayList<SpinnerItem> moduleItems = new ArrayList<>();
    /**
     * Index into moduleItems of the checked entry; it starts at 0, matching the entry that
     * showModules marks checked.
     */
    int selectedModuleIndex = 0;
    /**
     * An empty id asks for all modules; the value is sent with every theme request.
     */
    String moduleId = "";
    /**
     * Current search text; it becomes empty when the box is cleared.
     */
    String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.video_list_acticity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("视频");

        subjectItem = getIntent().getParcelableExtra("item");

        presenter = new VideoDirectoryPresenter(this);
        // The activity itself handles clicks on the spinner box in onClick.
        findView(R.id.spinner_box).setOnClickListener(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));
        screenBox = findLinearLayout(R.id.screen_box);
        screenText = findTextView(R.id.screen_tv);
        searchView = (SearchView) findView(R.id.searchView);

        // Reaches SearchView internals by reflection and resource lookup. If any step throws, the
        // exception is printed and the rest of this block is skipped, leaving the default look.
        try {
            // 去掉搜索区域的背景
            Field field = searchView.getClass().getDeclaredField("mSearchPlate");
            // mSearchPlate is a private field, so setAccessible is needed before get.
            field.setAccessible(true);
            View v = (View) field.get(searchView);
            v.setBackgroundColor(Color.TRANSPARENT);

            // Below API 21 the magnifier icon, found by its framework id, is swapped for a local
            // drawable.
            if (Build.VERSION.SDK_INT < 21) {
                // 获得放大镜图标的id
                Resources res = searchView.getContext().getResources();
                int iconId = res.getIdentifier("android:id/search_mag_icon", null, null);
                // 获得对应的图标控件
                ImageView iconImage = (ImageView) searchView.findViewById(iconId);
                iconImage.setImageResource(R.drawable.icon_search_black);
            }

            // 修改输入框字体对齐问题
            Resources res = searchView.getContext().getResources();
            int autoId = res.getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchView.findViewById(autoId);
            // Text is bottom-aligned on API 21 and later, and centred vertically before that.
            textView.setGravity(Build.VERSION.SDK_INT >= 21 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
            // Height is fixed at 35 dp, converted to pixels for this device.
            searchView.getLayoutParams().height = CommonUtils.dpToPx(this, 35);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {
                // Uses the same filter values as the last reload, so each further page matches the
                // first.
                presenter.loadNextThemes(subjectItem.getId(), moduleId, keyword);
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                initListeners();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text becomes the filter and the list restarts from page 1.
                keyword = query;
                reloadThemes();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box reloads; typing alone changes nothing until submit.
                if (TextUtils.isEmpty(newText)) {
                    keyword = "";
                    reloadThemes();
                }
                return false;
            }
        });

        // Fetches the spinner entries, which arrive in showModules.
        presenter.loadModules(subjectItem.getId());
        showLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.spinner_box) {
            // The popup is anchored on the spinner box's rect in window coordinates, built from
            // its position and size. For example, a box at (20, 300) sized 200x40 gives left 20,
            // top 300, right 220 and bottom 340.
            Rect rect = new Rect();
            int[] location = new int[2];
            findView(R.id.spinner_box).getLocationInWindow(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + findView(R.id.spinner_box).getWidth();
            rect.bottom = rect.top + findView(R.id.spinner_box).getHeight();
            SpinnerDialog.show(this, rect, moduleItems, new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, SpinnerItem item) {
                    // Unchecks the old entry before checking the new one, so only one entry stays
                    // checked.
                    if (selectedModuleIndex != -1) {
                        moduleItems.get(selectedModuleIndex).setChecked(false);
                    }
                    moduleItems.get(position).setChecked(true);

                    // Choosing the "全部" entry sets moduleId to empty, which drops the module
                    // filter.
                    moduleId = moduleItems.get(position).getId();
                    selectedModuleIndex = position;
                    reloadThemes();
                }
            });
        }
    }

    private void reloadThemes() {
        // Always requests page 1 with the current subject, module and keyword.
        presenter.refreshThemes(subjectItem.getId(), moduleId, keyword);

        // Hides the keyboard and drops focus so the list is visible after a search or a filter
        // change.
        hideKeyboard(searchView.getWindowToken());
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
        reloadThemes();
    }


    @Override
    public void showThemes(int pageNo, int pageTotal, List<ModelThemeItem> data) {
        recyclerView.refreshComplete();

        // Page 1 replaces the adapter, later pages append to it.
        if (pageNo == 1) {
            // A new adapter for each page 1 drops the rows of the previous filter.
            adapter = new VideoListAdapter(this, data);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    startActivity(ExpandPlayActivity.newIntent(VideoListActivity.this, adapter.getItem(position)));
                }
            });

            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

        } else {
            // Appends later pages to the adapter created by page 1.
            for (int i = 0; i < data.size(); i++) {
                adapter.addItem(data.get(i));
            }
        }

        // Load-more stays on while the loaded page is below the total, e.g. page 1 of 2.
        recyclerView.setHasMore(pageNo < pageTotal);
    }

    @Override
    public void showDirectories(int pageNo, int pageTotal, List<ExpandDirectoryItem> data) {

    }

    @Override
    public void showModules(List<VideoModuleItem> data) {
        // Entries are added to the existing list; the first is checked and has an empty id.
        moduleItems.add(new SpinnerItem().setId("").setTitle("全部").setChecked(true));
        for (int i = 0; i < data.size(); i++) {
            VideoModuleItem item = data.get(i);
            moduleItems.add(new SpinnerItem().setId(item.getId()).setTitle(item.getName()));
        }
    }

    public static Intent createIntent(Context context, SubjectItem item) {
        Intent intent = new Intent(context, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }
}
