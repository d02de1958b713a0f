/*
 * Shows the ranked entries of a writing contest for one grade, together with the current user's
 * own entry, a search box, paging, likes and sharing. WritingPresenter loads pages and answers
 * through the WritingView callbacks. showPageData builds a new adapter on each refresh or search,
 * and showMoreWritings appends to the current one. Likes are shown at once, before the server
 * answers, and onPraiseFailed reverses them through likedItems. Likes made on the detail page
 * arrive as a "RECEIVER_REFRESH" broadcast that repeats the same update. The like state of
 * position 0 and the adapter's self position is kept in step wherever a like is added or undone.
 */
package com.evrovo.yyb.contest.writingcontest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.contest.adapter.WritingContestAdapter;
import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.contest.presenter.WritingPresenter;
import com.evrovo.yyb.contest.view.WritingView;
import com.evrovo.yyb.dubbing.DubbingContactInfoDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写作大赛学生作品主页
 */

public class WritingContestUserLiseActivity extends BaseActivity<WritingPresenter> implements WritingView {

    /**
     * Wraps the list. Its refresh listener calls presenter.refresh, and its load listener,
     * attached in showPageData, calls loadNextPage.
     */
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;

    /**
     * Read from the launching intent in initListeners and sent with every refresh, paging, like
     * and share call.
     */
    private String gradeId;//id
    private String title;

    /**
     * Created once in initListeners and passed to each new adapter built in showPageData, so item
     * callbacks carry over across refreshes.
     */
    private WritingContestAdapter.OnItemActionListener listener;
    /**
     * Replaced every time showPageData runs. The receiver, the listeners and the guides all read
     * whichever instance is current.
     */
    private WritingContestAdapter adapter;
    /**
     * Last search term. Both pull-to-refresh and paging reuse it, so the filter stays in force
     * until a new search replaces it.
     */
    private String keyword = "";
    /**
     * Kept so the guide overlays can look up on-screen item views by position.
     */
    private LinearLayoutManager layoutManager;
    // Entries liked in the current adapter, keyed by position, so a failed request only rolls back
    // the entry it was made for.
    private final Map<Integer, WritingContestUserItem> likedItems = new HashMap<>();

    /**
     * Builds the launch intent. initListeners reads gradeId and title back under these same extra
     * keys.
     */
    public static Intent newIntent(Context mContext, String gradeId, String title) {
        Intent intent = new Intent(mContext, WritingContestUserLiseActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contest_user_list;
    }

    @Override
    protected void initData() {
        applyTitle(R.string.contest_title);
        findButton(R.id.btn_join).setOnClickListener(this);
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the many notifyItemChanged calls below repaint rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));


        // The presenter is created here, before initListeners runs refresh, so initData must stay
        // first in the lifecycle order.
        presenter = new WritingPresenter(this, UserSession.getUid());
        // Applies a like made on WritingPhotoShowActivity. The "position" extra is the list
        // position that was passed to that page. Items that are already liked are left alone, so a
        // repeated broadcast cannot count twice. No request is sent from here because the detail
        // page has already sent it.
        likeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int writingPos = intent.getIntExtra("position", -1);
                WritingContestUserItem item = adapter.getItem(writingPos);
                if (item != null && !item.isLike()) {
                    item.setLikesTimes(item.getLikesTimes() + 1);
                    item.setLike(true);
                    adapter.setItem(writingPos, item);
                    adapter.notifyItemChanged(writingPos);
                }
                // A like at position 0 also marks the self entry, and a like at the self position
                // also marks position 0. If both are the same position, the isLike checks skip the
                // second update, so the count rises by one only.
                int selfPosition = adapter.getSelfPosition();
                if (writingPos == 0) {
                    WritingContestUserItem selfItem = adapter.getItem(selfPosition);
                    if (selfItem != null && !selfItem.isLike()) {
                        selfItem.setLikesTimes(selfItem.getLikesTimes() + 1);
                        selfItem.setLike(true);
                        adapter.setItem(selfPosition, selfItem);
                        adapter.notifyItemChanged(selfPosition);
                    }
                }
                if (writingPos == selfPosition) {
                    WritingContestUserItem topItem = adapter.getItem(0);
                    if (topItem != null && !topItem.isLike()) {
                        topItem.setLikesTimes(topItem.getLikesTimes() + 1);
                        topItem.setLike(true);
                        adapter.setItem(0, topItem);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        };
        // This action must match the one WritingPhotoShowActivity broadcasts after a successful
        // like.
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("RECEIVER_REFRESH");
        registerReceiver(likeReceiver, intFilter);

    }


