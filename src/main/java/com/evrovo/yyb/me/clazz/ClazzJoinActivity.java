/*
 * Lets a logged-in user apply to join a class. The screen is reached either from an in-app intent
 * carrying a serialized ClazzInfoBean, or from a VIEW intent whose data carries className and
 * classNo query parameters. Without a session uid it sends the user to login and closes. A link
 * first asks the presenter for the user's current application state, which sets the join button in
 * showApplyState. An in-app entry shows the remarks and enables the button straight away. Joining
 * goes through a name dialog and the presenter, and onJoinApplied then locks the button, posts an
 * event and sends a refresh broadcast.
 */
package com.evrovo.yyb.me.clazz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.base.SplashActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.options.Options;
import com.evrovo.yyb.me.clazz.presenter.ApplyStatePresenter;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.view.ApplyStateView;
import com.evrovo.yyb.message.EditTextDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 申请加入班级，可由班级信息进入或通过链接打开
 */
public class ClazzJoinActivity extends BaseActivity<ApplyStatePresenter> implements ApplyStateView{

    private ApplyStatePresenter applyStatePresenter;
    private Button joinButton;
    private ClazzInfoBean clazzInfo;
    private String clazzNo, clazzName;
    /**
     * Stays null unless showApplyState has run, which only the link path requests. So on in-app
     * entry the button always opens the join dialog.
     */
    private String applyState;

    /**
     * The bean goes into the bundle with putSerializable and is read back with
     * getSerializableExtra under the same key.
     */
    public static Intent createIntent(Context context, ClazzInfoBean clazzInfo) {
        Intent intent = new Intent(context, ClazzJoinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clazzInfoBean", clazzInfo);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Kept so that back and up can tell a link entry (ACTION_VIEW) from an in-app entry.
     */
    private String action;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_join;
    }

    @Override
    protected void initData() {
        joinButton = findButton(R.id.bt_join_clazz);
        joinButton.setOnClickListener(this);
        findTextView(R.id.tv_toolbar_title).setText("班级群信息");
        applyStatePresenter = new ApplyStatePresenter(this);
    }

    @Override
    protected void initListeners() {
        if (UserSession.getUid() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            final Intent intent = getIntent();
            action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                showLoading();
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        clazzName = uri.getQueryParameter("className");
                        // getQueryParameter already removes one layer of URL encoding, and
                        // URLDecoder with UTF-8 removes a second. The encoding error is only
                        // printed.
                        clazzName = URLDecoder.decode(clazzName, "utf-8");
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                    clazzNo = uri.getQueryParameter("classNo");
                }
                // A link brings only the name and number, so the info row is hidden. The
                // application state arrives later in showApplyState or showError.
                findLinearLayout(R.id.rl_clazz_info).setVisibility(View.GONE);
                applyStatePresenter.loadApplyState(clazzNo, UserSession.getUid());
            } else {
                // The in-app path expects the clazzInfoBean extra from createIntent and takes the
                // number, name and remarks from it.
                clazzInfo = (ClazzInfoBean) getIntent().getSerializableExtra("clazzInfoBean");
                clazzNo = clazzInfo.getClazzNo();
                clazzName = clazzInfo.getClazzName();
                joinButton.setText("申请加入");
                joinButton.setClickable(true);
                findTextView(R.id.tv_clazz_info).setText(clazzInfo.getRemarks());
            }
            findTextView(R.id.tv_clazz_no).setText(clazzNo);
            findTextView(R.id.tv_clazz_name).setText(clazzName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join_clazz:
                // State "1" is the one that showApplyState labels as under review. A click in that
                // state only shows a toast; every other state, including null, opens the join
                // dialog.
                if (applyState != null && applyState.equals("1")) {
                    showToast("取消审核");
                } else {
                    showJoinDialog();
                }
                break;
        }
    }

    public void showJoinDialog() {
        // onSend returns false for an empty name after showing a toast. For any other name it
        // starts loading, sends joinClazz with the uid, the typed name and clazzNo, and returns
        // true.
        EditTextDialog.show(this, "我的班级名片", "请使用真实姓名(中文字符)，此群名片只会在本班级显示", 1, true, new EditTextDialog.EditTextCallback() {
            @Override
            public boolean onCancel() {
                return true;
            }

            @Override
            public boolean onSend(String name) {
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空！");
                    return false;
                } else {
                    showLoading();
                    applyStatePresenter.joinClazz(UserSession.getUid(), name, clazzNo);
                    return true;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        if (Intent.ACTION_VIEW.equals(action)) {
            if (item.getItemId() == android.R.id.home) {
                // When the static launch flag on SplashActivity is false, up on a link entry goes
                // to the splash screen instead of the default handling.
                if (!SplashActivity.isLaunched) {
                    returnToSplash();
                    res = true;
                } else {
                    res = super.onOptionsItemSelected(item);
                }
            } else {
                res = super.onOptionsItemSelected(item);
            }
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!SplashActivity.isLaunched) {
                returnToSplash();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void returnToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP brings an existing SplashActivity in the task forward and removes the
        // activities above it. This screen also finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onJoinApplied() {
        // Posts the same integer value 1 event as ClazzInfoActivity.onClazzLeft.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Options.IntValue().setValue(1));
        hideLoading();
        // Puts the button into the same locked, grey "under review" state that showApplyState sets
        // for state "1".
        joinButton.setClickable(false);
        joinButton.setText("审核中");
        joinButton.setBackgroundResource(R.color.gray4);
        setResult(3);
        showToast("申请成功！");
        Intent intent = new Intent();
        // Notifies any receiver registered for this action string that a list should refresh.
        intent.setAction("RECEIVER_REFRESH_LIST");
        sendBroadcast(intent);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        // Only this exact message opens the deleted-class dialog, and confirming that dialog
        // closes the screen. Any other message is shown as a toast.
        if (message.equals("班级已删除"))
            showClazzDeletedDialog();
        else
            showToast(message);
    }

    @Override
    public void showApplyState(ApplyStateBean stateBean) {
        hideLoading();
        applyState = stateBean.getApplyState();
        // States 2 and 3 re-enable joining and explain why in a dialog. States 1, 4 and 5 disable
        // the button and turn it grey. Any other value leaves the button as it was.
        switch (applyState) {
            case "0":
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                break;
            case "1":
                joinButton.setText("审核中");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "2":
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                showApplyStateDialog(2);
                break;
            case "3":
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                showApplyStateDialog(3);
                break;
            case "4":
                joinButton.setText("已有班级，不能加入");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "5":
                joinButton.setText("已申请别的班级");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
        }
    }

    public void showApplyStateDialog(int type) {
        // Type 2 gets the removed title and message; any other value gets the refused title and
        // message.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(type == 2 ? "被删除" : "申请被拒");
        builder.setMessage(type == 2 ? "您已自己退出该班级或被该班级老师删除，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！");
        builder.setPositiveButton("确认", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    public void showClazzDeletedDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("班级被删除");
        builder.setMessage("该班级已被删除！请加入其他班级！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    protected void onStop() {
        finish();
        super.onStop();
    }
}
