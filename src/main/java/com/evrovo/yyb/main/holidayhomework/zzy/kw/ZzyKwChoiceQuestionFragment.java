/*
 * Shows one multiple-choice question as a recycler list: a title row with the page position, a
 * question row, one row per option and, in read-only mode, an answer row. initView reads the
 * arguments set by newInstance, and loadData then builds the rows from them. When the adapter
 * reports a selected option, the host activity is told the zero-based page index, but only if it
 * implements OnChoiceQuestionListener.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.kw;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionOptionItem;
import com.evrovo.yyb.main.holidayhomework.zzy.kw.bean.ZzyKwItem;

import java.util.ArrayList;
import java.util.List;

public class ZzyKwChoiceQuestionFragment extends BaseFragment {

    /**
     * The page number is 1-based, and the caller passes i+1. The key "isReadonlay" must match the
     * one read in initView.
     */
    public static Fragment newInstance(KwQuestionItem item, int page, int totalPage, boolean isReadonly) {
        Fragment fragment = new ZzyKwChoiceQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putInt("pageIndex", page);
        bundle.putInt("totalPage", totalPage);
        bundle.putBoolean("isReadonlay", isReadonly);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and option selections
        // are not reported.
        try {
            listener = (OnChoiceQuestionListener) context;
        } catch (ClassCastException e) {
            LogUtils.log("没有实现OnZzyKwChoiceQuestionListener");
        }
    }

    private int pageIndex;
    private int totalPage;

    KwQuestionItem questionItem;
    OnChoiceQuestionListener listener;
    private MRecyclerView recyclerView;
    private ZzyKwAdapter adapter;
    private boolean readonly = false;

    @Override
    protected void initView(View rootView) {
        findView(R.id.toolbar).setVisibility(View.GONE);

        questionItem = getArguments().getParcelable("item");
        pageIndex = getArguments().getInt("pageIndex");
        totalPage = getArguments().getInt("totalPage");
        readonly = getArguments().getBoolean("isReadonlay");

        recyclerView = findMRecyclerView(R.id.recyclerview);
        // The loading tip is shown before loadData builds the rows and sets the adapter.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void loadData() {
        List<ZzyKwItem> itemList = new ArrayList<>();
        // The row order is title, question, options, and then the answer row only in read-only
        // mode.
        itemList.add(new ZzyKwItem().setItemViewType(ZzyKwItem.TITLE).setTitle(questionItem.getCaption()).setPageIndex(pageIndex).setTotalPage(totalPage));
        itemList.add(new ZzyKwItem().setItemViewType(ZzyKwItem.QUESTION).setQuestionItem(questionItem));
        if (questionItem.getQuestionOptionList() != null) {
            for (int i = 0; i < questionItem.getQuestionOptionList().size(); i++) {
                KwQuestionOptionItem optionItem = questionItem.getQuestionOptionList().get(i);
                // Options are numbered from 0 in list order, and the number is set on the shared
                // option objects themselves.
                optionItem.setNum(i);
                itemList.add(new ZzyKwItem().setItemViewType(ZzyKwItem.OPTION).setOptionItem(optionItem));
            }
        }
        if(readonly) {
            itemList.add(new ZzyKwItem().setItemViewType(ZzyKwItem.ANSWER).setQuestionItem(questionItem));
        }

        adapter = new ZzyKwAdapter(activity, itemList, recyclerView,readonly,new ZzyKwAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                if (listener != null) {
                    // Converts the 1-based page to the ViewPager's zero-based index. Example: page
                    // 3 reports 2.
                    listener.onItemAction(pageIndex - 1);
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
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


    /**
     * Implemented by the activity that hosts these pages, so it can track which pages have been
     * answered.
     */
    public interface OnChoiceQuestionListener {
        void onItemAction(int position);
    }
}