    @Override
    protected void initListeners() {
        // Extras are read here rather than in initData, and gradeId is needed by every presenter
        // call below.
        gradeId = getIntent().getStringExtra("gradeId");
        title = getIntent().getStringExtra("title");
        showLoading();
        // The first load uses an empty keyword, matching keyword's initial value. hideLoading in
        // showPageData ends this loading state.
        presenter.refresh(gradeId, "");
        listener = new WritingContestAdapter.OnItemActionListener() {
            @Override
            public void onLike(int position) {
                WritingContestUserItem item = adapter.getItem(position);
                if (item != null && !item.isLike()) {
                    presenter.praise(position, item.getUserId(), gradeId);
                    likedItems.put(position, item);
                    item.setLikesTimes(item.getLikesTimes() + 1);
                    item.setLike(true);
                    adapter.setItem(position, item);
                    adapter.notifyItemChanged(position);
                }
                // The mirrored entry is updated without a request of its own, and it is not added
                // to likedItems.
                int selfPosition = adapter.getSelfPosition();
                if (position == 0) {
                    WritingContestUserItem selfItem = adapter.getItem(selfPosition);
                    if (selfItem != null && !selfItem.isLike()) {
                        selfItem.setLikesTimes(selfItem.getLikesTimes() + 1);
                        selfItem.setLike(true);
                        adapter.setItem(selfPosition, selfItem);
                        adapter.notifyItemChanged(selfPosition);
                    }
                }
                if (position == selfPosition) {
                    WritingContestUserItem topItem = adapter.getItem(0);
                    if (topItem != null && !topItem.isLike()) {
                        topItem.setLikesTimes(topItem.getLikesTimes() + 1);
                        topItem.setLike(true);
                        adapter.setItem(0, topItem);
                        adapter.notifyItemChanged(0);
                    }
                }

            }

            @Override
            public void onComment(int position) {
                WritingContestUserItem item = adapter.getItem(position);
                Intent intent = WritingPhotoShowActivity.newIntent(WritingContestUserLiseActivity.this, item.getGradeId(),
                        item.getUserId(), item.getUserName(), position, item.isLike(), item.getLikesTimes());
                // Uses request code 0. onActivityResult reloads the list when the returned result
                // code is 2.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onShare() {
                shareDialog = ShareDialog.newInstanceWithListener(
                        getString(R.string.contest_title),
                        "参赛人：" + UserSession.getUser().getName() + "\n快来为我点赞吧！",
                        String.format("http://share.example//writing.html?img=%1$s&name=%2$s",
                                shareItem.getImageFile(),
                                CommonUtils.encode(CommonUtils.encode(shareItem.getUserName() + "（" + title + "）"))),
                        "",
                        new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                // Only a completed share is reported to the server. Errors and
                                // cancels do nothing.
                                presenter.shareWriting(UserSession.getUid(), gradeId);
                            }

                            @Override
                            public void onError(UiError uiError) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                shareDialog.showFragment(WritingContestUserLiseActivity.this, shareDialog);
            }

            @Override
            public void onSearch(String searchKeyword) {
                // Stored so that later refreshes and paging keep the filter. The results rebuild
                // the adapter in showPageData.
                keyword = searchKeyword;
                presenter.refresh(gradeId, keyword);
            }
        };
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500 ms and is skipped if the activity is finishing by then.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            presenter.refresh(gradeId, keyword);
                        }
                    }
                }, 500);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_join://我要参赛
                // Opens the contact-info dialog for the current grade.
                DubbingContactInfoDialog.show(this, gradeId, 1);
                break;
        }
    }

    @Override
    public void showPraised(int position) {

    }

    @Override
    public void onPraiseFailed(int position) {
        // Skipped when the entry at this position is no longer the one the like was made on.
        // The map is checked first: after a refresh the position may lie past the new list's end.
        WritingContestUserItem item = likedItems.remove(position);
        if (item == null || adapter.getItem(position) != item) {
            return;
        }
        // Undoes what onLike did: the count drops by one and the entry is unliked, so 6 returns to
        // 5. The position-0/self mirror is then reverted, but only where that entry is still
        // marked liked.
        item.setLikesTimes(item.getLikesTimes() - 1);
        item.setLike(false);
        adapter.setItem(position, item);
        adapter.notifyItemChanged(position);
        int selfPosition = adapter.getSelfPosition();
        if (position == 0) {
            WritingContestUserItem selfItem = adapter.getItem(selfPosition);
            if (selfItem != null && selfItem.isLike()) {
                selfItem.setLikesTimes(selfItem.getLikesTimes() - 1);
                selfItem.setLike(false);
                adapter.setItem(selfPosition, selfItem);
                adapter.notifyItemChanged(selfPosition);
            }
        }
        if (position == selfPosition) {
            WritingContestUserItem topItem = adapter.getItem(0);
            if (topItem != null && topItem.isLike()) {
                topItem.setLikesTimes(topItem.getLikesTimes() - 1);
                topItem.setLike(false);
                adapter.setItem(0, topItem);
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void showPageData(WritingContestUserItem self, int totalCount, List<WritingContestUserItem> results, boolean isExamine) {
        hideLoading();
        pullDownView.setRefreshing(false);
        // With null or empty results the list is shown empty and load-more is switched off.
        if (results == null || results.size() == 0) {
            results = new ArrayList<>();
            pullDownView.setOnLoadListener(null);
        } else {
            // Load-more is attached only when the page holds 20 or more entries.
            if (results.size() >= 20) {
                pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                    @Override
                    public void onLoad() {
                        // When the list is idle and not in layout, it redraws and scrolls to the
                        // last item. After 500 ms it asks for the next page, unless the activity
                        // is finishing.
                        if (adapter != null) {
                            int state = recyclerView.getScrollState();
                            if (state == RecyclerView.SCROLL_STATE_IDLE &&
                                    !recyclerView.isComputingLayout()) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                    }
                                });
                            }
                        }
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    presenter.loadNextPage(gradeId, keyword);
                                }
                            }
                        }, 500);
                    }
                });
            }
        }
        // The self entry is kept for sharing and for the submit page. isExamine is passed to that
        // page as canSubmit.
        shareItem = self;
        canSubmit = isExamine;
        likedItems.clear();
        adapter = new WritingContestAdapter(this, results, self, totalCount, listener, keyword, UserSession.getUid());
        recyclerView.setAdapter(adapter);
        // The guides start 300 ms later so item views have been laid out. findViewByPosition
        // returns null for rows not on screen, and those rows are skipped. The loop stops at the
        // first on-screen row of type 0 or 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The whole chain depends on the rank flag. Once it is set, no guide starts from
                // here on later loads.
                if (!CommonUtils.hasShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE")) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItemViewType(i) == 0) {
                            View v = layoutManager.findViewByPosition(i);
                            if (v != null) {
                                rankImageView = v.findViewById(R.id.dubbing_user_rank_image);
                                CommonUtils.setShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE", true);
                                showRankGuide();
                                break;
                            }
                        } else if (adapter.getItemViewType(i) == 1) {
                            View v = layoutManager.findViewByPosition(i);
                            if (v != null) {
                                searchView = v.findViewById(R.id.dubbing_searchview);
                                if (!CommonUtils.hasShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW")) {
                                    CommonUtils.setShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                    showSearchGuide();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Target of the rank guide, taken from an on-screen type-0 row.
     */
    private View rankImageView;
    private GuideView rankGuide;

    /**
     * Builds an overlay from an arrow flipped with rotationX 180 plus hint text, placed to the
     * right-bottom of the target and shifted 20 dp left. Clicking it hides it and, if the search
     * guide has not been shown yet, starts the search guide on the first on-screen type-1 row.
     */
    private void showRankGuide() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv_arrow = new ImageView(this);
        iv_arrow.setImageResource(R.drawable.arrow);
        iv_arrow.setRotationX(180f);
        TextView textView = new TextView(this);
        textView.setText("点击分享");
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(iv_arrow);
        linearLayout.addView(textView);
        rankGuide = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(rankImageView)
                .setCustomGuideView(linearLayout)
                .setDirection(GuideView.Direction.RIGHT_BOTTOM)
                .setOffset(AppUtils.dpToPx(this, -20), 0)
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置透明区域形状为圆形
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        rankGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 1) {
                                View v = layoutManager.findViewByPosition(i);
                                if (v != null) {
                                    searchView = v.findViewById(R.id.dubbing_searchview);
                                    if (!CommonUtils.hasShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW")) {
                                        CommonUtils.setShown(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                        showSearchGuide();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                })
                .build();
        rankGuide.show();
    }

    private View searchView;
    private GuideView searchGuide;

    /**
     * Second step of the chain: points at the search view. Clicking it hides it and starts the
     * check-works guide on the head image of the first on-screen type-2 row.
     */
    private void showSearchGuide() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.content_search);
        searchGuide = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(searchView)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT)
                .setOffset(0, CommonUtils.dp(this, 20))
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置透明区域形状为圆形
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        searchGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 2) {
                                View v = layoutManager.findViewByPosition(i);
                                if (v != null) {
                                    View headimageview = v.findViewById(R.id.dubbing_user_list_headimg);
                                    showCheckWorksGuide(headimageview);
                                    break;
                                }
                            }
                        }
                    }
                })
                .build();
        searchGuide.show();
    }

    private GuideView checkWorksGuide;

    /**
     * Last step of the chain. Clicking it only hides it, and no shown flag is stored for it.
     */
    private void showCheckWorksGuide(View headimageview) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.contest_check_works);
        checkWorksGuide = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(headimageview)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setOffset(CommonUtils.dp(this, -60), CommonUtils.dp(this, -20))
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置透明区域形状为圆形
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        checkWorksGuide.hide();
                    }
                })
                .build();
        checkWorksGuide.show();
    }

    @Override
    public void showMoreWritings(List<WritingContestUserItem> results) {
        pullDownView.setLoading(false);
        if (results.size() > 0) {
            for (WritingContestUserItem item : results) {
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
        } else {
            //如果全部加载完了就不用再加载了
            pullDownView.setOnLoadListener(null);
            CommonUtils.showToast(this, "已加载全部内容~");
        }
    }

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver likeReceiver;

    @Override
    protected void onDestroy() {
        if (likeReceiver != null) {
            // Paired with the registration in initData.
            unregisterReceiver(likeReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void showShared() {
        if (!isFinishing() && adapter.selfItem != null) {
            adapter.selfItem.setShareTimes(adapter.selfItem.getShareTimes() + 1);//分享+1
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Self entry from the last page, used in the share text and passed to the submit page.
     */
    private WritingContestUserItem shareItem;
    private boolean canSubmit;

    /**
     * Uses request code 0, so a result code 2 from the submit page reloads the list.
     */
    public void openSubmitPage() {
        //跳转到作品提交页面
        startActivityForResult(WritingContestPhotoSubmitActivity.createIntent(this, gradeId, shareItem, canSubmit), 0);
    }

    private ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2:
                presenter.refresh(gradeId, keyword);
                break;
            default:
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
