/*
 * Lists the members of one class and lets the user switch between server order and name order;
 * users of type 2 or 4 can also select and delete members. The popup built in initData offers sort
 * and delete rows. Choosing delete puts the adapter into selection mode, turns the more button
 * into a delete button and collects tapped positions in selectedPositions. Confirming sends the
 * selected member ids to ClazzMemberPresenter; onMembersRemoved then leaves delete mode and
 * reloads. While delete mode is active, back and toolbar items leave it instead of closing the
 * screen.
 */
package com.evrovo.yyb.me.clazz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.clazz.adapter.ClazzMemberAdapter;
import com.evrovo.yyb.me.clazz.presenter.ClazzMemberPresenter;
import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;
import com.evrovo.yyb.me.clazz.view.ClazzMemberView;
import com.evrovo.yyb.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 班级成员
 */

public class ClazzMembersActivity extends BaseActivity implements ClazzMemberView {
    private static final String TAG = ClazzMembersActivity.class.getSimpleName();
    private MyRecyclerView memberList;
    private ClazzMemberAdapter memberAdapter;
    private List<ClazzMemberBean.ListBean> members;
    /**
     * Checked adapter positions in tap order; a position appears at most once because a second tap
     * removes it.
     */
    private Vector<Integer> selectedPositions = new Vector<>();
    private ImageView moreButton;
    private PopupWindow popupWindow;
    private TextView sortText;
    /**
     * True while members are in server order, so the next sort tap sorts by name; reset to true on
     * every load.
     */
    private boolean sortByName = true;
    /**
     * Copy of the server order taken just before sorting, so the following tap can restore it.
     */
    private List<ClazzMemberBean.ListBean> originalMembers;
    private ClazzMemberPresenter memberPresenter;
    private String clazzNo;
    public static boolean needRefresh = false;
    /**
     * While true, the more button deletes the selection and back or toolbar items exit selection.
     */
    private boolean inDeleteMode;
    private LinearLayout deleteButton;

