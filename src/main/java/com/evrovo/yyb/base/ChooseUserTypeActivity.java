/*
 * Lets the user choose teacher or student during signup and submits the choice. It runs in one of
 * two modes. With a User extra, it sets that user's type and calls loadBinding; with username,
 * password and code extras, it calls loginWithType to register. A confirmation dialog gates
 * submission. The presenter's showUser opens address selection, while finishView goes straight to
 * MainActivity with the push content.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;

/**
 * 注册信息完善
 */

public class ChooseUserTypeActivity extends BaseActivity<LoginPresenter>implements LoginView {

    private LinearLayout teacherLayout;
    private LinearLayout studentLayout;
    /**
     * Stays null until a card is tapped. While it is null, the next button shows an alert instead
     * of the confirmation.
     */
    private User.eUserType selectedType;
    private User user;
    private String pushContent;

    /**
     * Used for an existing user. The push content goes under "push_content", which initData and
     * finishView read.
     */
    public static Intent newIntent(Context context,User user,String pushContent) {
        Intent intent = new Intent(context,ChooseUserTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("user",user);
        bundle.putString("push_content",pushContent);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Used for a new registration. No push content is put, so pushContent stays null on this path.
     */
    public static Intent newRegisterIntent(Context context,String userName,String password,String code){
        Intent intent = new Intent(context,ChooseUserTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userName",userName);
        bundle.putString("password",password);
        bundle.putString("code",code);
        intent.putExtras(bundle);
        return intent;
    }

    private String userName;
    private String password;
    private String code;


    @Override
    protected int getLayoutId() {
        return R.layout.choose_usertype_activity;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initData() {
        presenter = new LoginPresenter(this,this);
        pushContent = getIntent().getStringExtra("push_content");

        // The User extra decides the mode. When it is present, the credential fields stay null,
        // and submitUserType branches on user in the same way.
        if(getIntent().getParcelableExtra("user") != null){
            user = getIntent().getParcelableExtra("user");
        }else{
            userName = getIntent().getStringExtra("userName");
            password = getIntent().getStringExtra("password");
            code = getIntent().getStringExtra("code");
        }

        findButton(R.id.usertype_btn).setOnClickListener(this);
        teacherLayout = findLinearLayout(R.id.usertype_teacher);
        studentLayout = findLinearLayout(R.id.usertype_student);
        teacherLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);

        // With no selection yet this changes nothing, so both cards keep their layout backgrounds.
        refreshTypeSelection();

        if (statusBarFallback) {
            findView(R.id.statusbar).setBackgroundResource(R.color.windowBg);
        }
    }

    @Override
    protected void initListeners() {


    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.usertype_btn) {
            //下一步
            if(selectedType == null){
                AlertDialog.show(this,"","");
            }else {
                // Both buttons return true; only the right one submits.
                ConfirmDialog.show(this, "", "身份确定后不可修改！", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {

                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        submitUserType();
                        return true;
                    }
                });
            }
        } else if( v.getId() == R.id.usertype_teacher) {
            //点击老师
            selectedType = User.eUserType.ETEACHER;
            refreshTypeSelection();
        } else if (v.getId() == R.id.usertype_student) {
            //点击学生
            selectedType = User.eUserType.ESTUDENT;
            refreshTypeSelection();
        }
    }

    // 刷新身份的选中状态
    private void refreshTypeSelection() {
        // Swaps the selected and normal backgrounds between the two cards. A null selection leaves
        // both unchanged.
        if (selectedType == User.eUserType.ETEACHER) {
            teacherLayout.setBackgroundResource(R.drawable.choose_usertype_selected_bg);
            studentLayout.setBackgroundResource(R.drawable.choose_usertype_bg);
        } else if (selectedType == User.eUserType.ESTUDENT) {
            teacherLayout.setBackgroundResource(R.drawable.choose_usertype_bg);
            studentLayout.setBackgroundResource(R.drawable.choose_usertype_selected_bg);
        }
    }

    @Override
    public void finishView() {
        // 跳转到首页
        Intent intent = new Intent(this, MainActivity.class);
        // The push content is forwarded straight from the intent rather than from the field.
        intent.putExtra("push_content",getIntent().getStringExtra("push_content"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onAccountLoggedIn() {

    }


    @Override
    public void showUser(User user) {
        //跳转地址选择页
        startActivity(ChooseAddressActivity.newIntent(this,pushContent,user));
    }

    @Override
    public void showNewUser(User user) {

    }

    @Override
    public void showCompleteInfo(User user) {

    }

    @Override
    public void showHost(Host host) {

    }

    // 提交所选身份：已有用户则修改身份，否则注册
    private void submitUserType() {
        if(user!= null){
            // The type is stored through the enum's key before binding. The loading dialog is
            // shown only on the register branch.
            user.setType(selectedType.getKey());
            presenter.loadBinding(user);
        }else{
            AppUtils.showLoading(this,"");
            presenter.loginWithType(userName, password, selectedType, code);
        }

    }




}
