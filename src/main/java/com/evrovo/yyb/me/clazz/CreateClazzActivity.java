/*
 * Collects teacher name, school name, class name and optional class info, checks them, and creates
 * the class through the API service for the session uid. newIntent can prefill the teacher and
 * school names, and focus then moves to the first field still to fill. On success the screen
 * returns result 2, shows a toast and finishes; if the response allows it, it also triggers the
 * create-class point rule. On errors it hides the loading indicator and shows a toast.
 */
package com.evrovo.yyb.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.point.model.PointRuleEnum;

import org.json.JSONException;

/**
 * 创建班级
 */


public class CreateClazzActivity extends BaseActivity {
    private Button submitButton;
    private EditText nameEdit, schoolNameEdit, clazzNameEdit, clazzInfoEdit;
    private TextView titleText;

    public static Intent newIntent(Context context, String teacherName, String schoolName) {
        Intent intent = new Intent(context, CreateClazzActivity.class);
        intent.putExtra("name", teacherName);
        intent.putExtra("schoolName", schoolName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_clazz;
    }

    @Override
    protected void initData() {
        submitButton = findButton(R.id.btn_done);
        nameEdit = findEditText(R.id.et_name);
        schoolNameEdit = findEditText(R.id.et_school_name);
        clazzNameEdit = findEditText(R.id.et_clazz_name);
        clazzInfoEdit = findEditText(R.id.et_clazz_info);
        titleText = findTextView(R.id.tv_toolbar_title);
        submitButton.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        String name = getIntent().getStringExtra("name");
        String schoolName = getIntent().getStringExtra("schoolName");
        // Each prefilled name moves focus one field on. With only the teacher name, focus lands on
        // school name; with the school name, with or without the teacher name, it lands on class
        // name.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            schoolNameEdit.requestFocus();
        }
        if (!TextUtils.isEmpty(schoolName)) {
            schoolNameEdit.setText(schoolName);
            clazzNameEdit.requestFocus();
        }
        titleText.setText("创建班级");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // Checks run in form order and stop at the first failure, so only one toast shows.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空！");
                    return;
                }
                String schoolName = schoolNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(schoolName)) {
                    showToast("学校名称不能为空！");
                    return;
                }

                String clazzName = clazzNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(clazzName)) {
                    showToast("班级名称不能为空！");
                    return;
                }
                // Length is counted after trimming: a one-character name such as "A" is refused,
                // and "AB" passes.
                if (clazzName.length() < 2) {
                    showToast("班级名称至少2个字！");
                    return;
                }
                // Class info is optional and may be sent empty.
                String schoolClazzInfo = clazzInfoEdit.getText().toString().trim();
                showLoading();
                createClazz(name, schoolName, clazzName, schoolClazzInfo);
                break;
        }
    }


    private void createClazz(String name, String schoolName, String clazzName, String schoolClazzInfo) {
        // The service takes the class name before the school name, unlike this method's parameter
        // order.
        HttpManager.getInstance().getApiService().createClazz(UserSession.getUid(), name, clazzName, schoolName, schoolClazzInfo).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                hideLoading();
                // Result 2 is what the class list treats as a signal to reload.
                setResult(2);
                showToast("创建成功！");
                // A missing or malformed obj or pointAllow field is only logged, and the screen
                // still finishes.
                try {
                    // Re-parses the string form of obj with fastjson to read pointAllow.
                    JSONObject obj = JSON.parseObject(baseCallModel.obj.toString());
                    boolean pointAllow = obj.getBoolean("pointAllow");
                    if (pointAllow) {
                        triggerPointRule(PointRuleEnum.eCreateClazz);
                    }
                } catch (Exception ex) {
                    LogUtils.logError(Log.getStackTraceString(ex));
                }
                finish();
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                // On either error the screen stays open with the inputs kept, so the user can
                // resubmit.
                hideLoading();
                showToast(baseCallModel.msg);
            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }
        });
    }
}
