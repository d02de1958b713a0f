/*
 * Asks the user for one line of text and hands the trimmed input to an EditTextCallback. The
 * dialog shows a title, an optional message, two labelled buttons and a configurable input type.
 * showWithButtons packs everything into the arguments and keeps the callback in a field, while
 * show takes the button labels from string resources. initView applies the arguments, can restrict
 * input to Chinese characters, and opens the soft keyboard after a delay. The send button and the
 * keyboard's Done action both call onSend, and the dialog closes when the callback returns true or
 * is absent.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.github.promeg.pinyinhelper.Pinyin;

public class EditTextDialog extends BaseDialogFragment {
    private TextView contentView, titleView;
    private EditText editText;
    private Button cancelButton, sendButton;
    private EditTextCallback callback;



    /**
     * Uses the app's cancel and confirm strings as the button labels.
     */
    public static void show(final Activity activity, final String title, final String content, final int inputType,final boolean justChinese, EditTextCallback callback) {
        showWithButtons(activity,title,content,activity.getResources().getString(R.string.btn_cancel),activity.getResources().getString(R.string.btn_sure),inputType,justChinese,callback);
    }

    public static void showWithButtons(final Activity activity, final String title, final String content, final String cancelButton, final String sureButton, final int inputType ,final boolean justChinese,EditTextCallback callback) {
        EditTextDialog editTextDialog = new EditTextDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The content text is stored under the key "context", which initView reads back.
        bundle.putString("context", content);
        bundle.putString("leftbtn",cancelButton);
        bundle.putString("rightbtn",sureButton);
        bundle.putBoolean("justChinese",justChinese);
        bundle.putInt("inputType",inputType);
        editTextDialog.callback = callback;
        editTextDialog.setArguments(bundle);
        editTextDialog.showFragment(activity, editTextDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edittext_dialog;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        titleView = findTextView(R.id.tv_title);
        contentView = findTextView(R.id.tv_content);
        cancelButton = findButton(R.id.btn_cancel);
        editText = findEditText(R.id.edit);
        sendButton = findButton(R.id.btn_send);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        titleView.setText(title);
        String content = bundle.getString("context");
        // Null or empty content hides the message view.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        cancelButton.setText(bundle.getString("leftbtn"));
        sendButton.setText(bundle.getString("rightbtn"));
        int inputType = bundle.getInt("inputType");
        editText.setInputType(inputType);
        if(bundle.getBoolean("justChinese")){
            // Chinese-only mode also caps the text at 6 characters, and setFilters replaces any
            // filters set in the layout.
            editText.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(6)});
        }
        // The keyboard opens 500 ms after initView, and because showKeyboard also installs the
        // Done listener, Done does not send until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        },500);
    }

    /**
     * Rejects an insertion as a whole: if any inserted char fails Pinyin.isChinese, returning the
     * empty string drops the entire chunk, so pasting one Chinese char with one Latin letter
     * inserts neither. Returning null keeps the input, and deletions pass because their source
     * range is empty.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Pinyin.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Without a callback, as after the fragment is recreated, either button just closes the dialog.
                if(callback == null || callback.onCancel())
                    removeFragment();
                break;
            case R.id.btn_send:
                // Sends the text with surrounding whitespace trimmed; a false return keeps the
                // dialog open, for example to show a validation error.
                if(callback == null || callback.onSend(editText.getText().toString().trim()))
                    removeFragment();
                break;
        }
    }

    @Override
    protected void release() {

    }

    public interface EditTextCallback {
        boolean onCancel();
        boolean onSend(String input);
    }

    /**
     * The field is made focusable and given focus first, since showSoftInput opens the keyboard
     * only for the view that holds focus.
     */
    public void showKeyboard() {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }
        // Done on the keyboard sends the trimmed text and, like the send button, closes the dialog
        // unless onSend returns false.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
                    if(callback == null || callback.onSend(editText.getText().toString().trim())){
                        removeFragment();
                    }
                    // Returning true consumes Done; any other action returns false and keeps its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }


}
