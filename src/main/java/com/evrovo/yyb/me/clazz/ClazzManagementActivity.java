/*
 * Shows the signed-in user's class list and drives creating a class, joining one by number and
 * cancelling a pending application. ClazzListPresenter loads the list for the session uid. Results
 * come back through the ClazzHomeView callbacks, which rebuild the adapter and, for apply state
 * "2" or "3", raise an alert. The adapter reports taps through ClazzListListener: users of type 2
 * or 4 are sent to the create form, and others get a class-number dialog whose lookup ends in
 * showClazzInfo. The list is reloaded when a child screen returns result code 2 or 3, and whenever
 * a RECEIVER_REFRESH_LIST broadcast arrives while the receiver is registered.
 */
package com.evrovo.yyb.me.clazz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.clazz.adapter.ClazzListAdapter;
import com.evrovo.yyb.me.clazz.presenter.ClazzListPresenter;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.me.clazz.view.ClazzHomeView;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级
 */

public class ClazzManagementActivity extends BaseActivity<ClazzListPresenter> implements ClazzListAdapter.ClazzListListener, ClazzHomeView {

    private User user;
    private MyRecyclerView recyclerView;
    /**
     * User type read in initListeners; the values 2 and 4 pick both the management title and the
     * create-class branch of onJoinClick.
     */
    private Integer type;
    /**
     * Latest list from showClazzHome; adapter positions passed to onItemClick and
     * onApplyCountClick index straight into it.
     */
    private List<ClazzListBean> clazzList;
    private ClazzListAdapter adapter;
    /**
     * Apply state from the last load; its clazz id is what the cancel confirmation sends to the
     * presenter.
     */
    private ApplyStateBean applyState;
    /**
     * Only its size and emptiness are used: the size goes to the adapter, and "non-empty" is
     * passed on to ClazzInfoActivity.
     */
    private ArrayList<HomeworkListItem> homeworkList;
    /**
     * Kept so onDestroy can unregister it; it stays null until registerRefreshReceiver runs.
     */
    private BroadcastReceiver refreshReceiver;

    public static Intent newIntent(Context context) {
        return new Intent(context, ClazzManagementActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_management;
    }

    @Override
    protected void initData() {
        // The indicator stays up until showClazzHome or showError hides it.
        showLoading();
        presenter = new ClazzListPresenter(ClazzManagementActivity.this);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(ClazzManagementActivity.this, 0));
    }

