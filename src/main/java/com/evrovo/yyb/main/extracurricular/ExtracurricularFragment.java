/*
 * Shows the extracurricular tab. loadData and pull-to-refresh ask ExtracurricularPresenter for
 * data, and the presenter answers through showExpData or showError. showExpData flattens the
 * response into typed ExtracurricularItem rows, then builds a fresh ExtracurricularAdapter and a
 * two-column GridLayoutManager whose span per row comes from each item. Whole-row taps open detail
 * or list screens, while the adapter's own callback handles its inner "more" buttons. The fragment
 * registers with EventBus in initView and unregisters in release, and onMessage updates the
 * new-content badges from StateCache flags.
 */
package com.evrovo.yyb.main.extracurricular;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.model.StateCache;
import com.evrovo.yyb.contest.ClazzRoomGroupingActivity;
import com.evrovo.yyb.contest.ContestActivity;
import com.evrovo.yyb.dubbing.main.DubbingListActivity;
import com.evrovo.yyb.expand.VideoListActivity;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.options.Options;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.extracurricular.model.ExtracurricularPresenter;
import com.evrovo.yyb.main.extracurricular.model.ExtracurricularView;
import com.evrovo.yyb.main.extracurricular.model.bean.ExpDataItem;
import com.evrovo.yyb.main.extracurricular.model.bean.ExtracurricularItem;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.evrovo.yyb.main.extracurricular.model.bean.SubjectItem;
import com.evrovo.yyb.news.NewsActivity;
import com.evrovo.yyb.news.NewsAllListActivity;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课外
 */
public class ExtracurricularFragment extends BaseFragment<ExtracurricularPresenter> implements ExtracurricularView {

    private MRecyclerView recyclerView;
    /**
     * Replaced on every successful load, so it is null until the first showExpData call.
     */
    private ExtracurricularAdapter adapter;
    /**
     * Full-width rows use this value as their span size, while video cells use 1, which puts two
     * of them on each row.
     */
    private int spanCount = 2; // 列数
    /**
     * Overlay shown together with the adapter's guide on first use.
     */
    private RelativeLayout guideLayout;

    public ExtracurricularFragment() {
        // Required empty public constructor
    }

    public static ExtracurricularFragment newInstance() {
        return new ExtracurricularFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_extracurricular;
    }

    @Override
    protected void initView(View view) {
        // Registration here is paired with unregister in release; onMessage only receives events
        // between the two calls.
        EventBus.getDefault().register(this);

        // loadData and refresh both call through the presenter, so they rely on this assignment
        // having happened already.
        presenter = new ExtracurricularPresenter(this);

        // When the activity uses its status bar fallback, the toolbar area gets the default
        // background drawable.
        if (activity instanceof BaseActivity &&
                ((BaseActivity) activity).statusBarFallback) {
            findView(R.id.toolbar_bg_box)
                    .setBackgroundResource(R.drawable.toolbar_default_bg);
        }

        guideLayout = findRelativeLayout(R.id.rl_guide);
        findTextView(R.id.title_tv).setText("课外");


        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        // Only refresh does any work. Load-more and tip-item actions are left empty because the
        // whole list arrives in a single response.
        recyclerView.setRecyclerViewListener(new TipsCallback() {

            @Override
            public void onRefresh() {
                fetchExpData();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem tipsItem) {
            }
        });

        // The loading tip stays until the first answer; both showExpData and showError end the
        // refresh state.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void loadData() {
        fetchExpData();
    }

