/*
 * Full-screen form for editing one text value. The caller builds the Intent with a title, a
 * starting value, an optional input type and length limit, and an EditListener. The listener lives
 * in a static field rather than the Intent, so the last factory call decides which listener this
 * screen uses. On submit, the text goes to validate and, only if that returns true, to onSubmit
 * before the screen closes.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

public class SimpleEditActivity extends BaseActivity {

    public interface EditListener {
        boolean validate(String value);

        void onSubmit(String value);
    }

    String hint = "";

    private TextView label;
    private EditText editText;
    private Button submitButton;
    /**
     * Static, so one listener is shared by every instance, and each factory call replaces it.
     */
    private static EditListener listener;

    public static Intent createIntent(Context context, String title, String value, String tips, EditListener editListener) {
        Intent intent = new Intent(context, SimpleEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("tips", tips);
        listener = editListener;
        return intent;
    }

    public static Intent createIntentWithLimit(Context context, String title, String value, String tips,int inputType, int max, EditListener editListener) {
        Intent intent = new Intent(context, SimpleEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("tips", tips);
        intent.putExtra("inputType",inputType);
        intent.putExtra("max",max);
        listener = editListener;
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_activity_edit;
    }

    @Override
    protected void initData() {
        label = (TextView) findViewById(R.id.edit_lable);
        editText = (EditText) findViewById(R.id.edit);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setToolbarTitle(title);
        label.setText(title);
        editText.setText(intent.getStringExtra("value"));
        editText.setHint(hint);
        editText.setSelection(editText.getText().length());//保证光标始终在最后
        int inputType = intent.getIntExtra("inputType",0);
        // 0, the default, keeps the field's own input type.
        if (inputType != 0){
            editText.setInputType(inputType);
        }
        // -1, the default, means no length limit; any other value installs a LengthFilter capping
        // the text, so a max of 20 stops input at 20 characters.
        int max = intent.getIntExtra("max",-1);
        if (max != -1){
            InputFilter[] filters = {new InputFilter.LengthFilter(max)};
            editText.setFilters(filters);
        }

        // The keyboard toggle waits 200 ms, giving the screen time to lay out and focus the field
        // before the soft input is toggled open.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_submit) {
            String value = editText.getText().toString();

            // When validate rejects the text, or no listener is set, the screen stays open and
            // nothing is submitted.
            if(listener != null && listener.validate(value)) {
                listener.onSubmit(value);
                finish();
            }
        }
    }
}
