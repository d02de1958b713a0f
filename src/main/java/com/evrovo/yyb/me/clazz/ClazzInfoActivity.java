/*
 * Shows one class's details and the actions on it: editing, notice, members, homework, inviting
 * others, and dissolving or leaving the class. initData binds the views and click listeners and
 * creates the presenter. initListeners reads the class number and id from the intent, starts the
 * class-info load by number and the notice load by id, and relabels the screen for users whose
 * type is not 2 or 4. Presenter callbacks fill in the views, or close the screen with result 3
 * after the class is dissolved or left. Child screens are opened for a result, and
 * onActivityResult reloads the data they may have changed.
 */
package com.evrovo.yyb.me.clazz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.HomeworkActivity;
import com.evrovo.yyb.book.homework.HomeworkListActivity;
import com.evrovo.yyb.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.model.options.Options;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.me.clazz.presenter.ClazzInfoPresenter;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzNoticeBean;
import com.evrovo.yyb.me.clazz.view.ClazzInfoView;
import com.evrovo.yyb.me.clazz.widget.ClazzShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

/*
班级信息
 */
public class ClazzInfoActivity extends BaseActivity implements ClazzInfoView {

    private static final String TAG = ClazzInfoActivity.class.getSimpleName();

    private TextView toolbarTitle, peopleNoView, clazzNoView, noticeView, clazzNameView, clazzInfoView, shareView;
    ClazzShareDialog shareDialog;
    private Button invitationButton;
    private ClazzInfoPresenter clazzInfoPresenter;
    /**
     * clazzName and remarks stay null until showClazzInfo runs. After that they feed the share
     * texts, the copy text and the revise screens.
     */
    private String clazzNo, clazzId, clazzName, remarks, appName;
    private int studentCount;
    private ImageView newIcon;
    private TextView assignHomeworkView;
    private Button dissolveButton;
    /**
     * Read from the session in initListeners. Types 2 and 4 take the teacher branch in every check
     * in this class: homework, history, dialog text, and dissolve versus leave.
     */
    private Integer userType;
    private User user;

