/*
 * The second page of the purchased-resources pager. It reuses the pull-down list layout, hides
 * that layout's toolbar and only shows the list's empty tip, without loading any data.
 */
package com.evrovo.yyb.me.purchased;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;

/**
 * <p>
 * Description
 * （我的--已购资源）
 * </p>
 */

public class AdvancedFragment extends BaseFragment {

    private MRecyclerView recyclerView;

    public static Fragment newInstance() {
        return new AdvancedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView(View view) {
        // The shared layout carries its own toolbar; hiding it leaves just the list inside the tab
        // page.
        findView(R.id.toolbar).setVisibility(View.GONE);
        recyclerView = findMRecyclerView(R.id.recyclerview);

        recyclerView.showEmptyTip();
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
