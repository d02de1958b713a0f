/*
 * The textbook page of the purchased screen. initView creates a BookPresenter for the current
 * user, and loadData asks it for the book list. On the reply, only items marked as bought are kept
 * and shown through a new PurchasedAdapter. An error just ends the list's refresh state.
 */
package com.evrovo.yyb.me.purchased;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.book.model.BookPresenter;
import com.evrovo.yyb.main.book.model.BookView;

import java.util.List;

/**
 * <p>
 * Description
 * （我的--已购资源--教材部分）
 * </p>
 */

public class TextbookFragment extends BaseFragment<BookPresenter> implements BookView {
    private MRecyclerView recyclerView;
    private PurchasedAdapter adapter;

    public static Fragment newInstance() {
        return new TextbookFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.toolbar).setVisibility(View.GONE);

        // loadData calls this presenter, so it depends on initView having run first.
        presenter = new BookPresenter(this, UserSession.getUid());
        recyclerView = findMRecyclerView(R.id.recyclerview);

        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0));
    }

    @Override
    protected void loadData() {
        recyclerView.showLoadingTip();
        presenter.loadBookList("1");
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
    public void showBookList(List<BookInfoItem> list) {
        recyclerView.refreshComplete();
        // Walks backwards so that removing index i does not shift entries still to be checked. For
        // example, [bought, not, not] loses index 2, then index 1, leaving [bought]. A forward
        // loop would skip the element after each removal.
        for (int i = list.size()-1; i >= 0; i--) {
            if (!list.get(i).isBuy()) {
                list.remove(i);
            }
        }
        // Each reply installs a new adapter and layout manager instead of refreshing an existing
        // one.
        adapter = new PurchasedAdapter(activity, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showBookInfo(BookInfoItem bookInfoItem) {

    }

    @Override
    public void showBookError(HttpErrorItem errors) {
        // Stops the pull-down refresh indicator; no error tip is shown.
        recyclerView.refreshComplete();
    }
}
