/*
 * Shows the paged comment list for one news item and lets the user post a comment. The news item
 * comes in the launching intent, and the presenter built from it does all the network work.
 * Refresh, the tips item and a successful post each reload page 1 through initListeners, while
 * load-more asks for the next page. Pages come back through showReplies, which rebuilds the
 * adapter for page 1 and appends later pages. Typed text survives between dialog openings in
 * replyDraft.
 */
package com.evrovo.yyb.news.replyList;

import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.message.EditDialog;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.List;

public class NewsReplyListActivity extends BaseActivity<NewsReplyPresenter> implements NewsReplyListView {

    private NewsListItem newsItem;

    private MRecyclerView recyclerView;

    private NewsReplyAdapter adapter;

    /**
     * Starting text for the edit dialog each time it opens. It is set from the dialog's result and
     * cleared once the presenter accepts a post, so an unsent comment survives closing the dialog.
     */
    private String replyDraft = "";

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
        // Parcelable stored under the key "item". Every later request and post reads its id.
        newsItem = getIntent().getParcelableExtra("item");

        setToolbarTitle("评论");

        presenter = new NewsReplyPresenter(this, newsItem);

        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-down refresh and the tips item action both reload page 1 through initListeners.
        // Load-more asks for the next page of the same news item.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreReplies(newsItem.getId());
            }

            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                initListeners();
            }
        });

        findView(R.id.news_reply_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditDialog.show(NewsReplyListActivity.this, "", "请输入您的评论", replyDraft, new EditDialog.EditCallback() {
                    @Override
                    public boolean onValidate(String content) {
                        // Returns true only when the presenter accepted non-empty text and sent
                        // the request. For an empty comment it returns false, and the draft is
                        // left as it was.
                        if (presenter.submitReply(UserSession.getUid(), content)) {
                            replyDraft = "";
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onResult(String content) {
                        replyDraft = content;
                    }
                });
            }
        });

        // Shows the list's loading tip before any reply page has arrived.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void initListeners() {
        presenter.refreshReplies(newsItem.getId());
    }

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
        // A posted comment triggers a page 1 reload, so the new comment appears in the list.
        CommonUtils.showToast(this, "提交成功");

        initListeners();
    }

    @Override
    public void showReplies(int pageIndex, int pageCount, List<NewsReplyItem> data) {
        recyclerView.refreshComplete();

        // Page 1 replaces the adapter and its data outright. Later pages are appended at the end,
        // one addItem per reply.
        if (pageIndex == 1) {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            adapter = new NewsReplyAdapter(this, data);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.showLoadingComplete();
            for (int i = 0; i < data.size(); i++) {
                adapter.addItem(adapter.getItemCount(), data.get(i));
            }
        }
        // For example, page 2 of 3 keeps load-more on. Page 3 of 3, or the empty page the
        // presenter sends when none remain, turns it off.
        recyclerView.setHasMore(pageIndex < pageCount);
    }

}
