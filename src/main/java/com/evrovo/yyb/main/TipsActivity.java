/*
 * Full-screen hint overlay. It adds a TipsView, sized to the root layout, that outlines the
 * rectangle passed in the "loc" int-array extra. A tap anywhere or the back key closes the
 * overlay, which saves the IS_HIDE_TIP flag and finishes with no exit animation.
 */
package com.evrovo.yyb.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;

/**
 * Tips页面
 */

public class TipsActivity extends BaseActivity {


    private RelativeLayout rootView;

    private int[] circleLocation;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean useStatusBarColor() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorTranslucent_black;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tips;

    }

    @Override
    protected void initData() {
        rootView = (RelativeLayout) findViewById(R.id.tips_rootview);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTips();
            }
        });

        // The array is passed on as it is. If the extra is missing it is null, and the view then
        // draws only its tinted background.
        circleLocation = getIntent().getIntArrayExtra("loc");

        TipsView tipsView = new TipsView(this);
        tipsView.setCircleLocation(circleLocation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(tipsView,params);
    }

    @Override
    protected void initListeners() {

    }

    private void markTipSeen() {
        CommonUtils.saveFlag(this, "IS_HIDE_TIP", true);
    }

    /**
     * The flag is saved before finishing, and overridePendingTransition(0, 0) right after finish
     * turns off the exit animation.
     */
    private void dismissTips() {
        markTipSeen();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it dismisses the overlay just like a tap; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismissTips();
                return true;

        }
        return super.onKeyDown(keyCode, event);

    }
}
