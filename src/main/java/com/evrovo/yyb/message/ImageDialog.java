/*
 * Shows a closable notice with a title, a text and an image resource, all passed as arguments by
 * show.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

public class ImageDialog extends BaseDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.image_dialog;
    }

    public static void show(Activity activity, String title, String text, int imgResId) {
        ImageDialog imageDialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putInt("imgResId", imgResId);
        imageDialog.setArguments(bundle);
        imageDialog.showFragment(activity, imageDialog);
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        Bundle bundle = getArguments();
        // getString with a default also returns the default when the stored value is null, so a
        // null title falls back to a fixed title string and a null text to an empty one.
        findTextView(R.id.dialog_title).setText(bundle.getString("title", "提示"));
        findTextView(R.id.dialog_text).setText(bundle.getString("text", ""));
        // show always stores imgResId, so the no-network icon is used only when that argument is
        // missing altogether.
        findImageView(R.id.dialog_image).setImageResource(bundle.getInt("imgResId", R.drawable.icon_no_network));
        findView(R.id.dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                removeFragment();
                break;
        }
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
