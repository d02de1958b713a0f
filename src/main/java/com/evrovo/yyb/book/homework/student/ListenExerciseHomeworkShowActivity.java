/*
 * Shows the questions of one listening homework report item passed in as a Parcelable. The empty
 * view is set first and stays shown when the item is missing or has a null question list.
 * Otherwise ListenExerciseReportAdapter lists the questions with the item's own overall right
 * rate. Tapping a sub-question opens a dialog built from the question's caption, the
 * sub-question's index tag and its class right rate.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.adapter.ListenExerciseReportAdapter;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;
import com.evrovo.yyb.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * Function: 听力结果展示
 */

public class ListenExerciseHomeworkShowActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    /**
     * Directions: 当前activity的跳转方法
     * Parameters: context
     * Returns: intent
     */
    public static Intent newIntent(Context context, HomeworkReportItem item){
        Intent intent = new Intent(context,ListenExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        // The key "reportItem" must match the lookup in initListeners for the item to be found.
        bundle.putParcelable("reportItem",item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_homework_show;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Set before the item is read, so this placeholder remains when no adapter is attached.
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
            List<HomeworkReportItem.QuestionListBean> list = item.getQuestionList();
            // Only null is rejected here; an empty question list still gets an adapter, unlike the
            // resource check on the interest screen.
            if(list != null) {
                // The right rate comes from the report item itself, not from any single question.
                ListenExerciseReportAdapter adapter = new ListenExerciseReportAdapter(this, list, item.getRightRate());
                recyclerView.setAdapter(adapter);
                adapter.setOnQuestionSubClickListener(new ListenExerciseReportAdapter.OnQuestionSubClickListener() {
                    @Override
                    public void onQuestionSubClick(HomeworkReportItem.QuestionListBean bean, SubQuestionListBean subItem) {
                        // Caption "B", tag 2 and rate "50%" give
                        // "大题题目：\nB\n\n小题题数：\n第2题\n\n所提交人数正确率：50%".
                        String title = bean.getCaption()+"\n\n";
                        String index = "第"+subItem.getIndexTag()+"题\n\n";
                        String rate = subItem.getClazzRightRate();
                        MyResultMsgDialog.show(ListenExerciseHomeworkShowActivity.this,"大题题目：\n"+title+"小题题数：\n"+index+"所提交人数正确率："+rate);
                    }
                });
            }
        }
    }
}