    /**
     * newHomework only decides whether newIcon is visible, and only for users whose type is not 2
     * or 4.
     */
    public static Intent createIntent(Context context, boolean newHomework, String clazzNo, String clazzId){
        Intent intent = new Intent(context, ClazzInfoActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("hasNewHomework",newHomework);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_info;
    }

    @Override
    protected void initData() {
        toolbarTitle = findTextView(R.id.tv_toolbar_title);
        peopleNoView = findTextView(R.id.tv_people_no);
        clazzNoView = findTextView(R.id.tv_clazz_no);
        noticeView = findTextView(R.id.tv_notice);
        clazzNameView = findTextView(R.id.tv_clazz_name);
        clazzInfoView = findTextView(R.id.tv_clazz_info);
        // The loading state started here ends in showClazzInfo or showError. The notice callback
        // does not end it.
        showLoading();
        assignHomeworkView = findTextView(R.id.bt_assign_homework);
        assignHomeworkView.setOnClickListener(this);
        invitationButton = findButton(R.id.bt_invitation);
        invitationButton.setOnClickListener(this);
        dissolveButton = findButton(R.id.bt_dissolve_clazz);
        dissolveButton.setOnClickListener(this);
        newIcon = findImageView(R.id.iv_new);
        findRelativeLayout(R.id.rl_clazz_name).setOnClickListener(this);
        findRelativeLayout(R.id.rl_clazz_info).setOnClickListener(this);
        findRelativeLayout(R.id.rl_clazz_members).setOnClickListener(this);
        findRelativeLayout(R.id.rl_history).setOnClickListener(this);
        findLinearLayout(R.id.ll_clazz_notice).setOnClickListener(this);
        shareView = findTextView(R.id.tv_share);
        clazzInfoPresenter = new ClazzInfoPresenter(this);
    }

    /**
     * Shown when the notice load returns null. It is also passed to the notice screen as the
     * current text.
     */
    private String noticeText = "暂无班级消息";

    @Override
    protected void initListeners() {
        user = UserSession.getUser();
        appName = getResources().getString(R.string.app_name);
        clazzNo = getIntent().getStringExtra("clazzNo");
        clazzId = getIntent().getStringExtra("clazzId");
        boolean hasNewHomework = getIntent().getBooleanExtra("hasNewHomework", false);
        Log.d(TAG, clazzId);
        clazzInfoPresenter.loadClazzInfo(clazzNo);
        clazzInfoPresenter.loadClazzNotice(clazzId);
        userType = UserSession.getUser().getType();
        // 类型 2、4 以外的用户显示学生文案
        if (userType != 2 && userType != 4) {
            shareView.setText("分享加入班级邀请或告知同学班级号");
            dissolveButton.setText("退出班级");
            assignHomeworkView.setText("做作业");
            invitationButton.setText("邀请同学加入班级");
            if (hasNewHomework)
                newIcon.setVisibility(View.VISIBLE);
            else
                newIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showClazzInfo(ClazzInfoBean clazzInfo) {
        studentCount = clazzInfo.getStudentCount();
        // Appending an empty string turns the count into text, for example 35 becomes "35".
        peopleNoView.setText(studentCount + "");
        clazzName = clazzInfo.getClazzName();
        clazzNameView.setText(clazzName);
        remarks = clazzInfo.getRemarks();
        // The class number shown comes from the intent, not from the loaded bean.
        clazzNoView.setText("班级号：" + clazzNo);
        toolbarTitle.setText(clazzName);
        clazzInfoView.setText(remarks);
        hideLoading();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onClazzDismissed() {
        hideLoading();
        showToast("解散成功！");
        setResult(3);
        finish();
    }

    @Override
    public void showClazzNotice(ClazzNoticeBean classNotice) {
        // A null notice keeps the previous noticeText: the default on the first load, or the last
        // loaded content on later reloads.
        if (classNotice != null) {
            noticeText = classNotice.getContent();
        }
        noticeView.setText(noticeText);
    }

    @Override
    public void onClazzLeft() {
        // Posts an integer value 1 on the default EventBus for any subscriber before the screen
        // closes. ClazzJoinActivity posts the same value after a successful application.
        EventBus.getDefault().post(new Options.IntValue().setValue(1));
        hideLoading();
        showToast("退出成功！");
        setResult(3);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Uses the user captured in initListeners. Its type chooses the teacher or student
        // destination below.
        Integer type = user.getType();
        switch (v.getId()) {
            case R.id.bt_assign_homework://布置作业；做作业
                if (type == 2 || type == 4)
                    startActivity(HomeworkActivity.createIntent(this, UserSession.getBookInfo(), false));
                else
                    startActivity(StudentHomeworkListActivity.createIntent(this, false));
                break;
            case R.id.bt_invitation:
                showShareDialog();
                break;
            case R.id.rl_clazz_name:
                // The name row and the info row both open the revise screen with request code 0
                // and differ only in the last argument. Either return reloads the class info.
                startActivityForResult(ReviseClazzActivity.createIntent(this, clazzName, remarks, clazzId, 1),0);
                break;
            case R.id.rl_clazz_info:
                startActivityForResult(ReviseClazzActivity.createIntent(this, clazzName, remarks, clazzId, 0),0);
                break;
            case R.id.ll_clazz_notice:
                // Request code 1 makes onActivityResult reload the notice by clazzId.
                startActivityForResult(ClazzNoticeActivity.newIntent(this, clazzId, noticeText),1);
                break;
            case R.id.rl_clazz_members:
                // Request code 2 has no branch of its own in onActivityResult. Only the resultCode
                // 0 check there can reload after the members screen.
                startActivityForResult(ClazzMembersActivity.newIntent(this, clazzNo, clazzId), 2);
                break;
            case R.id.rl_history:
                if (type == 2 || type == 4)
                    startActivity(HomeworkListActivity.createIntent(this, UserSession.getBookInfo(), clazzId));
                else
                    startActivity(StudentHomeworkListActivity.createIntent(this, true));
                break;
            case R.id.bt_dissolve_clazz:
                showDissolveDialog();
                break;
        }
    }

    private void showShareDialog() {
        // Builds the share dialog from the app name, an invitation text and a formatted join
        // address. The address carries the class name, the class number, the user's display name
        // and photo. The class name and display name are each passed through CommonUtils.encode
        // twice, and the display name falls back to the login name when the name is empty. The
        // share listener callbacks do nothing.
        User user = UserSession.getUser();
        shareDialog = ClazzShareDialog.newInstance(
                appName,
                appName + "班级号:" + clazzNo + "。同学们快加入我的" + appName + "【" + clazzName + ",完成老师布置的作业",
                String.format("http://classroom.example//join?className=%1$s&classNo=%2$s&userName=%3$s&userHeadImage=%4$s",
                        CommonUtils.encode(CommonUtils.encode(clazzName)), clazzNo, CommonUtils.encode(CommonUtils.encode(TextUtils.isEmpty(user.getName()) ? user.getLoginName() : user.getName())),user.getPhoto()),
                "",
                user.getType(),
                new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Copy puts a plain-text invitation with the app name, class name and number on the
        // clipboard, then dismisses the dialog and confirms with a toast.
        shareDialog.setCopyCallback(new ClazzShareDialog.CopyCallback() {
        @Override
        public void onCopy() {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", "【邀请】同学们快加入我的" + appName + "【" + clazzName + "】班级号：" + clazzNo + ",完成老师布置的作业");
            clipboard.setPrimaryClip(clip);
            shareDialog.dismiss();
            showToast("复制成功！");
        }
    });
        shareDialog.show(getFragmentManager(),"shareDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 reloads the class info and request code 1 reloads the notice. A
        // resultCode of 0 also reloads the info for any request, so a return with request code 0
        // and result code 0 starts two identical loads.
        if (requestCode == 0)
            clazzInfoPresenter.loadClazzInfo(clazzNo);
        if (requestCode == 1)
            clazzInfoPresenter.loadClazzNotice(clazzId);
        if (resultCode == 0)
            clazzInfoPresenter.loadClazzInfo(clazzNo);
        // Every result is also forwarded to the share dialog, once it has been created, so its
        // share flow receives returns from the share screens.
        if (shareDialog!=null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showDissolveDialog() {
        // The title, the message and the action on confirm all depend on userType. dismissClazz is
        // keyed by clazzNo and leaveClazz by clazzId. The outcome arrives in onClazzDismissed,
        // onClazzLeft or showError, and each of them ends the loading state started in the click
        // handler.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(userType == 2 || userType == 4 ? "解散班级" : "退出班级");
        builder.setMessage("您确认要" + (userType == 2 || userType == 4 ? "解散" : "退出") + "此班级吗？此操作不可恢复");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                if (userType == 2 || userType == 4)
                    clazzInfoPresenter.dismissClazz(UserSession.getUid(), clazzNo);
                else
                    clazzInfoPresenter.leaveClazz(UserSession.getUid(), clazzId);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(true);
        builder.create().show();
    }
}
