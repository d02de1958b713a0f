package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.evrovo.yyb.dubbing.model.EvaluateListModel;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinEvaluateListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品评论
 * Lists the evaluations of one user's dubbing work, page by page, and lets the current user add
 * one. The caller gets result code 0 with the row "position" it passed and the evaluation count as
 * "listCount", so it can update that row.
 */
public class DubbingCommentsActivity extends BaseActivity {

    private static final int ACTION_ADD = 1;

    /**
     * position is the caller's row of the work, or -1 when the caller has no row to update.
     */
    public static Intent createIntent(Context context, KanTuPeiYinListItem listItem, KanTuPeiYinUserItem userItem, int position) {
        Intent intent = new Intent(context, DubbingCommentsActivity.class);
        intent.putExtra("listItem", listItem);
        intent.putExtra("userItem", userItem);
        intent.putExtra("position", position);
        return intent;
    }

    private KanTuPeiYinListItem listItem;
    private KanTuPeiYinUserItem userItem;
    private int position;

    private ListView listView;
    private Button addButton;
    private EvaluateListAdapter adapter;
    private EvaluateListModel evaluateModel;

    private int pageIndex = 1;
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dubbing_comments;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        listItem = (KanTuPeiYinListItem) intent.getParcelableExtra("listItem");
        userItem = (KanTuPeiYinUserItem) intent.getSerializableExtra("userItem");
        position = intent.getIntExtra("position", -1);

        setToolbarTitle("评论");

        evaluateModel = new EvaluateListModel(this);

        listView = (ListView) findViewById(R.id.listview);
        addButton = findButton(R.id.ktpy_evaluate_add_btn);
        addButton.setOnClickListener(this);

        // Reaching the last row loads the next page while more pages are left.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && adapter != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && pageIndex < evaluateModel.pageCount) {
                    loadEvaluates(pageIndex + 1);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        loadEvaluates(1);
    }

    /**
     * The work's owner; without a chosen user the current user's own work is shown.
     */
    private String getOwnerId() {
        return userItem != null ? userItem.getUserId() : UserSession.getUid();
    }

    private void loadEvaluates(final int page) {
        loading = true;
        AppUtils.showLoading(this);
        HttpManager.getInstance().getApiService().getEvaluateList(UserSession.getUid(), getOwnerId(), listItem.getId(),
                evaluateModel.pageSize, page).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                AppUtils.dismissLoading();
                loading = false;
                List<KanTuPeiYinEvaluateListItem> items = evaluateModel.parseEvaluateList(model.obj != null ? model.obj.toString() : null);
                pageIndex = page;
                // Page 1 replaces the list; later pages are appended.
                if (page == 1 || adapter == null) {
                    adapter = new EvaluateListAdapter(DubbingCommentsActivity.this, listView, items);
                    listView.setAdapter(adapter);
                } else {
                    for (KanTuPeiYinEvaluateListItem item : items) {
                        adapter.addItem(item);
                    }
                    adapter.notifyDataSetChanged();
                }
                // One evaluation per user, and none on one's own work.
                boolean ownWork = getOwnerId().equals(UserSession.getUid());
                addButton.setVisibility(evaluateModel.userEvaluated || ownWork ? View.GONE : View.VISIBLE);

                setResult(0, getIntent().putExtra("position", position).putExtra("listCount", evaluateModel.total));
            }

            @Override
            public void onBizError(BaseCallModel model) {
                AppUtils.dismissLoading();
                loading = false;
                showToast(model.msg);
            }

            @Override
            public void onError(String error) {
                AppUtils.dismissLoading();
                loading = false;
                showToast(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktpy_evaluate_add_btn && userItem != null) {
            Intent intent = new Intent(this, KanTuPeiYinEvaluateAddActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("listItem", listItem);
            intent.putExtra("userItem", userItem);
            startActivityForResult(intent, ACTION_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen marks a saved evaluation with type "0"; the list is then loaded again.
        if (requestCode == ACTION_ADD && data != null && "0".equals(data.getStringExtra("type"))) {
            loadEvaluates(1);
        }
    }
}
