/*
 * Loads the current user's feedback list from the server and shows it through FeedbackAdapter. The
 * add menu opens FeedbackActivity, and a successful submission there triggers a reload.
 * initListeners does the loading, so both the first display and each reload go through it.
 */
package com.evrovo.yyb.me.feedback;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈列表
 */

public class FeedbackListActivity extends BaseActivity{


    private RecyclerView recyclerView;

    private FeedbackAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_item_add){
            // Request code 0. onActivityResult checks only the result code and whether data is
            // present.
            startActivityForResult(new Intent(FeedbackListActivity.this,FeedbackActivity.class),0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
    }

    @Override
    protected void initListeners() {
        // Besides the base setup call, this request is made again from onActivityResult to refresh
        // the list.
        AppUtils.showLoading(this);
        HttpManager.getInstance().getApiService().getFeedbackList(UserSession.getUid()).enqueue(new HttpCallback<org.json.JSONObject>(){
            @Override
            public void onSuccess(BaseCallModel httpResult) {
                AppUtils.dismissLoading();
                List<FeedbackItem> list = new ArrayList<FeedbackItem>();
                if(httpResult.obj != null){
                    // The payload's JSON text is parsed into items. A null payload leaves the
                    // empty list, so the adapter shows its empty-state row.
                    list = JSON.parseArray(httpResult.obj.toString(),FeedbackItem.class);
                }
                // Each load builds a new adapter, which replaces the previous one and its data.
                adapter = new FeedbackAdapter(FeedbackListActivity.this,list);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onBizError(BaseCallModel httpResult) {
                AppUtils.dismissLoading();
                CommonUtils.showToastIfNotEmpty(FeedbackListActivity.this,httpResult.msg);
            }

            @Override
            public void onError(String errorMsg) {
                AppUtils.dismissLoading();
                CommonUtils.showToastIfNotEmpty(FeedbackListActivity.this,errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FeedbackActivity sets code 0 with its intent on success. An activity closed without
        // setResult also gives code 0 but with null data, so only the non-null case reloads.
        switch (resultCode){
            case 0:
                if(data != null){
                    initListeners();
                }
                break;
        }
    }
}
