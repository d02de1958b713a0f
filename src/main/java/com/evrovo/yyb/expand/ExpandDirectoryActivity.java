/*
 * Shows the paged directory list of one extracurricular category, passed in as an ExpandItem, with
 * a header row built from that category. initData creates the presenter, reads the item from the
 * intent and wires pull-to-refresh, load-more and tip taps to the presenter. Results come back
 * through showDirectories, which builds a new adapter for page 1 and appends rows for later pages.
 * Tapping a row converts it into a ModelThemeItem and opens ExpandPlayActivity.
 */
package com.evrovo.yyb.expand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.expand.model.VideoDirectoryPresenter;
import com.evrovo.yyb.expand.model.VideoDirectoryView;
import com.evrovo.yyb.expand.model.VideoModuleItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.expand.model.ExpandItem;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.List;

/**
 * 课外拓展目录
 */
public class ExpandDirectoryActivity extends BaseActivity<VideoDirectoryPresenter> implements VideoDirectoryView {
    private MRecyclerView recyclerView;

    /**
     * Category read from the intent in initData; its id keys every presenter request, and its
     * remarks and image fill the header row.
     */
    private ExpandItem expandItem;
    /**
     * Created when page 1 arrives and reused by later pages, which append to it.
     */
    private ExpandDirectoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        // The presenter must exist before the listeners below can call it.
        presenter = new VideoDirectoryPresenter(this);
        // Reads the "item" key that createIntent writes; without that extra, expandItem is null
        // and the next line fails.
        expandItem = getIntent().getParcelableExtra("item");

        setToolbarTitle(expandItem.getName());

        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                // A refresh and a tip tap both reload from the first page through initListeners.
                initListeners();
            }

            @Override
            public void onLoadMore() {
                // Loads the next page.
                presenter.loadNextDirectories(expandItem.getId());
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                initListeners();
            }
        });
        // The loading tip stays until showDirectories calls refreshComplete.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void initListeners() {
        // Always asks for the first page, so the list is rebuilt from scratch.
        presenter.refreshDirectories(expandItem.getId());
    }

    public static Intent createIntent(Context context, ExpandItem item) {
        Intent intent = new Intent(context, ExpandDirectoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showThemes(int pageNo, int pageTotal, List<ModelThemeItem> data) {

    }

    @Override
    public void showDirectories(int pageNo, int pageTotal, List<ExpandDirectoryItem> data) {
        // Here pageNo is the page number just loaded and pageTotal the page count, so page 1
        // rebuilds the adapter and later pages append to it.
        recyclerView.refreshComplete();

        if (pageNo == 1) {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            // The header row is a synthetic item made from the category, not from the server data.
            ExpandDirectoryItem titleItem = new ExpandDirectoryItem();
            titleItem.setName(expandItem.getRemarks());
            titleItem.setBgkImg(expandItem.getBgkImg());
            // Inserting at index 0 changes the list the presenter passed in, and the adapter then
            // holds that same list.
            data.add(0, titleItem);
            // Only the header is present when the page came back empty, so a blank item is added
            // and the adapter shows its empty view at position 1.
            if (data.size() == 1) {
                data.add(new ExpandDirectoryItem());
            }

            adapter = new ExpandDirectoryAdapter(ExpandDirectoryActivity.this, data, expandItem.getName());
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the header and opens nothing.
                    if (position > 0) {
                        ExpandDirectoryItem item = adapter.getItem(position);

                        ModelThemeItem theme = new ModelThemeItem();
                        theme.setId(item.getId());
                        // The directory id fills both the id and the subject id of the theme
                        // handed to the player.
                        theme.setSubjectId(item.getId());
                        theme.setName(item.getName());
                        theme.setBgkImg(item.getBgkImg());
                        theme.setPlayTimes(item.getPlayTimes());
                        theme.setPlayTimesZh(item.getPlayTimesZh());

                        startActivity(ExpandPlayActivity.newIntent(ExpandDirectoryActivity.this, theme));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages go straight to the existing adapter and get no header; this needs page 1
            // to have arrived first and created the adapter.
            for (int i = 0; i < data.size(); i++) {
                adapter.addItem(data.get(i));
            }
        }

        // With pageNo 2 and pageTotal 3, load-more stays on; at 3 of 3 it stops.
        recyclerView.setHasMore(pageNo < pageTotal);
    }

    @Override
    public void showModules(List<VideoModuleItem> data) {

    }
}
