/*
 * Shows the pending requests to join one class and lets the viewer approve or reject each of them.
 * On start the class id and class number are read from the intent, and the presenter is asked for
 * the list. The presenter answers through showApplyStudents, showError or showApplyResult. A
 * decision from the adapter goes to the presenter together with the row position, and the result
 * callback removes that row from applyList, which the adapter also displays. Leaving by back or by
 * the up arrow returns result code 3 to the caller.
 */
package com.evrovo.yyb.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.clazz.adapter.ApplyStudentAdapter;
import com.evrovo.yyb.me.clazz.presenter.ApplyStudentPresenter;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStudentBean;
import com.evrovo.yyb.me.clazz.view.ApplyStudentView;
import com.evrovo.yyb.point.model.PointRuleEnum;

import java.util.List;

public class ApplyStudentActivity extends BaseActivity<ApplyStudentPresenter> implements ApplyStudentAdapter.OnApplyActionListener, ApplyStudentView {

    private String clazzId;
    private String clazzNo;
    private ApplyStudentPresenter applyStudentPresenter;
    private MyRecyclerView recyclerView;
    /**
     * The adapter is built on this same list, so removing an entry here also removes it from what
     * the adapter shows.
     */
    private List<ApplyStudentBean> applyList;
    private ApplyStudentAdapter adapter;

    /**
     * The extras are read back in initListeners under these same keys. clazzId selects the list to
     * load, and clazzNo is sent with every approve or reject decision.
     */
    public static Intent createIntent(Context context, String clazzId, String clazzNo) {
        Intent intent = new Intent(context,ApplyStudentActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("clazzNo", clazzNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_student;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));
        applyStudentPresenter = new ApplyStudentPresenter(this);
        setToolbarTitle("加入班级信息");
    }

    @Override
    protected void initListeners() {
        // Extras are read here rather than in initData, so the presenter built there exists
        // before the first load is started.
        clazzId = getIntent().getStringExtra("clazzId");
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
       applyStudentPresenter.loadApplyStudents(clazzId);
    }

    @Override
    public void showApplyStudents(List<ApplyStudentBean> applyStudentlist) {
        hideLoading();
        applyList = applyStudentlist;
        // The adapter and layout manager are rebuilt on every load; the divider is added once in
        // initData.
        adapter = new ApplyStudentAdapter(this,applyList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        showEmptyView(recyclerView,"暂无申请信息", null);
    }

    @Override
    public void showError(String message) {
        // This error text is handled like a finished approval: it shows the success toast and
        // reloads the list for clazzId, and showApplyStudents then rebuilds the rows. Any other
        // message is shown as it stands and ends the loading state.
        if ("已加入别的班级".equals(message)) {
            showToast("审批成功！");
            applyStudentPresenter.loadApplyStudents(clazzId);
        } else {
            showToast(message);
            hideLoading();
        }
    }

    @Override
    public void showApplyResult(String applyState, int position, boolean isDeleted) {
        showToast("审批成功！");
        hideLoading();
        // Only an approval ("2") on a row that was not deleted triggers the join-class point rule.
        // For example, a refusal "3", or "2" with isDeleted true, skips it.
        if ("2".equals(applyState) && !isDeleted)  // 用户同意加入班级
        triggerPointRule(PointRuleEnum.eJoinClazz);
        // position is the row index that came in through onApprove or onRefuse. Removing it shifts
        // every later row up by one, and the full data-set refresh then rebinds the remaining rows
        // at their new indices.
        if(applyList != null)
        applyList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onApprove(String studentId, int position) { // "2" 表示同意
        // studentId is passed through unchanged; the third argument is the decision sent to the
        // server.
        applyStudentPresenter.checkStudentInClazz(studentId,clazzNo,"2",position);
    }

    @Override
    public void onRefuse(String studentId,int position) { // "3" 表示拒绝
        applyStudentPresenter.checkStudentInClazz(studentId,clazzNo,"3",position);
    }

    @Override
    public void onBackPressed() {
            // Back returns the same result code 3 as the up arrow in onOptionsItemSelected.
            setResult(3);

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFinished = false;
        // The up arrow is consumed here and returns true; every other item is left to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
                setResult(3);
                finish();
                isFinished = true;
        } else {
            isFinished = super.onOptionsItemSelected(item);
        }
        return isFinished;
    }
}
