/*
 * Shows the detail list of one homework assignment. The caller builds the launch intent with
 * newIntent. initListeners reads the parcelled homework back, titles the toolbar with its class
 * name and requests the details for the current user and homework id. The response array is parsed
 * into HomeworkDetailItem objects and handed to HomeworkDetailAdapter. A null payload, a business
 * error or a transport error each hide the loading indicator and show a toast instead.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.book.homework.student.adapter.HomeworkDetailAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkStatusActivity extends BaseActivity{

    private HomeworkListItem homeworkItem;
    private MyRecyclerView recyclerView;
    private ArrayList<HomeworkDetailItem> details;

    public static Intent newIntent(Context context,HomeworkListItem item){
        Intent intent = new Intent(context,HomeworkStatusActivity.class);
        Bundle bundle = new Bundle();
        // The key "homeworkListItem" must match the one read in initListeners, otherwise the item
        // read back there is null and getClazzName fails.
        bundle.putParcelable("homeworkListItem",item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_status;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // Loading starts before the request is enqueued, and each of the three callbacks below
        // hides it again.
        showLoading();
        // Must run before loadHomeworkDetails, which reads this item's id.
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolbarTitle(homeworkItem.getClazzName());
        loadHomeworkDetails();
    }

    private void loadHomeworkDetails() {
        String uid = UserSession.getUid();
        HttpManager.getInstance().getApiService().getHomeworkDetail(uid, homeworkItem.getId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                hideLoading();
                if (model.obj!=null) {
                    // model.obj is turned into text and re-parsed by fastjson into a list; the
                    // cast assumes the returned List is an ArrayList.
                    details = (ArrayList<HomeworkDetailItem>) JSON.parseArray(model.obj.toString(),HomeworkDetailItem.class);
                    HomeworkDetailAdapter recyclerAdapter = new HomeworkDetailAdapter(HomeworkStatusActivity.this,details,0);
                    recyclerView.setAdapter(recyclerAdapter);
                }else{
                    showToast("作业获取失败");
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                hideLoading();
                showToast(model.msg);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }
}
