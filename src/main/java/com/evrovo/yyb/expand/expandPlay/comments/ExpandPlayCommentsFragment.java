/*
 * Shows a paged list of comments under a pull-down view and acts as the view half of
 * ExpandPlayCommentsPresenter. initView creates the presenter and wires up the list and
 * pull-to-refresh, and loadData starts the first fetch. The presenter's callback then calls
 * hideLoading, followed by showComments. Page 1 replaces the adapter and later pages append to it,
 * while the load-more listener is attached only when the first response reports further pages.
 */
package com.evrovo.yyb.expand.expandPlay.comments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.evrovo.yyb.expand.expandPlay.comments.model.ExpandPlayCommentsPresenter;
import com.evrovo.yyb.expand.expandPlay.comments.model.ExpandPlayCommentsView;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 扩展学习的评论页面
 */
public class ExpandPlayCommentsFragment extends BaseFragment<ExpandPlayCommentsPresenter> implements ExpandPlayCommentsView {
    private MyRecyclerView recyclerView;
    private PullDownListView pullDownListView;
    private ExpandPlayCommentsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        findView(R.id.toolbar).setVisibility(View.GONE);
        // The presenter must exist before loadData or a refresh gesture runs, since both call it
        // directly.
        presenter=new ExpandPlayCommentsPresenter(this);
        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        showNoData(recyclerView, null);
        pullDownListView = (PullDownListView) findView(R.id.pull_down_view);
        pullDownListView.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted with a 1000 ms delay on the pull-down view, so the request
                // starts a second after the gesture while the spinner keeps showing.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refresh();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void loadData() {
        showLoading();
        presenter.refresh();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also ends a pull-to-refresh or load-more, so a failed fetch does not leave it spinning.
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
    }

    @Override
    public void showComments(int page, int totalPages, List<ExpandPlayCommentsItem> comments) {
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
        // Page 1, from the first load or a refresh, builds a fresh adapter and drops rows from
        // earlier pages. Example: with totalPages 3 the load-more listener is installed here, and
        // with totalPages 1 it is not.
        if(page==1){
            adapter=new ExpandPlayCommentsAdapter(activity,comments,commentListener);
            recyclerView.setAdapter(adapter);
            if(page<totalPages){
                pullDownListView.setOnLoadListener(new PullDownListView.LoadListener() {
                    @Override
                    public void onLoad() {
                        // Load-more waits 1000 ms before asking for the next page, the same delay
                        // as refresh.
                        pullDownListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage();
                            }
                        },1000);
                    }
                });
            }
        }else{
            // A later page with no items detaches load-more, so pulling up stops requesting pages.
            // Non-empty pages are appended item by item to the existing adapter, which requires
            // page 1 to have arrived first.
            if(comments.size()==0){
                pullDownListView.setOnLoadListener(null);
            }
            for(int i=0;i<comments.size();i++){
                adapter.add(comments.get(i));
            }
        }
    }

    /**
     * Shared by every adapter this fragment creates. A reply tap opens the comment dialog on the
     * host activity, whatever the position.
     */
    private ExpandPlayCommentsAdapter.CommentActionListener commentListener = new ExpandPlayCommentsAdapter.CommentActionListener() {
        @Override
        public void onLikeClick(int position) {

        }

        @Override
        public void onReplyClick(int position) {
            ExpandPlayCommentsDialog.show(activity);
        }
    };

}
