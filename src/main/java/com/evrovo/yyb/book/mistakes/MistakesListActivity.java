/*
 * Shows the user's mistake collections as a list, one row per module with a count of wrong
 * questions. A presenter loads the rows for the current user and hands them back through onData,
 * which builds the adapter. Tapping a row opens a detail screen chosen by the row's module id and
 * remembers which row was tapped. When a detail screen later broadcasts how many mistakes were
 * removed, the receiver registered here lowers or drops that remembered row, so the list stays in
 * step without reloading.
 */
package com.evrovo.yyb.book.mistakes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.mistakes.adapter.MistakesListAdapter;
import com.evrovo.yyb.book.mistakes.presenter.MistakesListPresenter;
import com.evrovo.yyb.book.mistakes.view.MistakesListView;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 描述:错题集列表
 */

public class MistakesListActivity extends BaseActivity<MistakesListPresenter> implements MistakesListView {

    private MRecyclerView recyclerView;

    private MistakesListAdapter adapter;

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context){
        return new Intent(context,MistakesListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        recyclerView = findMRecyclerView(R.id.recyclerview);
    }

    @Override
    protected void initListeners() {
        // The presenter is created and the load started here, after initData has found the
        // recycler view. The loading tip stays up until onData or showError replaces it.
        presenter = new MistakesListPresenter(this);
        setToolbarTitle("错题集");
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerView.showLoadingTip();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        presenter.loadMistakesList(UserSession.getUid());

        // Updates the row that was tapped last. Example: a row with count 5 and removeCounts 2
        // becomes 3; removeCounts 5 or more removes the row. Broadcasts that arrive before onData
        // has built the adapter are ignored.
        removeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "REMOVED_COUNT":
                        if (adapter == null) break;
                        int count = intent.getIntExtra("removeCounts", 0);
                        MistakesListItem item = adapter.getItem(clickedPosition);
                        int originCount = item.getCount();
                        if (originCount>count){
                            item.setCount(originCount-count);
                            adapter.updateItem(clickedPosition,item);
                        }else {
                            adapter.removeItem(clickedPosition);
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REMOVED_COUNT");
        // From Android 13 on, the receiver is registered as not exported, so only broadcasts from
        // within this app reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(removeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(removeReceiver, intentFilter);
        }
    }

    /**
     * The rows from the last onData call; the click listener reads module ids from it by adapter
     * position.
     */
    private List<MistakesListItem> items;

    /**
     * Position of the last tapped row, which the removal broadcast later updates.
     */
    private int clickedPosition;

    @Override
    public void onData(Object data) {
        // Each call replaces the adapter and adds another divider decoration, this one of kind 1
        // next to the kind 0 added in initListeners.
        items = (List<MistakesListItem>) data;
        adapter = new MistakesListAdapter(this, items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 1));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                // Only module ids "25" and "26" open a screen; other rows just record the
                // position.
                switch (items.get(position).getModuleId()) {
                    case "25":
                        Intent intent = MistakesExpandableListActivity.getStartIntent(MistakesListActivity.this);
                        MistakesListActivity.this.startActivity(intent);
                        break;
                    case "26":
                        intent = MistakesRecyclerViewListActivity.createIntent(MistakesListActivity.this);
                        MistakesListActivity.this.startActivity(intent);
                        break;
                }
            }
        });

    }

    @Override
    public void showError(String error_info) {
        recyclerView.showTips(new MRecyclerTipsItem()
                .setImageResourceId(R.drawable.icon_error) //显示图片资源
                .setId(1)//设置该提示条目id
                .setTipsText(error_info)//设置显示文字
        );
    }

    private BroadcastReceiver removeReceiver;

    @Override
    protected void onDestroy() {
        // Guarded because the receiver is only created in initListeners.
        if (removeReceiver != null)
            unregisterReceiver(removeReceiver);
        super.onDestroy();
    }
}