    private void fetchExpData() {
        presenter.fetchExpData();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showExpData(ExpDataItem item) {
        // The refresh indicator is stopped before the rows are rebuilt.
        recyclerView.refreshComplete();

        // The row list is built from scratch each time, so a refresh never keeps rows from a
        // previous response.
        List<ExtracurricularItem> datas = new ArrayList<ExtracurricularItem>();

        // A null response leaves the list empty, but a new adapter is still installed below.
        if (item != null) {
            // 活动
            if (item.getActivityList() != null) {
                // An activity row is always added. Only the first activity of the list is used;
                // without one the row carries no activity item, so the adapter loads no banner
                // image.
                datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_activity)
                        .setActivityItem(item.getActivityList().getItemList().get(0))
                        .setSpanSize(spanCount));
            } else {
                datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_activity)
                        .setSpanSize(spanCount));
            }
            // 分割线
            datas.add(new ExtracurricularItem().setItemViewType(-1).setSpanSize(spanCount));

            // 课外模块：模块入口插在前部，各模块的内容追加在末尾
            int size = datas.size();
            // Each subject adds an entry row plus a line at the growing front index, and its
            // title, videos, more row and separator at the end. With subjects A (three videos) and
            // B, the list becomes activity, separator, A entry, line, B entry, line, then A's
            // title, three videos, more and separator, followed by B's block; size ends at 6.
            for (int i = 0; i < item.getSubjectList().size(); i++) {
                SubjectItem subjectItem = item.getSubjectList().get(i);
                // A stored flag for the subject's function module overrides the hasNew value that
                // came with the response.
                if (StateCache.getFlags() != null && StateCache.getFlags().containsKey(subjectItem.getFunctionModule())) {
                    subjectItem.setHasNew(StateCache.getFlags().get(subjectItem.getFunctionModule()));
                }
                datas.add(size, new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_model)
                        .setSubjectItem(subjectItem).setSpanSize(spanCount));
                // The pre-increment puts the line right after the entry just inserted, and the
                // following size++ moves the front index past that line.
                datas.add(++size, new ExtracurricularItem().setItemViewType(-2).setSpanSize(spanCount));
                size++;
                datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_title).setTitle(subjectItem.getName()).setSpanSize(spanCount));
                if(subjectItem.getModuleThemeList() != null) {
                    for (int j = 0; j < subjectItem.getModuleThemeList().size(); j++) {
                        // Video cells take one span each and keep a reference to their subject as
                        // well as their theme.
                        datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_video)
                                .setSubjectItem(subjectItem)
                                .setModelThemeItem(subjectItem.getModuleThemeList().get(j)).setSpanSize(1));
                    }
                }

                // This more row carries a subject and no reading list, which the adapter callback
                // uses to open the video list.
                datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_more)
                        .setSubjectItem(subjectItem).setSpanSize(spanCount));
                datas.add(new ExtracurricularItem().setItemViewType(-1).setSpanSize(spanCount));
            }

            //  趣味阅读
            if (item.getAppNewsList() != null && StateCache.getFlags() != null && StateCache.getFlags().containsKey(item.getAppNewsList().getFunctionModule())) {
                // The reading list gets its new-content flag from the same stored flags as the
                // subjects.
                item.getAppNewsList().setHasNew(StateCache.getFlags().get(item.getAppNewsList().getFunctionModule()));
            }
            // The reading entry goes after all subject entries, even when the reading list is
            // null; in that case the row holds neither item, so binding and tapping it do nothing.
            datas.add(size, new ExtracurricularItem().setItemViewType(
                    ExtracurricularAdapter.itemType_model).setAppNewsListItem(item.getAppNewsList()).setSpanSize(spanCount));
            // In the example above, the line lands at 7 and the separator at 8, closing the block
            // of entries before the appended content.
            datas.add(++size, new ExtracurricularItem().setItemViewType(-2).setSpanSize(spanCount));
            datas.add(++size, new ExtracurricularItem().setItemViewType(-1).setSpanSize(spanCount));
            // The reading title row hides its recommend box.
            datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_title)
                    .setTitle("趣味阅读").setShowRecommend(false).setSpanSize(spanCount));


            // 文章列表
            if (item.getAppNewsList() != null) {
                // Each article row is followed by a horizontal line, and a more row holding the
                // reading list closes the section.
                for (int j = 0; j < item.getAppNewsList().getItemList().size(); j++) {
                    datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_appnews)
                            .setAppNewsItem(item.getAppNewsList().getItemList().get(j)).setSpanSize(spanCount));
                    datas.add(new ExtracurricularItem().setItemViewType(-2).setSpanSize(spanCount));
                }
                datas.add(new ExtracurricularItem().setItemViewType(ExtracurricularAdapter.itemType_more)
                        .setAppNewsListItem(item.getAppNewsList()).setSpanSize(spanCount));
            }
        }

        // This callback serves only the inner buttons: the activity more view opens
        // ContestActivity, and a more button opens the news list when it holds the reading list,
        // or the video list otherwise.
        adapter = new ExtracurricularAdapter(activity, ExtracurricularFragment.this, datas, new ExtracurricularAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter field is read at tap time, which is after it has been assigned.
                ExtracurricularItem extracurricularItem = adapter.getItem(position);
                if (extracurricularItem.getItemViewType() == ExtracurricularAdapter.itemType_activity) {
                    startActivity(ContestActivity.newIntent(activity));
                } else if (extracurricularItem.getItemViewType() == ExtracurricularAdapter.itemType_more) {
                    if (extracurricularItem.getAppNewsListItem() == null) {
                        startActivity(VideoListActivity.createIntent(activity,
                                extracurricularItem.getSubjectItem()));
                    } else {
                        startActivity(NewsAllListActivity.createIntent(activity));
                    }
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Each row supplies its own span size, which is spanCount for full-width rows and 1 for
        // video cells.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItem(position).getSpanSize();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Whole-row taps, dispatched by the row's view type; separator, line, title and more rows
        // have no case here, so tapping them does nothing.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExtracurricularItem extracurricularItem = adapter.getItem(position);
                switch (adapter.getItemViewType(position)) {
                    case ExtracurricularAdapter.itemType_activity:
                        if (extracurricularItem.getActivityItem() == null) {
                            break;
                        }
                        // The contest id of the row's activity picks the target screen; any other
                        // id opens class grouping with that id.
                        String contestId = adapter.getItem(position).getActivityItem().getId();
                        Intent intent = null;
                        // This one contest id goes to the dubbing list instead of class grouping.
                        // A row with no ActivityItem does nothing when tapped.
                        if ("c3deb56068564aed927cb30763a9d56b".equals(contestId))
                            intent = DubbingListActivity.createIntent(activity);
                        else {
                            intent = ClazzRoomGroupingActivity.newIntent(activity, contestId);
                        }
                        startActivity(intent);
                        break;
                    // After opening the list screen, the entry's function module is passed to
                    // StateCache.loadFlag.
                    case ExtracurricularAdapter.itemType_model:
                        if (extracurricularItem.getAppNewsListItem() != null) {
                            startActivity(NewsAllListActivity.createIntent(activity));
                            StateCache.getInstance().loadFlag(extracurricularItem.getAppNewsListItem().getFunctionModule());
                        } else if (extracurricularItem.getSubjectItem() != null) {
                            startActivity(VideoListActivity.createIntent(activity,
                                    extracurricularItem.getSubjectItem()));
                            StateCache.getInstance().loadFlag(extracurricularItem.getSubjectItem().getFunctionModule());
                        }
                        break;
                    // The theme is copied field by field into a new ModelThemeItem, and the copy
                    // is what goes to the play screen.
                    case ExtracurricularAdapter.itemType_video: //视频播放页
                        ModelThemeItem modelThemeItem = new ModelThemeItem();
                        modelThemeItem.setDonwloadNum(extracurricularItem.getModelThemeItem().getDonwloadNum());
                        modelThemeItem.setCreateDate(extracurricularItem.getModelThemeItem().getCreateDate());
                        modelThemeItem.setBgkImg(extracurricularItem.getModelThemeItem().getBgkImg());
                        modelThemeItem.setDownloadSize(extracurricularItem.getModelThemeItem().getDownloadSize());
                        modelThemeItem.setDownloadSpeed(extracurricularItem.getModelThemeItem().getDownloadSpeed());
                        modelThemeItem.setDownloadStatus(extracurricularItem.getModelThemeItem().getDownloadStatus());
                        modelThemeItem.setDownloadTotalSize(extracurricularItem.getModelThemeItem().getDownloadTotalSize());
                        modelThemeItem.setEntryNum(extracurricularItem.getModelThemeItem().getEntryNum());
                        modelThemeItem.setId(extracurricularItem.getModelThemeItem().getId());
                        modelThemeItem.setIntroduce(extracurricularItem.getModelThemeItem().isIntroduce());
                        modelThemeItem.setModuleId(extracurricularItem.getModelThemeItem().getModuleId());
                        modelThemeItem.setName(extracurricularItem.getModelThemeItem().getName());
                        modelThemeItem.setPlayTimes(extracurricularItem.getModelThemeItem().getPlayTimes());
                        modelThemeItem.setPlayTimesZh(extracurricularItem.getModelThemeItem().getPlayTimesZh());
                        modelThemeItem.setUpdateDate(extracurricularItem.getModelThemeItem().getUpdateDate());
                        modelThemeItem.setVisible(extracurricularItem.getModelThemeItem().isVisible());
                        modelThemeItem.setSort(extracurricularItem.getModelThemeItem().getSort());
                        modelThemeItem.setSubjectId(extracurricularItem.getModelThemeItem().getSubjectId());
                        modelThemeItem.setRemarks(extracurricularItem.getModelThemeItem().getRemarks());
                        startActivity(ExpandPlayActivity.newIntent(activity,modelThemeItem));
                        break;
                    case ExtracurricularAdapter.itemType_appnews: //应用文章详情
                        // Builds a NewsListItem from the article fields. Its date is taken from
                        // getCreateDate, while the adapter displays getDate.
                        NewsListItem item = new NewsListItem();
                        item.setId(extracurricularItem.getAppNewsItem().getId());
                        item.setDate(extracurricularItem.getAppNewsItem().getCreateDate());
                        item.setHits(extracurricularItem.getAppNewsItem().getHits());
                        item.setImage(extracurricularItem.getAppNewsItem().getImage());
                        item.setSharePage(extracurricularItem.getAppNewsItem().getSharePage());
                        item.setSummary(extracurricularItem.getAppNewsItem().getSummary());
                        item.setTitle(extracurricularItem.getAppNewsItem().getTitle());
                        item.setContent(extracurricularItem.getAppNewsItem().getContent());
                        startActivity(NewsActivity.createIntent(activity, item,0));
                        break;
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void showError(HttpErrorItem item) {
        // Only the refresh state ends; rows already shown stay as they were.
        recyclerView.refreshComplete();
    }

    public void showGuide() {
        // The preference is set to true as soon as the overlay is shown, so it appears at most
        // once for the stored preferences, even if the adapter is rebuilt.
        if (!CommonUtils.getBoolean(activity, "IS_HIDE_EXTRACURRICULAR", false)) {
            guideLayout.setVisibility(View.VISIBLE);
            CommonUtils.putBoolean(activity, "IS_HIDE_EXTRACURRICULAR", true);

            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay hides both the overlay and the adapter's guide.
                    guideLayout.setVisibility(View.GONE);
                    adapter.dismissGuide();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Options.FlagMap flagMap) {
        // Skipped before the first load, while the adapter is still null, and when no flags are
        // stored.
        if (adapter != null && StateCache.getFlags() != null && StateCache.getFlags().size() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ExtracurricularItem item = adapter.getItem(i);
                // Only entry rows carry badges. Each one whose function module has a stored flag
                // gets that value and is updated in the adapter.
                if (item.getItemViewType() == ExtracurricularAdapter.itemType_model) {
                    if (item.getAppNewsListItem() != null) {
                        if (StateCache.getFlags().containsKey(item.getAppNewsListItem().getFunctionModule())) {
                            item.getAppNewsListItem().setHasNew(StateCache.getFlags().get(item.getAppNewsListItem().getFunctionModule()));
                            adapter.updateItem(i, item);
                        }
                    } else if (item.getSubjectItem() != null) {
                        if (StateCache.getFlags().containsKey(item.getSubjectItem().getFunctionModule())) {
                            item.getSubjectItem().setHasNew(StateCache.getFlags().get(item.getSubjectItem().getFunctionModule()));
                            adapter.updateItem(i, item);
                        }
                    }
                }
            }
        }
    }


}
