/*
 * Menu screen that opens the history, collection or offline-download screen, depending on which of
 * three boxes is tapped.
 */
package com.evrovo.yyb.expand.manager;

import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandCache.ExpandPlayDownloadActivity;
import com.evrovo.yyb.framework.base.BaseActivity;

public class ExpandManagerActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.expand_manager_activity;
    }

    @Override
    protected void initData() {

        setToolbarTitle("视频管理");

        // Passing this works because BaseActivity is a View.OnClickListener; all three boxes share
        // the onClick below.
        findView(R.id.history_box).setOnClickListener(this);
        findView(R.id.collect_box).setOnClickListener(this);
        findView(R.id.offline_box).setOnClickListener(this);

    }

    /**
     * No separate listeners are needed here, because the clicks are registered in initData.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id; the offline screen is opened with both extra
        // arguments null.
        switch (v.getId()) {
            case R.id.history_box:
                startActivity(ExpandHistoryActivity.getStartIntent(this));
                break;
            case R.id.collect_box:
                startActivity(ExpandCollectActivity.getStartIntent(this));
                break;
            case R.id.offline_box:
                startActivity(ExpandPlayDownloadActivity.createIntent(this, null, null));
                break;
            default:
                break;
        }

    }
}
