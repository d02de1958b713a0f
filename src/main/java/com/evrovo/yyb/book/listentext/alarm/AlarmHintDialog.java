/*
 * Shows the reminder that pops up when a listen-text alarm goes off, drawn on a translucent window
 * and closed by its single button.
 */
package com.evrovo.yyb.book.listentext.alarm;

import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 闹钟响起时的提示框, 提醒该听课文了; 点按钮关闭
 */
public class AlarmHintDialog extends BaseDialogFragment {

    /**
     * 创建一个新的提示框
     */
    public static AlarmHintDialog newInstance() {
        // Takes no arguments; the dialog carries no data.
        return new AlarmHintDialog();
    }

    @Override
    public boolean isCancelable() {
        // Always reports the dialog as cancelable.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alarm_hint_dialog;
    }

    @Override
    protected void initView(View view) {
        // A translucent window background, so only the layout's own content is visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        findView(R.id.alarm_hint_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_hint_btn) {
            // The button removes the fragment, which closes the dialog.
            removeFragment();
        }
    }

    /**
     * The dialog loads nothing and holds no resources, so these hooks are empty.
     */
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
