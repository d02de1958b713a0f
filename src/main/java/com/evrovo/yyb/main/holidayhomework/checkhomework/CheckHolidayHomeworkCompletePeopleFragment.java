/*
 * Lists one group of people items in a RecyclerView, taken from the arguments that newInstance
 * set. Tapping a row opens the single-student completion screen for that item. loadData,
 * onVisible, onInvisible and release are empty, so all setup happens once in initView.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.checkhomework.adapter.CheckHolidayStudentAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkCompletePeopleItem;

import java.util.ArrayList;

/**
 * 作业完成情况Fragment
 */
public class CheckHolidayHomeworkCompletePeopleFragment extends BaseFragment {
    private MyRecyclerView recyclerView;
    private ArrayList<CheckHolidayHomeworkCompletePeopleItem> itemList;

    /**
     * Stores the list as a parcelable array list argument, so it is restored with the fragment.
     * initView reads it back under the same key.
     */
    public static Fragment newInstance(ArrayList<CheckHolidayHomeworkCompletePeopleItem> list) {
        Fragment fragment = new CheckHolidayHomeworkCompletePeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("homeworkCompleteItemList", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_status;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (MyRecyclerView) findRecyclerView(R.id.recyclerview);
        // The adapter receives this same list, so a clicked adapter position indexes straight into
        // itemList.
        itemList = getArguments().getParcelableArrayList("homeworkCompleteItemList");
        CheckHolidayStudentAdapter studentAdapter = new CheckHolidayStudentAdapter(getActivity(), itemList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(studentAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),0));
        studentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CheckHolidayHomeworkCompletePeopleItem item = itemList.get(position);
                Intent intent = CheckHolidaySingleStudentCompleteActivity.createIntent(getActivity(), item);
                startActivity(intent);
            }
        });
        // Supplies the text to show for an empty list, for example the uncompleted tab when
        // everyone has finished.
        showNoDataMessage(recyclerView, "暂无成员", null);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }
}
