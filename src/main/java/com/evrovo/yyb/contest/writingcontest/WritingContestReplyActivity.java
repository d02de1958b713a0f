/*
 * Shows the comments on one contest entry as a paged list and lets the user add a comment. Loading
 * is delegated to NewsReplyPresenter, built with the current uid, the commented user's id and
 * gradeId. The presenter reports back through showReplies, hideLoading and onSubmitSuccess.
 * initListeners serves as "reload from page 1" for pull-to-refresh, tip taps and a successful
 * submit, and it needs the presenter created in initData. Page 1 replaces the adapter, and later
 * pages append to it.
 */
package com.evrovo.yyb.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.contest.adapter.NewsReplyAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.message.EditDialog;
import com.evrovo.yyb.news.replyList.NewsReplyItem;
import com.evrovo.yyb.news.replyList.NewsReplyListView;
import com.evrovo.yyb.news.replyList.NewsReplyPresenter;

import java.util.List;

/**
 * 评论界面
 */
public class WritingContestReplyActivity extends BaseActivity<NewsReplyPresenter> implements NewsReplyListView {

    private MRecyclerView recyclerView;
    private String userId;
    private String gradeId;

    public static Intent createIntent(Context context, String gradeId, String puserId_Gradeowner) {
        Intent intent = new Intent(context, WritingContestReplyActivity.class);
        intent.putExtra("puserId", puserId_Gradeowner);  //被评论者Id
        intent.putExtra("gradeId",gradeId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_reply_list;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        userId = intent.getStringExtra("puserId");  //被评论者Id
        gradeId = intent.getStringExtra("gradeId");
        setToolbarTitle("评论");
        // The presenter must exist before any listener calls initListeners or loadMoreEvaluates,
        // since both use it.
        presenter = new NewsReplyPresenter(this, UserSession.getUid(), userId,gradeId); //参数为 uid用户Id 和 被评论者的userId
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the first page.
                initListeners();
            }

            @Override
            public void onLoadMore() {
                // Loads the next page.
                presenter.loadMoreEvaluates();
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                // Tapping the list's tip item retries from page 1.
                initListeners();
            }
        });
        findView(R.id.news_reply_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replyDraft pre-fills the box with the last text passed to onResult, so unsent
                // text reappears the next time the box opens.
                EditDialog.show(WritingContestReplyActivity.this, "", "请输入您的评论", replyDraft, new EditDialog.EditCallback() {
                    @Override
                    public boolean onValidate(String content) {
                        // The draft is cleared only when the presenter accepts the content; when
                        // it returns false, the draft is kept.
                        if(presenter.submitEvaluate(userId, gradeId, content)) { //这里不用重新加载评论列表refresh,因为回调onSubmitSuccess()方法里有
                            replyDraft = "";
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onResult(String s) {
                        replyDraft = s;
                    }
                });
            }
        });
        // Shows the loading tip before the first page has been requested.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void initListeners() {
        presenter.refreshEvaluates();
    }

    private NewsReplyAdapter adapter;
    private String replyDraft  = "";

    /**
     * The presenter ends every request here, a failed one too, so the pull-to-refresh stops.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.refreshComplete();
    }

    @Override
    public void onSubmitSuccess() {
        CommonUtils.showToast(this, "提交成功");
        initListeners();
    }

    @Override
    public void showReplies(int pageIndex, int pageCount, List<NewsReplyItem> newsReplyItems) {
        recyclerView.refreshComplete();
        // For example, page 1 of 3 builds a new adapter and leaves more to load, while page 3 of 3
        // appends its items and turns paging off through setHasMore.
        if(pageIndex == 1) {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            adapter = new NewsReplyAdapter(this, newsReplyItems);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            recyclerView.setAdapter(adapter);

        }else{
            recyclerView.showLoadingComplete();
            // Each item goes to the current end of the list, keeping the order in which the page
            // delivered them.
            for(int i = 0;i<newsReplyItems.size();i++) {
                adapter.addItem(adapter.getItemCount(), newsReplyItems.get(i));
            }
        }
        recyclerView.setHasMore(pageIndex < pageCount);
    }
}
