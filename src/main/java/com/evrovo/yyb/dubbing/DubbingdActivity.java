/*
 * Shows one picture-dubbing item with its list of user dubbings, acting as the view side of
 * DubbingPresenter: requests go out through the presenter and answers come back through the
 * DubbingView methods. initData reads the item and sets up the RecyclerView and pull-to-refresh.
 * initListeners asks for the picture list, and showPictureList then requests the user list, which
 * showUserList puts into a new DubbingAdapter. Later pages arrive through appendUserList. Likes
 * change the row before the server answers, and showLikeFailed undoes that change. Completed
 * shares raise the count in showShared, and searchKeyword is shared by refresh, search and paging.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.dubbing.model.DubbingPresenter;
import com.evrovo.yyb.dubbing.model.DubbingView;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：看图配音详情
 */
public class DubbingdActivity extends BaseActivity<DubbingPresenter> implements DubbingView {

    /**
     * Request code for every screen this activity opens for a result; a RESULT_OK reply with this
     * code reloads the list.
     */
    private final int ACTION_DETAILS = 0;
    private final int ACTION_COMMENTS = 1;
    private Button originalButton;
    private Button userListButton;
    private PullDownListView pullDownView;
    /**
     * Read once in initData from the item extra; its id keys every presenter request.
     */
    private KanTuPeiYinListItem listItem;
    private DubbingAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Null until showPictureList runs, and passed unchanged to the details screens.
     */
    private List<KanTuPeiYinPictureItem> pictureItems;
    private boolean showOriginal;
    private DubbingAdapter.DubbingActionListener itemListener;
    private RecyclerView recyclerView;
    private String searchKeyword = "";
    /**
     * Kept after sharing starts so onActivityResult can hand results with other request codes to
     * it.
     */
    ShareDialog shareDialog;//分享

