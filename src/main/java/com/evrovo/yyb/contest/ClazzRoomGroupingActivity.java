/*
 * Shows the grades of one activity as a two-column image grid and opens the writing contest user
 * list for the grade that is tapped. newIntent puts the activity id under "activityId", and
 * initListeners reads it back to start loadGrades. The success callback turns the server's obj
 * into a GradeItem list and builds a GradeAdapter over that list and the screen width. The click
 * listener indexes the same grades field, so a tap can only reach an item once a load has set both
 * the list and the adapter.
 */
package com.evrovo.yyb.contest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.widget.MyGridView;
import com.evrovo.yyb.contest.adapter.GradeAdapter;
import com.evrovo.yyb.contest.module.bean.GradeItem;
import com.evrovo.yyb.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择年级
 */
public class ClazzRoomGroupingActivity extends BaseActivity {

    /**
     * The extra key "activityId" has to match the key that initListeners reads. If it does not,
     * loadGrades is called with null.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, ClazzRoomGroupingActivity.class);
        intent.putExtra("activityId", id);
        return intent;
    }

    private MyGridView gridView;

    private List<GradeItem> grades = null;

    private GradeAdapter adapter;

    private int columnWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_room_grouping;
    }

    @Override
    protected void initData() {
        gridView = (MyGridView) findViewById(R.id.gridView);
        // Two columns match GradeAdapter, which gives each cell half of the width it is handed.
        gridView.setNumColumns(2);
    }

    @Override
    protected void initListeners() {

        setToolbarTitle("选择年级");

        loadGrades(getIntent().getStringExtra("activityId"));

        // The full screen width is handed to GradeAdapter, which halves it for each cell. The
        // field is read only inside onSuccess, when the adapter is built.
        columnWidth = CommonUtils.getScreenWidth(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position equals the list index, because the adapter is built over this
                // same list with no header cells.
                GradeItem grade = grades.get(position);
                Intent intent = WritingContestUserLiseActivity.newIntent(ClazzRoomGroupingActivity.this, grade.getId(), grade.getTitle());
                startActivity(intent);
            }
        });
    }

    private void loadGrades(String activityId) {
        showLoading();
        HttpManager.getInstance().getApiService().getActivityGrades(activityId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                hideLoading();
                // When obj is null, the grid still gets an adapter, over an empty list. That
                // leaves the grid blank, and grades stays non-null.
                if (model.obj != null) {
                    grades = JSON.parseArray(model.obj.toString(), GradeItem.class);
                } else {
                    grades = new ArrayList<>();
                }
                // A new adapter is built on every successful load. It holds the grades list by
                // reference, so the grid and the click listener share it.
                adapter = new GradeAdapter(ClazzRoomGroupingActivity.this, grades, columnWidth);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                hideLoading();
                showToast(model.msg);
            }

            @Override
            public void onError(String msg) {
                // This covers transport-level failures. Like onBizError, it hides the loading view
                // before toasting, so the spinner never stays up.
                hideLoading();
                showToast(msg);
            }
        });
    }
}
