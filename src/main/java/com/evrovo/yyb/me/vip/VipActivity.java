/*
 * Shows the teacher-certification center and chooses the visible panel from the user's state. A
 * cached EVIP user goes straight to the VIP panel; anyone else triggers a status check, and
 * showVipStatus reveals the waiting, rejected-with-reason or apply panel for the code it gets.
 * Both apply buttons open ApplyVipActivity, and its result code 20 switches to the waiting panel
 * without asking the server again. The rights list is requested on every path, and its arrival
 * hides the loading indicator.
 */
package com.evrovo.yyb.me.vip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.vip.adapter.VipRightAdapter;
import com.evrovo.yyb.me.vip.model.item.VipRightItem;
import com.evrovo.yyb.me.vip.presenter.VipRightPresenter;
import com.evrovo.yyb.me.vip.view.VipRightView;

import java.util.List;

/**
 *
 * VIP中心页
 */

public class VipActivity extends BaseActivity<VipRightPresenter> implements VipRightView{

    private LinearLayout applyVipLayout;
    private LinearLayout reapplyLayout;
    private LinearLayout waitLayout;
    private LinearLayout vipLayout;

    private MRecyclerView rightsList;

    private TextView loginNameText;
    private TextView applyReasonText;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initData() {
        setToolbarTitle("教师认证");

        applyVipLayout = findLinearLayout(R.id.ll_apply_vip);
        reapplyLayout = findLinearLayout(R.id.ll_reapply_vip);
        waitLayout = findLinearLayout(R.id.ll_wait);
        vipLayout = findLinearLayout(R.id.ll_vip);

        rightsList = findMRecyclerView(R.id.recyclerview);
        rightsList.setLayoutManager(new MyLinearLayoutManager(this));
        applyReasonText = findTextView(R.id.tv_np_apply_reason);

        loginNameText = findTextView(R.id.login_name_tv);

        // Apply and reapply lead to the same form.
        Button applyButton = findButton(R.id.btn_apply_vip);
        applyButton.setOnClickListener(this);
        Button reapplyButton = findButton(R.id.btn_reapply_vip);
        reapplyButton.setOnClickListener(this);

        // Stretches the apply button to the full screen width in pixels.
        int windowWidth = CommonUtils.getScreenWidth(this);
        applyButton.setWidth(windowWidth);
    }

    @Override
    protected void initListeners() {
        presenter = new VipRightPresenter(UserSession.getUid(), this);

        showLoading();
        // The cached type picks the path: only EVIP skips the status query, and a teacher
        // certified since the last visit is found by checkVipStatus and then promoted locally.
        if (UserSession.getUser().getType() == User.eUserType.EVIP.getKey()) {
            vipLayout.setVisibility(View.VISIBLE);
            presenter.loadVipRights();
            showVipPanel();
        } else {
            presenter.checkVipStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_vip:
            case R.id.btn_reapply_vip:
                Intent intent = ApplyVipActivity.newIntent(this);
                // Request code 0 is never checked on return; onActivityResult reacts only to
                // result code 20.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void showVipRights(List<VipRightItem> rightList) {
        // Loading started in initListeners ends here once rights arrive, or in either error
        // callback.
        hideLoading();

        VipRightAdapter adapter = new VipRightAdapter(this, rightList);
        rightsList.setAdapter(adapter);
    }

    /**
     * The switch unboxes type, so it must be non-null; whatever the status, the rights list is
     * requested afterwards.
     */
    @Override
    public void showVipStatus(Integer type, String reason) {
        // 0申请中、1已认证、2认证失败、其他为未申请
        switch (type) {
            // 申请中
            case 0:
                waitLayout.setVisibility(View.VISIBLE);
                break;
            // 已认证
            case 1:
                // Certified users get the VIP panel, and the cached user is promoted by
                // showVipPanel.
                showVipPanel();
                break;
            // 认证失败
            case 2:
                reapplyLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(reason))
                    applyReasonText.setText("驳回原因：" + reason);
                break;
            // 未申请
            default:
                applyVipLayout.setVisibility(View.VISIBLE);
                break;
        }
        presenter.loadVipRights();
    }

    /**
     * Only an ETEACHER user is promoted to EVIP, yet the panel shows for any type; saving to
     * UserSession makes the next visit take the EVIP branch in initListeners.
     */
    private void showVipPanel() {
        User user = UserSession.getUser();
        if (user.getType() == User.eUserType.ETEACHER.getKey()) {
            user.setType(User.eUserType.EVIP.getKey());
            UserSession.setUser(user);
        }

        vipLayout.setVisibility(View.VISIBLE);
        loginNameText.setText(user.getName());
        ImageView photoImageView = findImageView(R.id.photo);
        ImageUtils.loadUrlWithPlaceholder(this, photoImageView, user.getPhoto());
    }

    @Override
    public void showHttpError(HttpErrorItem item) {
        hideLoading();
        showToast(item.getMsg());
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20 is the success code set by ApplyVipActivity; hiding the apply and reapply panels
        // leaves only the waiting panel.
        if (resultCode == 20) {
            applyVipLayout.setVisibility(View.GONE);
            reapplyLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
