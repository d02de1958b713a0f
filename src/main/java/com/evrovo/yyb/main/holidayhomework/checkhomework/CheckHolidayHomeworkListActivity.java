/*
 * Lists the holiday homework packages fetched for the logged-in teacher and opens a detail screen
 * for the tapped one. Each success builds a new CheckHolidayListAdapter from the parsed list. A
 * tap records the row position before starting CheckHolidayHomeworkDetailActivity for a result.
 * When that screen returns RESULT_OK, the recorded row is removed. Errors show the list's error
 * tip, and tapping that tip reloads.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.holidayhomework.checkhomework.adapter.CheckHolidayListAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckHolidayHomeworkListActivity extends BaseActivity {


    private MRecyclerView recyclerView;

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckHolidayHomeworkListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    /**
     * Created on each successful load, so it is null until the first response arrives.
     */
    private CheckHolidayListAdapter adapter;
    /**
     * Parsed from the response on success and kept so a tap can map its position back to a list
     * item.
     */
    private List<CheckHolidayHomeworkListItem> homeworkItems;

    @Override
    protected void initData() {
        {
            setToolbarTitle("检查寒假作业");
            recyclerView = findMRecyclerView(R.id.recyclerview);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            recyclerView.setRecyclerViewListener(new TipsCallback() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onTipsItemAction(MRecyclerTipsItem item) {
                    // Retry from the error tip shows loading again before repeating the same
                    // request.
                    recyclerView.showLoadingTip();
                    loadHomeworkList();

                }

                @Override
                public void onLoadMore() {

                }
            });
        }
    }

    @Override
    protected void initListeners() {
        recyclerView.showLoadingTip();
        loadHomeworkList();
    }

    private void loadHomeworkList() {
        // Requests finished packages for the current uid, passing "1" as the first argument.
        HttpManager.getInstance().getAltApiService().queryPackageFinishByTeacher(
                "1", UserSession.getUid()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // If obj is null, homeworkItems keeps its previous value, which is null on the
                // first load, and the adapter is still built with it.
                if (callModel.obj != null) {
                    homeworkItems = JSON.parseArray(callModel.obj.toString(), CheckHolidayHomeworkListItem.class);
                }
                adapter = new CheckHolidayListAdapter(CheckHolidayHomeworkListActivity.this, homeworkItems);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Saved before the detail screen starts so onActivityResult knows which
                        // row to remove.
                        CheckHolidayHomeworkListActivity.this.selectedPosition = position;
                        CheckHolidayHomeworkListItem item = homeworkItems.get(position);
                        startActivityForResult(CheckHolidayHomeworkDetailActivity.newIntent(CheckHolidayHomeworkListActivity.this, item), 0);

                    }
                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onBizError(BaseCallModel callModel) {
                recyclerView.showErrorTip();
            }

            @Override
            public void onError(String errorTip) {
                recyclerView.showErrorTip();
            }
        });
    }

    /**
     * Valid only after a row tap; onActivityResult relies on it still pointing at the tapped row.
     */
    private int selectedPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK removes the recorded row; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            adapter.removeItem(selectedPosition);
        }
    }
}
