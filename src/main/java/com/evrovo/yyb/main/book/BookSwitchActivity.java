/*
 * Lets the user pick a textbook from a three-column grid. The current book id arrives in the
 * intent, BookPresenter loads the list, and showBookList builds an adapter with that id
 * preselected. A tap marks the book, saves its id under "BOOK_ID", sets result code 1002 and
 * closes the screen.
 */
package com.evrovo.yyb.main.book;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.main.book.model.BookPresenter;
import com.evrovo.yyb.main.book.model.BookView;

import java.util.List;

public class BookSwitchActivity extends BaseActivity<BookPresenter> implements BookView {

    private String bookId;
    private MyRecyclerView recyclerView;
    private BookSwitchAdapter bookAdapter;

    /**
     * Callers start the screen through this method so the extra key matches the one initData
     * reads.
     */
    public static Intent newIntent(Context context, String bookId) {
        Intent intent = new Intent(context, BookSwitchActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initData() {
        setToolbarTitle("选择课本");
        bookId = getIntent().getStringExtra("bookId");
        // The presenter is created here, and initListeners needs it to load the list.
        presenter = new BookPresenter(this, UserSession.getUid());
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        // Grid rows get a divider built from the bookshelf drawable with a 10 dp value.
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.HORIZONTAL,
                R.drawable.bookshelf_bg, CommonUtils.dpToPx(this, 10), 0));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void initListeners() {
        showLoading();
        // Requests the list with the argument "1". The loading indicator stays until showBookList
        // hides it.
        presenter.loadBookList("1");
    }

    @Override
    public void showBookList(List<BookInfoItem> items) {
        hideLoading();
        // Each time a list arrives, a new adapter replaces the earlier one, seeded with the id
        // from the intent.
        bookAdapter = new BookSwitchAdapter(BookSwitchActivity.this,items,bookId);
        bookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is updated and the row redrawn before the id is saved and the
                // activity finishes with result 1002.
                bookAdapter.setSelectedId(bookAdapter.getItem(position).getId());
                bookAdapter.notifyItemChanged(position);
                saveBookId(bookAdapter.getItem(position).getId());
                BookSwitchActivity.this.setResult(1002);
                finish();
            }
        });
        recyclerView.setAdapter(bookAdapter);
    }

    @Override
    public void showBookInfo(BookInfoItem item) {

    }

    @Override
    public void showBookError(HttpErrorItem e) {
        showToast(e.getMsg());
    }

    private void saveBookId(String id) {
        CommonUtils.saveString(this, "BOOK_ID", id);
    }

}
