/*
 * Shows the profile tab as one recycler list whose rows buildItems assembles from the current
 * UserSession user and the last known sign-in points. Showing the tab or pulling to refresh asks
 * MainActivity to reload points, and updateSignPoint then stops the refresh indicator and writes
 * the new total into the header row. A header tap opens user info for a result, and a return with
 * result code 20 puts the session's user back into the header; a menu row tap starts the screen
 * mapped to that row's menu id. The host activity must be a MainActivity, since several methods
 * cast it.
 */
package com.evrovo.yyb.main.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.expand.cache.VideoManagerActivity;
import com.evrovo.yyb.expand.manager.ExpandCollectActivity;
import com.evrovo.yyb.expand.manager.ExpandHistoryActivity;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.model.listener.BookItemListener;
import com.evrovo.yyb.mall.MallBookListActivity;
import com.evrovo.yyb.me.AboutActivity;
import com.evrovo.yyb.me.CustomerServiceActivity;
import com.evrovo.yyb.me.SettingActivity;
import com.evrovo.yyb.me.ShareActivity;
import com.evrovo.yyb.me.purchased.PurchasedActivity;
import com.evrovo.yyb.me.user.UserInfoActivity;
import com.evrovo.yyb.me.vip.VipActivity;
import com.evrovo.yyb.point.MallActivity;
import com.evrovo.yyb.point.SignActivity;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class ProfileFragment extends BaseFragment {

    private MRecyclerView recyclerView;

    private User user;

    /**
     * Null until updateSignPoint runs; meanwhile buildItems shows 0 points, and menu id 6 passes
     * whatever is here to MallActivity.
     */
    private SignPointInfo signPointInfo; //签到的积分

    // 初始化
    public static Fragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_fragment;
    }

    @Override
    protected void initView(View rootView) {
        // Taken from the session at view creation. buildItems reads the session again rather
        // than this field.
        user = UserSession.getUser();

        // The fragment itself is the listener; onClick acts only on this settings view.
        findView(R.id.profile_set).setOnClickListener(this);

        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setBackgroundResource(R.color.white);
        // No item animator, so changes to the header row are not animated.
        recyclerView.setItemAnimator(null);
        // A pull to refresh asks MainActivity to reload points. The refresh indicator is
        // cleared again in updateSignPoint.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                ((MainActivity) activity).refreshPoint();
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {

            }

            @Override
            public void onLoadMore() {

            }
        });

        // Must come after recyclerView is found, because setupRecyclerView and buildItems use it
        // straight away.
        setupRecyclerView();
    }

    /**
     * recyclerView and adapter may still be null if this runs before initView, hence the checks.
     * Only row 0 changes, and buildItems always builds that row as the header. signPointInfo
     * must not be null once the adapter exists.
     */
    public void updateSignPoint(SignPointInfo signPointInfo) {
        if(recyclerView != null) {
            recyclerView.refreshComplete();
        }

        this.signPointInfo = signPointInfo;
        if(adapter != null) {
            // setPoint returns the same header item, so the row is changed in place and then
            // passed to updateItem; a getUserPoint of 120 makes the header show 120.
            adapter.updateItem(0, adapter.getItem(0).setPoint(signPointInfo.getUserPoint()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_set) {
            startActivity(SettingActivity.createIntent(activity));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {
        ((MainActivity) activity).refreshPoint();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keys on the result code, not the request code; 20 reloads the user from UserSession into
        // row 0, and any other result leaves the list unchanged. adapter must already exist here.
        switch (resultCode) {
            case 20:
                adapter.updateItem(0, adapter.getItem(0).setUser(UserSession.getUser()));
                break;
            default:
                break;
        }
    }

    private ProfileAdapter adapter;

    @Override
    public void showPointGain(PointRuleEnum pointRuleEnum, int point) {
        super.showPointGain(pointRuleEnum, point);
    }

    private List<ProfileCategoryItem> buildItems() {
        // Stops the refresh indicator before the list is rebuilt.
        recyclerView.refreshComplete();

        User user = UserSession.getUser();
        Integer type = 0;
        if (user != null) {
            type = user.getType();
        }
        // No points yet, so ask for them; the header built below shows 0 until updateSignPoint
        // writes the real value into row 0.
        if (signPointInfo == null) {

            ((MainActivity) activity).refreshPoint();
        }
        // item view types: 2 header, 4 menu, -1 line, -2 margin line
        List<ProfileCategoryItem> list = new ArrayList<>();
        // The header is always row 0; updateSignPoint and the result code 20 branch rely on that
        // position.
        list.add(new ProfileCategoryItem().setItemViewType(2)
                .setTitle("我的")
                .setUser(UserSession.getUser())
                .setPoint(signPointInfo != null ? signPointInfo.getUserPoint() : 0));
        // User types 2 and 4 get menu id 0 (VipActivity), type 1 gets id 1 (PurchasedActivity),
        // and any other type gets neither, so every later row moves up by two.
        if(UserSession.getUser().getType() == 2 || UserSession.getUser().getType() == 4) {
            ProfileMenuItem profileMenuItem = new ProfileMenuItem(0, "教师认证", R.drawable.icon_vip_on);
            list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
            list.add(new ProfileCategoryItem().setItemViewType(-1));
        } else if(UserSession.getUser().getType() == 1) {
            ProfileMenuItem profileMenuItem = new ProfileMenuItem(1, "已购资源", R.drawable.icon_ygzy);
            list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
            list.add(new ProfileCategoryItem().setItemViewType(-1));
        }

        // The rows from here on are the same for every user, each menu id matching a case in the
        // click switch in setupRecyclerView.
        ProfileMenuItem profileMenuItem = new ProfileMenuItem(6, "积分兑换", R.drawable.icon_jf);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-2));
        profileMenuItem = new ProfileMenuItem(9, "每日签到", R.drawable.icon_qd);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-1));
        profileMenuItem = new ProfileMenuItem(2, "我的收藏", R.drawable.icon_favorite);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-2));
        profileMenuItem = new ProfileMenuItem(3, "我的下载", R.drawable.icon_download);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-2));
        profileMenuItem = new ProfileMenuItem(4, "浏览记录", R.drawable.icon_history);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-1));
        profileMenuItem = new ProfileMenuItem(5, "一学书城", R.drawable.icon_yxsc);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-1));
        profileMenuItem = new ProfileMenuItem(7, "帮助与咨询", R.drawable.icon_help);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-2));
        profileMenuItem = new ProfileMenuItem(8, "分享中心", R.drawable.icon_fxzx);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        list.add(new ProfileCategoryItem().setItemViewType(-2));

        list.add(new ProfileCategoryItem().setItemViewType(-2));
        profileMenuItem = new ProfileMenuItem(11, "关于我们", R.drawable.icon_gywm);
        list.add(new ProfileCategoryItem().setItemViewType(4).setProfileMenuItem(profileMenuItem));
        // A type 1 user gets 21 rows: the header, 2 for the type-specific entry and 18 fixed ones;
        // a type with no extra entry gets 19.
        return list;
    }

    /**
     * Creates a new layout manager and adapter on every call, replacing the old ones;
     * onItemRefresh calls back here, so an adapter refresh rebuilds the whole list from the
     * session.
     */
    private void setupRecyclerView() {
        recyclerView.refreshComplete();

        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));

        adapter = new ProfileAdapter(activity, buildItems(), new BookItemListener() {
            @Override
            public void onItemRefresh(int position) {
                setupRecyclerView();
            }

            @Override
            public void onBannerClick(BannerItem item) {

            }

            @Override
            public void onMenuClick(int position, int menuPosition) {
                // Only menuPosition 0 inside the header row does anything, opening settings just
                // as the profile_set view does.
                if (adapter.getItemViewType(position) == 2 &&
                        menuPosition == 0) {
                    startActivity(SettingActivity.createIntent(activity));
                }
            }

            @Override
            public void onTitleRightClick(int groupPosition) {

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(adapter.getItemViewType(position) == 2) {
                    // Started for a result with code 20; onActivityResult reloads the header when
                    // that same value comes back as the result code.
                    startActivityForResult(UserInfoActivity.buildIntent(activity), 20);
                } else if(adapter.getItemViewType(position) == 4) {
                    // Ids come from buildItems; an id without a case does nothing.
                    switch(adapter.getItem(position).getProfileMenuItem().getId()) {
                        case 0:
                            startActivity(VipActivity.newIntent(activity));
                            break;
                        case 1:
                            startActivity(PurchasedActivity.newIntent(activity));
                            break;
                        case 2:
                            startActivity(ExpandCollectActivity.getStartIntent(activity));
                            break;
                        case 3:
                            startActivity(VideoManagerActivity.createIntent(activity));
                            break;
                        case 4:
                            startActivity(ExpandHistoryActivity.getStartIntent(activity));
                            break;
                        case 5:
                            startActivity(MallBookListActivity.createIntent(activity));
                            break;
                        case 6:
                            // Hands over signPointInfo, which is still null if points have not
                            // arrived yet.
                            startActivity(MallActivity.createIntent(activity, signPointInfo));
                            break;
                        case 7:
                            startActivity(CustomerServiceActivity.createIntent(activity));
                            break;
                        case 8:
                            startActivity(ShareActivity.createIntent(activity));
                            break;
                        case 9:
                            startActivity(SignActivity.newIntent(activity, null));
                            break;
                        case 10:
                            startActivity(WebViewActivity.createIntent(activity, "友情链接",
                                    ServerUrls.getFriendlyLinkUrl(),false,true,-1));
                            break;
                        case 11:
                            startActivity(AboutActivity.newIntent(activity));
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