    private void registerRefreshReceiver() {
        // Any broadcast with this action reloads the list for the current uid, without showing the
        // loading indicator.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadClazzList(UserSession.getUid());
            }
        };
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("RECEIVER_REFRESH_LIST");
        registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the child's result code and ignores the request code. CreateClazzActivity
        // returns 2 after a successful create. Any child returning 2 or 3 causes a reload, and
        // every other code, including a cancel, is ignored.
        switch (resultCode) {
            case 2:
            case 3:
                //返回时刷新班级列表
                showLoading();
                presenter.loadClazzList(UserSession.getUid());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Reads the presenter created in initData, and must set type before onJoinClick can use
        // it.
        user = UserSession.getUser();
        type = user.getType();
        if (type == 2 || type == 4) {
            findTextView(R.id.tv_toolbar_title).setText("班级管理");
        } else {
            findTextView(R.id.tv_toolbar_title).setText("我的班级");
        }
        // First load; its outcome arrives in showClazzHome or showError.
        presenter.loadClazzList(UserSession.getUid());
        registerRefreshReceiver();
    }

    /**
     * Rebuilds the layout manager and the adapter on every load. The divider decoration is added
     * once in initData.
     */
    @Override
    public void showClazzHome(List<ClazzListBean> list, ApplyStateBean bean, String userName, List<HomeworkListItem> homeworkItems, long nowTime) {
        hideLoading();
        clazzList = list;
        applyState = bean;
        // Apply state "3" or "2" shows the alert for that number. Any other value, a null bean or
        // a null state shows nothing. The isFinishing check keeps a dialog from opening on a
        // closing screen.
        if (bean != null && bean.getApplyState() != null) {
            if (bean.getApplyState().equals("3")) {
                if (!isFinishing()) {
                    showApplyStateAlert(3);
                }
            } else if (bean.getApplyState().equals("2")) {
                if (!isFinishing()) {
                    showApplyStateAlert(2);
                }
            }
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(ClazzManagementActivity.this));
        // A null list casts to null, and the count passed below is then 0.
        this.homeworkList = (ArrayList<HomeworkListItem>) homeworkItems;
        adapter = new ClazzListAdapter(list, bean, userName, ClazzManagementActivity.this, this.homeworkList == null ? 0 : this.homeworkList.size());
        recyclerView.setAdapter(adapter);
        // Taps on the new adapter route back to the ClazzListListener methods of this class.
        adapter.setListener(this);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        // The server message for a deleted class is replaced by a not-found toast; any other
        // message is shown unchanged.
        if (error.equals("班级已删除")) {
            showToast("查无此班级！");
        } else {
            showToast(error);
        }
    }

    @Override
    public void showClazzInfo(ClazzInfoBean bean) {
        hideLoading();
        // The class found by number opens the join screen.
        startActivityForResult(ClazzJoinActivity.createIntent(ClazzManagementActivity.this, bean), 4);
    }

    @Override
    public void onApplyCancelled() {
        showToast("取消申请成功！");
        adapter.getCreateButton().setText("加入班级");
        adapter.getCreateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });
        adapter.getApplyHintView().setVisibility(View.GONE);
    }

    public void showJoinDialog() {
        EditTextDialog.show(ClazzManagementActivity.this, "请输入班级号", "", 2, false, new EditTextDialog.EditTextCallback() {
            @Override
            public boolean onCancel() {
                return true;
            }

            @Override
            public boolean onSend(String content) {
                // Returns false for empty input. Otherwise it starts a lookup and returns true;
                // the lookup answers through showClazzInfo or showError.
                if (TextUtils.isEmpty(content)) {
                    showToast("班级号不能为空！");
                    return false;
                } else {
                    showLoading();
                    presenter.loadClazzDetail(content);
                }
                return true;
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        ClazzListBean bean = clazzList.get(position);
        // The flag is true only when the last load returned at least one homework item.
        Intent intent = ClazzInfoActivity.createIntent(ClazzManagementActivity.this, (homeworkList != null && homeworkList.size() != 0), bean.getClazzNo(), bean.getId());
        // Sets this screen's own result to 3 with the same intent, then starts the child with
        // request code 2.
        setResult(3, intent);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onHomeworkClick(int position) {
    }

    @Override
    public void onApplyCountClick(int position) {
        ClazzListBean bean = clazzList.get(position);
        // Opens the applicant list for the class at this position.
        startActivityForResult(ApplyStudentActivity.createIntent(ClazzManagementActivity.this, bean.getId(), bean.getClazzNo()), 3);
    }

    @Override
    public void onPendingClick() {
        showCancelApplyConfirm();
    }


    public void showApplyStateAlert(int state) {
        // State 2 picks the removed-or-left message; any other value picks the rejected message.
        // showClazzHome passes only 2 or 3.
        AlertDialog.show(ClazzManagementActivity.this, "提示", state == 2 ? "您已被所加入班级老师删除或自己退出了班级，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！", new AlertDialog.ConfirmClickListener() {
            @Override
            public boolean onConfirm() {
                return true;
            }
        });
    }

    public void showCancelApplyConfirm() {

        ConfirmDialog.show(this, "取消申请", "您确认取消申请班级吗？", "取消", "确认", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                // Uses the clazz id from the last load's apply state; success comes back through
                // onApplyCancelled.
                presenter.cancelApply(applyState.getClazzId(), UserSession.getUid());
                return true;
            }
        });
    }

    @Override
    public void onJoinClick() {
        // Types 2 and 4 create a class; every other type joins one by number.
        if (type == 2 || type == 4) {
            Intent intent;

            // A null or empty list opens the create form empty. Otherwise the first class supplies
            // the teacher and school names to prefill.
            if (clazzList == null || clazzList.isEmpty()) {
                intent = CreateClazzActivity.newIntent(ClazzManagementActivity.this, null, null);
            } else {
                intent = CreateClazzActivity.newIntent(ClazzManagementActivity.this, clazzList.get(0).getTeacherName(), clazzList.get(0).getSchoolName());
            }
            // Sets this screen's result to 2 with the create intent. The create screen itself
            // returns 2 on success, which onActivityResult answers with a reload.
            setResult(2, intent);
            startActivityForResult(intent, 1);
        } else {
            showJoinDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Null if initListeners never ran, in which case there is nothing to unregister.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