    public static Intent newIntent(Context context, String clazzNo, String clazzId) {
        Intent intent = new Intent(context, ClazzMembersActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", clazzId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_members;
    }

    @Override
    protected void initData() {
        needRefresh = false;
        initPopupWindow();
        memberList = findMyRecyclerView(R.id.recyclerview);
        setToolbarTitle("班级成员");

        moreButton = findImageView(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        // The activity listens for the more button and both popup rows; onClick dispatches by view
        // id.
        moreButton.setOnClickListener(this);
        memberPresenter = new ClazzMemberPresenter(ClazzMembersActivity.this);
    }

    @Override
    protected void initListeners() {
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
        // The result arrives in showMembers or showError.
        memberPresenter.loadClazzMembers(clazzNo);
        originalMembers = new ArrayList<>();
        showEmptyView(memberList, null, "暂无班级成员");
    }

    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        View menu = getLayoutInflater().inflate(R.layout.popupwindow, null);
        sortText = (TextView) menu.findViewById(R.id.tv_sort);
        menu.findViewById(R.id.ll_rank).setOnClickListener(this);

        deleteButton = (LinearLayout) menu.findViewById(R.id.ll_delete);
        Integer type = UserSession.getUser().getType();
        // Only types 2 and 4 see the delete row; for others it is gone, so its listener cannot
        // fire.
        if (type != 2 && type != 4) {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(this);
        setupPopupWindow(menu);
    }

    private void setupPopupWindow(View view) {
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Outside-touchable together with a background drawable, here transparent, lets a tap
        // outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_rank:
                // With no members loaded, the tap only closes the popup. Sorting by name copies
                // the current order first, then sorts members in place by ListBean's natural
                // order. The next tap restores that copy. The label always names the order the
                // next tap will produce.
                if (members != null) {
                    if (sortByName) {
                        originalMembers.clear();
                        originalMembers.addAll(members);
                        Collections.sort(members);
                        sortText.setText("按加入时间排序");
                    } else {
                        members.clear();
                        members.addAll(originalMembers);
                        sortText.setText("按姓名拼音排序");
                    }
                    memberAdapter.notifyDataSetChanged();
                    sortByName = !sortByName;
                }
                popupWindow.dismiss();
                break;
            case R.id.ll_delete:
                // Before the first load there is no adapter to switch, so only the popup closes.
                if (memberAdapter == null) {
                    popupWindow.dismiss();
                    break;
                }
                memberAdapter.toggleSelectionMode();
                moreButton.setBackgroundResource(R.drawable.delete_green);
                inDeleteMode = true;
                // In selection mode each row tap flips the adapter's checked state and adds or
                // removes the position, so tapping the same row twice deselects it.
                memberAdapter.setListener(new ClazzMemberAdapter.OnMemberClickListener() {
                    @Override
                    public void onItemClick(View parent, int position) {
                        memberAdapter.toggleChecked(position);
                        if (selectedPositions.contains(position)) {
                            selectedPositions.remove(Integer.valueOf(position));
                        } else {
                            selectedPositions.add(position);
                        }
                    }
                });
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ib_more:
                if (inDeleteMode) {
                    // With nothing selected, the delete button does nothing.
                    if (selectedPositions.size() != 0) {
                        confirmDeleteMembers();
                    }
                } else {
                    showMorePopup();
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (inDeleteMode) {
            exitDeleteMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        if (inDeleteMode) {
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Undoes what the delete row did: it drops the selection listener, toggles selection mode
     * back, restores the more icon and clears all checks.
     */
    private void exitDeleteMode() {
        memberAdapter.setListener(null);
        memberAdapter.toggleSelectionMode();
        moreButton.setBackgroundResource(R.drawable.more);
        inDeleteMode = false;
        clearSelection();
    }

    private void clearSelection() {
        if (members != null) {
            // Clears the checked flag of every position from 0 up to the member count, then
            // empties the position list and redraws.
            for (int index = 0; index < members.size(); index++) {
                memberAdapter.getCheckedStates().put(index, false);
            }
            selectedPositions.clear();
            memberAdapter.notifyDataSetChanged();
        }
    }

    public void showMorePopup() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The popup is anchored below the toolbar, shifted right by the display width less the
        // popup's width, and raised by 10dp converted to pixels.
        int xOff = point.x - popupWindow.getWidth();
        int yOff = CommonUtils.dpToPx(ClazzMembersActivity.this, 10);
        popupWindow.showAsDropDown(toolbar, xOff, -yOff);
    }

    public void confirmDeleteMembers() {

        ConfirmDialog.show(ClazzMembersActivity.this, "提示", "确认删除所选" + selectedPositions.size() + "人吗?", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                showLoading();

                StringBuilder ids = new StringBuilder();
                // Builds a comma-separated id list in selection order; for example, selected
                // positions [3, 0] give "id3,id0" with no trailing comma.
                for (int index = 0; index < selectedPositions.size(); index++) {
                    ids.append(members.get(selectedPositions.get(index)).getId());
                    if (index < selectedPositions.size() - 1) {
                        ids.append(",");
                    }
                }
                // The class id for deletion comes from the launching intent; the class number is
                // used only for loading.
                String clazzId = getIntent().getStringExtra("clazzId");
                memberPresenter.removeMember(clazzId, ids.toString());
                return true;
            }
        });
    }


    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void showMembers(ClazzMemberBean bean) {
        // A fresh list resets the sort state and label to server order, whatever order was shown
        // before.
        members = bean.getList();
        sortByName = true;
        sortText.setText("按姓名拼音排序");
        // The divider is added only on the first load, because the RecyclerView keeps its
        // decorations while the adapter and layout manager are replaced.
        boolean firstLoad = memberAdapter == null;
        memberAdapter = new ClazzMemberAdapter(members, ClazzMembersActivity.this);
        memberList.setLayoutManager(new MyLinearLayoutManager(ClazzMembersActivity.this));
        memberList.setAdapter(memberAdapter);
        if (firstLoad) {
            memberList.addItemDecoration(new ListDividerDecoration(ClazzMembersActivity.this, 0));
        }
        ((SimpleItemAnimator) memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The title uses the count from the response, not the list size.
        setToolbarTitle("班级成员(" + bean.getCount() + ")");
        hideLoading();
    }

    @Override
    public void onMembersRemoved() {
        hideLoading();
        showToast("删除成功！");
        // Leaves delete mode before reloading, so selections made on the old list do not carry
        // over.
        exitDeleteMode();
        setResult(Activity.RESULT_CANCELED);
        sortByName = true;
        sortText.setText("按姓名拼音排序");
        memberPresenter.loadClazzMembers(clazzNo);
    }
}
