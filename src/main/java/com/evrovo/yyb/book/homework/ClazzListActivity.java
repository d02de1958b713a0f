/*
 * Fetches the signed-in user's classes from the server and lists them, and a tap on a row opens
 * the homework list for that class. initData builds the recycler view and its empty-state prompt.
 * initListeners then sends the request, and its success callback parses the reply into
 * ClazzListBean objects, attaches a fresh adapter and wires row clicks. Errors only show a toast,
 * so the list keeps its empty state.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级列表
 */

public class ClazzListActivity extends BaseActivity {

    /**
     * Needs no extras, because the class list is fetched for UserSession.getUid() once the screen
     * starts.
     */
    public static Intent createIntent(Context context){
        return new Intent(context,ClazzListActivity.class);
    }

    private MyRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_list;
    }

    @Override
    protected void initData() {
        setToolbarTitle("班级列表");

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));

        // Empty-state prompt for the recycler view, which asks the user to create a class first.
        showEmptyView(recyclerView,"请先创建班级！",null);
    }

    @Override
    protected void initListeners() {

        // The request starts from initListeners, so it runs only after initData has created
        // recyclerView; the callback would fail on a null view otherwise.
        HttpManager.getInstance().getApiService().getMyClazzes(UserSession.getUid()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // The list stays null when the reply carries no obj, and the adapter is then built
                // with that null list.
                List<ClazzListBean> list = null;
                if (baseCallModel.obj != null){
                    // obj is turned into its JSON string and parsed as an array, one ClazzListBean
                    // per element.
                    list = JSON.parseArray(baseCallModel.obj.toString(),ClazzListBean.class);
                }

                // A new adapter is created and attached on each successful reply.
                final ClazzListAdapter adapter = new ClazzListAdapter(ClazzListActivity.this,list);
                recyclerView.setAdapter(adapter);
                // The anonymous click listener needs a final reference, because list itself is
                // reassigned above.
                final List<ClazzListBean> clazzList = list;
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position indexes the same list the adapter shows, so row N opens the
                        // class at clazzList index N, together with the book currently stored in
                        // UserSession.
                        Intent intent = HomeworkListActivity.createIntent(ClazzListActivity.this,
                                UserSession.getBookInfo(),clazzList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                // A business error shows the server's own message text.
                showToast(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });

    }

    private class ClazzListAdapter extends BaseRecyclerAdapter<ClazzListBean>{

        public ClazzListAdapter(Context context, List<ClazzListBean> clazzBean) {
            super(context, clazzBean);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_clazz_list;
        }

        @Override
        public void convertItem(BaseViewHolder holder, int position, ClazzListBean clazzListBean) {
            // The class name is shown in the view with id tv_school_name, and the class number in
            // tv_clazz_no.
            holder.getTextView(R.id.tv_school_name).setText(clazzListBean.getClazzName());
            holder.getTextView(R.id.tv_clazz_no).setText(clazzListBean.getClazzNo());
        }
    }
}