    /**
     * The extra key "item" must match the one read in initData.
     */
    public static Intent createIntent(Context context, KanTuPeiYinListItem listItem) {
            Intent intent = new Intent(context, DubbingdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", listItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dubbing;
    }

    @Override
    protected void initData() {
        listItem = this.getIntent().getParcelableExtra("item");
        // The item extra must be present, and its name becomes the toolbar title.
        setToolbarTitle(listItem.getName());
        presenter = new DubbingPresenter(UserSession.getUid(), this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);//设置布局
        // With no item animator, notifyItemChanged redraws rows without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));//添加分割线
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms and is skipped if the activity is finishing by then.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A pull-to-refresh keeps the current searchKeyword.
                        presenter.refresh(listItem.getId(), searchKeyword);
                    }
                }, 500);
            }
        });
        initViews();
    }

    @Override
    protected void initListeners() {
        // The picture list is loaded first; the user list is requested only after it arrives, in
        // showPictureList.
        presenter.loadPictureList(listItem.getId());
    }

    private void initViews() {
        originalButton = (Button) findViewById(R.id.dubbed_user_original_btn);
        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Original dubbing: both flags are true and no user item is passed.
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this, true,true, listItem, pictureItems, null);
                startActivityForResult(intent, ACTION_DETAILS);
            }
        });

        userListButton = (Button) findViewById(R.id.dubbed_user_list_btn);
        //网络可用情况下，才显示配音榜按钮
        if (CommonUtils.isNetworkAvailable(this)) {
            // Checked once at setup; without a network the button keeps the visibility set in the
            // layout.
            userListButton.setVisibility(View.VISIBLE);
        }
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Competition items show the contact dialog first. Other items go straight to the
                // details screen through openDubbingPage.
                if (listItem.isCompetition()) {
                    DubbingContactInfoDialog.show(DubbingdActivity.this, listItem, 0);
                } else {
                    openDubbingPage();
                }
            }
        });

        itemListener = new DubbingAdapter.DubbingActionListener() {

            @Override
            public void onLikeClick(int position) {
                KanTuPeiYinUserItem item = adapter.getUserItem(position);
                if (item == null || item.isLike()) {
                    return;
                }
                // The like count and flag are changed locally right away. showLikeFailed
                // reverses exactly this change for a position.
                presenter.addLike(position, item.getUserId(), listItem.getId());
                item.setLikesTimes(item.getLikesTimes() + 1);
                item.setLike(true);
                adapter.setUserItem(position, item);
                adapter.notifyItemChanged(position);

            }

            @Override
            public void onShareClick() {
                // The share text names the current user, the link carries the dubbing id and the
                // user id, and the item's cover image goes with it.
                shareDialog = ShareDialog.newInstanceWithListener(listItem.getName(), "配音人：" + UserSession.getUser().getName() + "\n快来为我点赞吧！", "http://dubbing-share.example//dubbing.html?dubbingId=" + listItem.getDubbingId() + "&userId=" + UserSession.getUid(), listItem.getCoverImage(), new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Only a completed share earns the share point rule and records the share
                        // through the presenter; errors and cancels do nothing.
                        triggerPointRule(PointRuleEnum.eFinishPictureBookShare);
                        presenter.addShare(UserSession.getUid(), listItem.getDubbingId());
                    }

                    @Override
                    public void onError(UiError uiError) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                shareDialog.showFragment(DubbingdActivity.this, shareDialog);
            }

            @Override
            public void onSearch(String keyword) {
                // The keyword is kept in searchKeyword, so later refreshes and next-page loads use
                // it too.
                searchKeyword = keyword;
                presenter.refresh(listItem.getId(), searchKeyword);
            }

            @Override
            public void onUserClick(int position) {
                KanTuPeiYinUserItem item = adapter.getUserItem(position);
                Intent intent = DubbingCommentsActivity.createIntent(DubbingdActivity.this, listItem, item, position);
                // Also uses ACTION_DETAILS, so a RESULT_OK reply with data from the comments
                // screen reloads the list too.
                startActivityForResult(intent, ACTION_DETAILS);
            }

            @Override
            public void onItemClick(int position) {
                KanTuPeiYinUserItem item = adapter.getUserItem(position);
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this, true,false, listItem, pictureItems, item);
                startActivityForResult(intent, ACTION_DETAILS);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ACTION_DETAILS reloads the list with the current keyword, but only on RESULT_OK with
        // data. Any other request code goes to the share dialog if one was opened.
        switch (requestCode) {
            case ACTION_DETAILS:
                if (resultCode == RESULT_OK && data != null) {
                    presenter.refresh(listItem.getId(), searchKeyword);
                }
                break;
            default:
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void showPictureList(boolean showOriginal, List<KanTuPeiYinPictureItem> pictureItems) {
        this.pictureItems = pictureItems;
        this.showOriginal = showOriginal;
        // The original button is only made visible here and is never hidden again.
        if (showOriginal) {
            originalButton.setVisibility(View.VISIBLE);
        }
        // A loading indicator is shown before the user list request.
        AppUtils.showLoading(this);
        presenter.refresh(listItem.getId(), searchKeyword);
    }

    @Override
    public void showUserList(KanTuPeiYinUserItem userItem, int total, List<KanTuPeiYinUserItem> userItems) {
        // Each call rebuilds the adapter from scratch, so one path handles the first load,
        // refreshes, searches and returns from the detail screens.
        pullDownView.setRefreshing(false);
        // A null or empty list turns off paging and is replaced by an empty list, so the adapter
        // can still be built.
        if (userItems == null || userItems.size() == 0) {
            pullDownView.setOnLoadListener(null);
            userItems = new ArrayList<KanTuPeiYinUserItem>();
        } else {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    if(adapter!=null){
                        // When the list is idle or not in a layout pass, a redraw and a scroll to
                        // the last row are posted to run later instead of inside the current pass.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                || !recyclerView.isComputingLayout()) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                }
                            });
                        }
                    }
                    // The next page is requested 500 ms later, with the current searchKeyword.
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            presenter.loadNextPage(listItem.getId(), searchKeyword);
                        }
                    }, 500);
                }
            });
        }
        // The adapter receives the user's own item, the total and the keyword along with the rows.
        adapter = new DubbingAdapter(this, listItem, userItems, userItem, total, itemListener, searchKeyword);
        recyclerView.setAdapter(adapter); //添加数据
    }

    @Override
    public void showUserAudioList(boolean isSubmit, List<KanTuPeiYinUserAudioItem> audioItems) {
    }

    @Override
    public void appendUserList(List<KanTuPeiYinUserItem> userItems) {
        // An empty page ends paging by removing the load listener and shows the all-loaded toast.
        // Otherwise the rows are appended and the list is redrawn.
        pullDownView.setLoading(false);
        if (userItems.size() > 0) {
            for (KanTuPeiYinUserItem item : userItems) {
                adapter.addUserItem(item);
            }
            adapter.notifyDataSetChanged();
        } else {
            pullDownView.setOnLoadListener(null);
            CommonUtils.showToastIfNotEmpty(this, "已加载全部内容~");
        }
    }

    @Override
    public void showLiked(int position) {
        // Counts were already raised in onLikeClick, so success only triggers the like point rule.
        triggerPointRule(PointRuleEnum.eLike);//点赞
    }

    @Override
    public void showUploaded(final int position, String mp3File, String pictureId) {
    }


    @Override
    public void showLikeFailed(int position) {
        // Undoes onLikeClick's change at the same position, e.g. 6 likes go back to 5 and the flag
        // is cleared.
        KanTuPeiYinUserItem item = adapter.getUserItem(position);
        item.setLikesTimes(item.getLikesTimes() - 1);
        item.setLike(false);
        adapter.setUserItem(position, item);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showSubmitted() {

    }


    public void openDubbingPage() {
        // Opened with the first flag false and no user item, unlike the original button.
        Intent intent = DubbingDetailsActivity.newIntent(this, false,false, listItem, pictureItems, null);
        startActivityForResult(intent, ACTION_DETAILS);
    }

    @Override
    public void showShared() {
        // Ignored once finishing. Otherwise the adapter's myItem gets one more share and adapter
        // row 1 is redrawn.
        if(isFinishing()){
            return;
        }
        if (adapter.myItem != null) {
            adapter.myItem.setShareTimes(adapter.myItem.getShareTimes()+1);
            adapter.notifyItemChanged(1);
        }
    }
}
