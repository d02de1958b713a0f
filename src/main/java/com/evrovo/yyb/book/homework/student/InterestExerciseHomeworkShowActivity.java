/*
 * Shows the resource breakdown of one homework report item passed in as a Parcelable. The empty
 * view is set first and stays shown when the item is missing or has no resources. Otherwise
 * UnitListAdapter lists the resources together with the first resource's right rate. Tapping a
 * sub-question opens a dialog built from the tapped resource's name, the sub-question's index tag
 * and its class right rate.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.student.adapter.UnitListAdapter;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;
import com.evrovo.yyb.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * Function: 题型详情展示
 */
public class InterestExerciseHomeworkShowActivity extends BaseActivity {


    private MyRecyclerView recyclerView;

    /**
     * Directions: 当前activity的跳转方法
     * Parameters: context
     * Returns: intent
     */
    public static Intent newIntent(Context context, HomeworkReportItem item){
        Intent intent = new Intent(context,InterestExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the getParcelableExtra lookup in initListeners, or the item arrives
        // null and only a toast is shown.
        bundle.putParcelable("reportItem",item);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_intrest_exercise_homework_show;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Set before any data is read, so this placeholder is what remains when initListeners sets
        // no adapter.
        showEmptyView(recyclerView,"暂无详情",null);

        setToolbarTitle("作业详情");
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        HomeworkReportItem item = intent.getParcelableExtra("reportItem");
        if(item == null){
            showToast("报告获取失败，请重新获取！");
        }else {
            List<DownLoadItem> list = item.getResourceList();
            if(list != null && !list.isEmpty()) {
                // An empty list is skipped like a null one, so the empty view stays shown.
                DownLoadItem firstItem = list.get(0);
                // Only the first resource's right rate is passed for the whole list; a null first
                // element falls back to "0".
                UnitListAdapter adapter = new UnitListAdapter(this, list, firstItem == null ? "0" : firstItem.getRightRate());
                recyclerView.setAdapter(adapter);
                adapter.setClickListener(new UnitListAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(DownLoadItem item, SubQuestionListBean subItem) {
                        // This item parameter is the tapped resource and shadows the report item
                        // above; a name "A", tag 3 and rate "80%" give
                        // "大题题目：\nA\n\n小题题数：\n第3题\n\n所提交人数正确率：80%".
                        String title = item.getName()+"\n\n";
                        String index = "第"+subItem.getIndexTag()+"题\n\n";
                        String rate = subItem.getClazzRightRate();
                        MyResultMsgDialog.show(InterestExerciseHomeworkShowActivity.this,"大题题目：\n"+title+"小题题数：\n"+index+"所提交人数正确率："+rate);
                    }
                });
            }
        }
    }
}
