/*
 * Shows a single text field with an optional title, a hint and a starting value, and reports its
 * text through EditCallback. The button asks onValidate and closes only when it returns true, and
 * release then passes the field's current text to onResult.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

public class EditDialog extends BaseDialogFragment {

    /**
     * Set only by show; without it the button does nothing and release reports nothing.
     */
    EditCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.edit_dialog;
    }

    public static void show(Activity activity, String titleText,String hintText,String valueText,EditCallback callback){
        EditDialog dialog = new EditDialog();
        dialog.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("title",titleText);
        bundle.putString("hint",hintText);
        bundle.putString("value",valueText);
        dialog.setArguments(bundle);
        dialog.showFragment(activity,dialog);
    }

    @Override
    protected void initView(View view) {
        String titleText = getArguments().getString("title");
        String hintText = getArguments().getString("hint");
        String valueText = getArguments().getString("value");
        findEditText(R.id.edit_dialog_et).setHint(hintText);
        findEditText(R.id.edit_dialog_et).setText(valueText);
        // A null or empty title hides the title view.
        if(TextUtils.isEmpty(titleText)){
            findTextView(R.id.edit_dialog_title_tv).setVisibility(View.GONE);
        }else{
            findTextView(R.id.edit_dialog_title_tv).setVisibility(View.VISIBLE);
            findTextView(R.id.edit_dialog_title_tv).setText(titleText);
        }
        findButton(R.id.edit_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback the click is ignored, so the dialog can then only be cancelled.
                if(callback!=null){
                    if(callback.onValidate(getEditTextValue(R.id.edit_dialog_et)))
                        removeFragment();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {
        // Reads the field when release runs, so onResult gets whatever text is there at that
        // moment, whether or not it passed validation.
        if(callback!=null)callback.onResult(getEditTextValue(R.id.edit_dialog_et));
    }

    public interface EditCallback{
        boolean onValidate(String value);
        void onResult(String value);
    }

}
