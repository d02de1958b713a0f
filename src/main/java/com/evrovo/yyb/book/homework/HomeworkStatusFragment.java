/*
 * Lists the completion entries of one homework. newInstance packs the entries, a type flag and the
 * homework into the fragment arguments. initView unpacks them and wires a divided linear list to
 * HomeworkCompleteAdapter. Only when type is 1 are rows clickable; a click opens the report for
 * the clicked member's user id within that homework. loadData, onVisible, onInvisible and release
 * are empty, so all setup happens once in initView.
 */
package com.evrovo.yyb.book.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.adapter.HomeworkCompleteAdapter;
import com.evrovo.yyb.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

public class HomeworkStatusFragment extends BaseFragment{
    private MyRecyclerView recyclerView;

    private ArrayList<HomeworkCompleteItem> completeItems;
    private HomeworkListItem homeworkItem;
    public static Fragment newInstance(ArrayList<HomeworkCompleteItem> items, int type, HomeworkListItem item){
        HomeworkStatusFragment fragment=new HomeworkStatusFragment();
        Bundle args=new Bundle();
        args.putParcelableArrayList("homeworkCompleteItemList", items);
        args.putParcelable("homeworkListItem",item);
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_status;
    }

    @Override
    protected void initView(View view) {
        recyclerView = findRecyclerView(R.id.recyclerview);
        completeItems = getArguments().getParcelableArrayList("homeworkCompleteItemList");
        homeworkItem = getArguments().getParcelable("homeworkListItem");
        // Defaults to 0 when absent, which leaves rows non-clickable.
        int type = getArguments().getInt("type",0);

        HomeworkCompleteAdapter adapter = new HomeworkCompleteAdapter(getActivity(),completeItems);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0));
        recyclerView.setAdapter(adapter);
        if (type == 1){
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The click position indexes completeItems directly, so this relies on the
                    // adapter rows following the list's order.
                    HomeworkCompleteItem item = completeItems.get(position);
                    Intent intent = HomeworkReportActivity.newIntentWithUser(getActivity(),homeworkItem.getId(),item.getUserId());
                    startActivity(intent);
                }
            });
        }
        // Called after the adapter is set, with a fixed empty-list message and no action.
        showNoDataMessage(recyclerView,"暂无成员",null);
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
