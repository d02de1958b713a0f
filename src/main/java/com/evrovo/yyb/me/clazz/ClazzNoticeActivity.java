/*
 * Shows a class notice passed in the intent and lets users of type 2 or 4 edit and publish it; for
 * other types the field is read-only and the publish button is hidden. Publishing trims the text,
 * refuses it when empty, and sends the uid, the content and the intent's class id through the API
 * service. A true success flag closes the screen; otherwise a toast reports the failure.
 */
package com.evrovo.yyb.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONException;

/**
 * 班级消息
 */


public class ClazzNoticeActivity extends BaseActivity {
    private EditText contentEdit;
    private Button submitButton;
    private String clazzId;

    public static Intent newIntent(Context context, String clazzId, String content) {
        Intent intent = new Intent(context, ClazzNoticeActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_notice;
    }

    @Override
    protected void initData() {
        findTextView(R.id.tv_toolbar_title).setText("班级消息");
        submitButton = findButton(R.id.bt_complete);
        submitButton.setOnClickListener(this);
        contentEdit = findEditText(R.id.et_clazz_notice);
        Integer type = UserSession.getUser().getType();
        if (type != 2 && type != 4) {
            submitButton.setVisibility(View.GONE);
            // Turning off both focus modes keeps the cursor and keyboard away, so viewers can read
            // but not edit.
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
        }

    }

    @Override
    protected void initListeners() {
        // Both extras come from newIntent; a null content leaves the field empty.
        clazzId = getIntent().getStringExtra("clazzId");
        String content = getIntent().getStringExtra("content");
        contentEdit.setText(content);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                // Trimmed, so input made only of whitespace counts as empty.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("内容不能为空！");
                    return;
                }

                HttpManager.getInstance().getApiService().publishClazzNotice(UserSession.getUid(), content, clazzId).enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Only a true success flag closes the screen; otherwise it stays open with
                        // the text kept for another try.
                        if (baseCallModel.success) {
                            showToast("发布成功");
                            finish();
                        } else {
                            showToast("发布失败");
                        }
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        // Business errors show the server's message; transport errors show the
                        // error string.
                        showToast(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
                break;

            default:
                break;
        }
    }

}
