/*
 * Lets a user edit either a class's introduction or its name and send both to the server. The
 * caller builds the launch intent with createIntent. initListeners then reads those extras, fills
 * both fields, picks which section is visible from the type extra, and makes the screen read-only
 * unless the current user type is 2 or 4. Pressing complete validates the name and calls
 * updateClazz, whose success path broadcasts a refresh and closes the screen. Cursor visibility is
 * toggled on both fields together: shown on click or focus, hidden just before the request.
 */
package com.evrovo.yyb.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseClazzActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText nameEdit;
    private EditText infoEdit;
    private Button completeButton;
    private LinearLayout nameLayout, noticeLayout;
    /**
     * Copied from the type extra; 0 shows the introduction section, and any other value, including
     * the -1 default when the extra is absent, shows the name section.
     */
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_revise_clazz;
    }

    @Override
    protected void initData() {
        nameEdit = findEditText(R.id.et_clazz_name);
        infoEdit = findEditText(R.id.et_clazz_info);
        completeButton = findButton(R.id.bt_complete);
        nameLayout = findLinearLayout(R.id.ll_clazz_name);
        noticeLayout = findLinearLayout(R.id.ll_clazz_notice);
        // Clicks from the complete button reach onClick below through this activity.
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

        String clazzName = getIntent().getStringExtra("clazzName");
        String clazzInfo = getIntent().getStringExtra("clazzInfo");
        mode = getIntent().getIntExtra("type", -1);

        nameEdit.setText(clazzName);
        infoEdit.setText(clazzInfo);

        nameEdit.setOnFocusChangeListener(this);
        infoEdit.setOnFocusChangeListener(this);

        infoEdit.setOnClickListener(this);
        nameEdit.setOnClickListener(this);

        if (mode == 0) {

            noticeLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);

            setToolbarTitle("班级简介");

        } else {

            nameLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);

            setToolbarTitle("班级名称");
        }

        //权限判断
        final Integer type = UserSession.getUser().getType();
        // Only user types 2 and 4 may edit; everyone else sees the values with no submit button,
        // and the fields cannot take focus, so taps do not open the keyboard.
        if (type != 2 && type != 4) {
            completeButton.setVisibility(View.GONE);
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);//触屏模式点击没反应
            infoEdit.setFocusable(false);
            infoEdit.setFocusableInTouchMode(false);
            infoEdit.setHint("");
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.bt_complete:

                // The name is checked in both modes, so in mode 0, where the name section is
                // hidden, the value prefilled from the clazzName extra must still pass these
                // checks.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("班级名称不能为空！");
                    return;
                }

                // Length is counted after trimming: input " A " becomes "A", which has length 1
                // and is rejected.
                if (name.length() < 2) {
                    showToast("班级名称至少2个字！");
                    return;
                }
                String info = infoEdit.getText().toString().trim();
                // Read from the launch intent at submit time rather than kept in a field.
                String clazzId = getIntent().getStringExtra("clazzId");


                hideCursors();
                // Name and info go in one request whichever section was edited; the section not
                // shown sends the value prefilled from the extras.
                updateClazz(clazzId, UserSession.getUid(), name, info);

                break;

            case R.id.et_clazz_name:
                showCursors();
                break;
            case R.id.et_clazz_info:
                showCursors();
                break;

            default:
                break;
        }

    }

    private void showCursors() {
        nameEdit.setCursorVisible(true);
        infoEdit.setCursorVisible(true);
    }

    private void hideCursors() {
        nameEdit.setCursorVisible(false);
        infoEdit.setCursorVisible(false);
    }

    public void updateClazz(String clazzId, String uid, String name, String info) {
        HttpManager.getInstance().getApiService().modifyClazzInfo(clazzId, uid, name, info).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                showToast("修改成功");
                // 修改班级后通知刷新列表
                Intent intent = new Intent();
                // Broadcast so any receiver registered for this action can reload the class list
                // with the new values.
                intent.setAction("RECEIVER_REFRESH_LIST");
                sendBroadcast(intent);
                finish();
            }

            // Both failure paths leave the screen open with the user's edits, so complete can be
            // pressed again.
            @Override
            public void onBizError(BaseCallModel model) {
                showToast("修改失败");
            }

            @Override
            public void onError(String error) {
                showToast("修改失败");
            }
        });

    }

    /**
     * Keys written here must match those read in initListeners and onClick; type becomes mode.
     */
    public static Intent createIntent(Context context, String clazzName, String clazzInfo, String clazzId, int type) {
        Intent intent = new Intent(context, ReviseClazzActivity.class);
        intent.putExtra("clazzName", clazzName);
        intent.putExtra("clazzInfo", clazzInfo);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("type", type);
        return intent;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only gaining focus shows the cursors; losing focus leaves them as they were.
        if (hasFocus == true) {
            showCursors();
        }
    }
}
