/*
 * Shows a cancelable dialog with two buttons that both just close it. Opening it triggers the
 * online point rule when the host activity is a BaseActivity, and release broadcasts an alarm
 * action with type 0. It implements LoginView with empty callbacks, so anything the LoginPresenter
 * created in initView reports through that interface is ignored.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.point.model.PointRuleEnum;

public class RestDialog extends BaseDialogFragment<LoginPresenter> implements LoginView {


    public static void show(Activity activity){
        RestDialog dialog = new RestDialog();
        dialog.showFragment(activity, dialog);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * Sends the RECEIVER_ONLINE_ALARM_ACTION broadcast through the host activity with the extra
     * type set to 0.
     */
    @Override
    protected void release() {
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ONLINE_ALARM_ACTION");
        intent.putExtra("type", 0);
        activity.sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rest_dialog;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        presenter = new LoginPresenter(activity, this);
        findView(R.id.rest_btn).setOnClickListener(this);
        findView(R.id.rest_close).setOnClickListener(this);

        // The point rule is triggered each time the view is built, and silently skipped for other
        // activity types.
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).triggerPointRule(PointRuleEnum.eOnline);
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rest_close:
            case R.id.rest_btn:
                removeFragment();
                break;
        }
    }

    /**
     * Empty override, so this dialog applies no width setting of its own here.
     */
    @Override
    public void setDialogWidth() {

    }

    @Override
    public void onAccountLoggedIn() {

    }

    @Override
    public void finishView() {

    }

    @Override
    public void showUser(User user) {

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
}
