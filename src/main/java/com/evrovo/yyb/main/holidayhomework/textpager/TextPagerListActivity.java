/*
 * Shows the pages of a chosen textbook in a list and lets the user switch textbooks from a spinner
 * anchored to the title bar's right box. The chosen book is kept in preferences under
 * ZYB_BOOK_INFO as "id,title". initData reads it, initListeners loads its pages through
 * TextPagerPresenter, and onPagesLoaded builds the adapter. The first tap on the right box fetches
 * the book list via BookPresenter, and showBookList turns it into spinner items with the stored
 * book marked; later taps reuse those items. Picking a different book saves it and calls
 * initListeners again to reload the pages.
 */
package com.evrovo.yyb.main.holidayhomework.textpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.spinner.OnItemSelectedListener;
import com.evrovo.yyb.framework.widget.spinner.SpinnerDialog;
import com.evrovo.yyb.framework.widget.spinner.SpinnerItem;
import com.evrovo.yyb.main.book.model.BookPresenter;
import com.evrovo.yyb.main.book.model.BookView;
import com.evrovo.yyb.main.holidayhomework.textpager.model.TextPagerItem;
import com.evrovo.yyb.main.holidayhomework.textpager.model.TextPagerPresenter;
import com.evrovo.yyb.main.holidayhomework.textpager.model.TextPagerView;

import java.util.ArrayList;
import java.util.List;

public class TextPagerListActivity extends BaseActivity<TextPagerPresenter> implements BookView,TextPagerView  {
    MRecyclerView recyclerView;
    TextPagerAdapter adapter;
    TextView titleRightText;
    BookPresenter bookPresenter;
    private String bookId;
    private String bookTitle;
    /**
     * Index into spinnerItems of the checked book, or -1 when none is checked; kept in step with
     * the items' checked flags.
     */
    private int selectedIndex=-1;
    /**
     * Null until the book list has loaded once; once it is non-empty, later taps open the spinner
     * without a new request.
     */
    private ArrayList<SpinnerItem> spinnerItems;

    public static Intent createIntent(Context context){
        return new Intent(context,TextPagerListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.textpaper_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("");

        bookPresenter=new BookPresenter(this,UserSession.getUid());

        // 是否已经选择了某一教材
        String bookInfo=CommonUtils.getString(this,"ZYB_BOOK_INFO","");
        if (!TextUtils.isEmpty(bookInfo)){
            try{
                // Splits at commas, so a title that itself contains a comma is cut short:
                // "5,Math,Vol 2" gives bookId "5" and bookTitle "Math". With no comma, index 1
                // throws inside the try, leaving bookId set and bookTitle null.
                bookId =bookInfo.split(",")[0];
                bookTitle =bookInfo.split(",")[1];
            }catch (Exception e){

            }
        }

        titleRightText=findTextView(R.id.title_right_tv);
        // The activity itself is the click listener, so its onClick handles taps on this box.
        findView(R.id.title_right_box).setOnClickListener(this);

        presenter=new TextPagerPresenter(this);
        recyclerView=findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_right_box:

                // 如果已经请求过教材列表了 就把请求过的显示出来  防止重复请求
                if (spinnerItems!=null&&spinnerItems.size()>0){
                    showSpinnerDialog();
                    return;
                }

                // 没有请求过教材列表 先请求教材列表再显示
                if (bookPresenter==null){
                    bookPresenter=new BookPresenter(this, UserSession.getUid());
                }
                showLoading();
                // The loading indicator stays up until the result comes back through showBookList.
                bookPresenter.loadBookList("");

                break;

        }
    }

    @Override
    protected void initListeners() {
        // Also called again after a spinner pick, so it must read the current bookId and bookTitle
        // rather than the values from startup.
        if (!TextUtils.isEmpty(bookId)){
            presenter.loadPages(bookId);
            titleRightText.setText(bookTitle);
        }else{
            recyclerView.showTips(MRecyclerView.getEmptyTip().setTipsText(""));
            titleRightText.setText("");
        }

    }

    private void showSpinnerDialog() {
        // Builds the spinner's anchor rectangle from the right box's window position and size. For
        // example, a box at (600, 40) sized 120x48 gives left 600, top 40, right 720, bottom 88.
        Rect rect = new Rect();
        int[] location = new int[2];
        findView(R.id.title_right_box).getLocationInWindow(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + findView(R.id.title_right_box).getWidth();
        rect.bottom = rect.top + findView(R.id.title_right_box).getHeight();
        SpinnerDialog.show(this, rect, spinnerItems, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, SpinnerItem item) {

                // Clears the check on the previous pick before a new one is marked, so at most one
                // item is checked.
                if (selectedIndex!=-1){
                    spinnerItems.get(selectedIndex).setChecked(false);
                }

                // 如果选中的是原来的 不做处理
                if (selectedIndex==position){

                }else{
                    spinnerItems.get(position).setChecked(true);
                    selectedIndex=position;

                    // 改变存储的教材依据
                    bookId =spinnerItems.get(position).getId();
                    bookTitle=spinnerItems.get(position).getTitle();

                    // Saved as "id,title" so that initData on the next launch can split it back
                    // into bookId and bookTitle.
                    CommonUtils.putString(TextPagerListActivity.this,"ZYB_BOOK_INFO",bookId +","+spinnerItems.get(position).getTitle());

                    // 重新请求列表的详情
                    TextPagerListActivity.this.showLoading();
                    // Reuses initListeners to reload pages for the new bookId and to update the
                    // title text.
                    initListeners();
                }


            }
        });
    }


    @Override
    public void showBookList(List<BookInfoItem> items) {

        // Rebuilt on every load. The entry whose id matches the stored bookId starts checked, and
        // its index becomes selectedIndex. With stored id "b2" and books [b1, b2, b3],
        // selectedIndex becomes 1.
        spinnerItems  =new ArrayList<>();
        for (int i=0;i<items.size();i++){
            BookInfoItem item=items.get(i);

            // 标记之前已选择的教材
            if (!TextUtils.isEmpty(bookId)&&bookId.equals(item.getId())){
                spinnerItems.add(new SpinnerItem().setId(item.getId()).setTitle(item.getName()).setChecked(true));
                selectedIndex=i;
            }else{
                spinnerItems.add(new SpinnerItem().setId(item.getId()).setTitle(item.getName()));
            }

        }

        showSpinnerDialog();
    }

    @Override
    public void showBookInfo(BookInfoItem item) {

    }

    @Override
    public void onPagesLoaded(List<TextPagerItem> items) {
        // A fresh layout manager and adapter are set on each load, so switching books replaces the
        // list instead of appending to it.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter=new TextPagerAdapter(this,items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View adapterView, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // A failed page load replaces the list with an error tip that carries the server's
        // message.
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg()));
    }

    @Override
    public void showBookError(HttpErrorItem errorItem) {

    }
}
