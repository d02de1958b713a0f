/*
 * Runs the assign-homework screen: the teacher picks a textbook, the packages for that book are
 * listed, and each package gets one extracurricular item before the teacher moves on to
 * publishing. The chosen book is stored in CommonUtils under ZYB_BOOK_INFO as id,title and is
 * restored in initData. initListeners then asks BzzyPresenter for that book's packages, which
 * arrive through onZybListLoaded. The pick flow shares clickedPosition, the pool kwItems and the
 * taken list selectedKwItems across onSelectClick, onKwListLoaded and onActivityResult, so the row
 * being edited must be recorded before the picker opens or the load starts. BookPresenter is
 * created only when the book list is first needed.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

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
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.framework.widget.spinner.OnItemSelectedListener;
import com.evrovo.yyb.framework.widget.spinner.SpinnerDialog;
import com.evrovo.yyb.framework.widget.spinner.SpinnerItem;
import com.evrovo.yyb.main.book.model.BookPresenter;
import com.evrovo.yyb.main.book.model.BookView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyPresenter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyView;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkListActivity;
import com.evrovo.yyb.message.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BzzyActivity extends BaseActivity<BzzyPresenter> implements BookView, BzzyView {

    MRecyclerView recyclerView;
    BzzyListAdapter adapter;
    TextView titleRightText;

    BookPresenter bookPresenter;

    private ArrayList<SpinnerItem> spinnerItems;
    private String bookId;
    private String bookTitle;

    /**
     * Index into spinnerItems of the book that is currently ticked; stays -1 until a book is
     * matched or chosen.
     */
    private int checkedIndex = -1;
    // 当前点击的item的位置
    private int clickedPosition = -1;

    // 所有课外作业
    private List<ZybDeailItem> kwItems;
    // 已选的课外作业
    private List<ZybDeailItem> selectedKwItems;


    public static Intent createIntent(Context context){
        return new Intent(context,BzzyActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holidayhomework_base_list_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("布置作业");
        // The saved value has the form id,title, so "12,Grade 3" gives bookId 12 and bookTitle
        // Grade 3. With no comma, reading index 1 throws and the exception is swallowed, which
        // leaves bookId set and bookTitle unchanged.
        String bookInfo = CommonUtils.getString(this, "ZYB_BOOK_INFO", "");
        if (!TextUtils.isEmpty(bookInfo)) {
            try {
                bookId = bookInfo.split(",")[0];
                bookTitle = bookInfo.split(",")[1];
            } catch (Exception e) {
            }
        }

        titleRightText = findTextView(R.id.title_right_tv);

        presenter=new BzzyPresenter(this);
        findView(R.id.title_right_box).setOnClickListener(this);
        findView(R.id.bottom_btn).setOnClickListener(this);
        recyclerView=findMRecyclerView(R.id.recyclerview);
        // Pull-to-refresh and a tap on the tip row both rerun initListeners, which reloads the
        // packages for the current book; load-more does nothing.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onLoadMore() {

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

        recyclerView.showLoadingTip();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_box) {
            // The book list is fetched only once; later taps reuse the cached spinnerItems, and
            // after the first fetch showBookList opens the dialog.
            if (spinnerItems != null && spinnerItems.size() > 0) {
                showSpinnerDialog();
            } else {
                if (bookPresenter == null) {
                    bookPresenter = new BookPresenter(this, UserSession.getUid());
                }
                showLoading();
                bookPresenter.loadBookList("2");
            }
        } else if (v.getId() == R.id.bottom_btn) {
            // The checks run in order: a book is chosen, the adapter is loaded, there is at least
            // one package, then the per-package check below. Each failure shows an alert and
            // returns.
            if (TextUtils.isEmpty(bookId)) {
                AlertDialog.show(this, "", "请选择教材");
                return;
            }

            if (adapter != null) {
                if (adapter.getItems().size() == 0) {
                    AlertDialog.show(this, "", "请选择教材");
                    return;
                } else {
                    boolean allPackagesHaveKw = true;
                    // Every package must carry a kwTitle or a picked item; one with neither blocks
                    // publishing.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        ZybItem checkItem = adapter.getItem(i).getZybItem();
                        if (TextUtils.isEmpty(checkItem.getKwTitle()) && (checkItem.getZybKwItems() == null
                                || checkItem.getZybKwItems().isEmpty())) {
                            allPackagesHaveKw = false;
                            break;
                        }
                    }

                    if (!allPackagesHaveKw) {
                        AlertDialog.show(this, "", "每个作业包必须选择一个课外作业");
                        return;
                    }

                    // Hands the adapter's current rows, including each package's pick, to the
                    // publish list screen together with bookId.
                    Intent intent = PublicHomeworkListActivity.newIntent(this, adapter.getItems(), bookId);
                    startActivity(intent);
                }
            } else {
                AlertDialog.show(this, "", "作业加载中，请稍后");
                return;
            }
        }
    }

    private void showSpinnerDialog() {
        // Anchors the dropdown to the title box in window coordinates; a box at (600, 40) that is
        // 120 wide and 48 high gives a rect from 600,40 to 720,88.
        Rect inRect = new Rect();
        int[] location = new int[2];
        findView(R.id.title_right_box).getLocationInWindow(location);

        inRect.left = location[0];
        inRect.top = location[1];
        inRect.right = inRect.left + findView(R.id.title_right_box).getWidth();
        inRect.bottom = inRect.top + findView(R.id.title_right_box).getHeight();

        SpinnerDialog.show(this, inRect, spinnerItems, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, SpinnerItem item) {
                // Reselecting the ticked book does nothing; choosing a different book unticks the
                // old entry first.
                if (checkedIndex != -1 && checkedIndex != index) {
                    spinnerItems.get(checkedIndex).setChecked(false);
                }

                if (checkedIndex != index) {
                    // The pool and the picks belong to the old book, so both are dropped; with
                    // kwItems null, the next select click loads the new book's list.
                    if (kwItems != null) {
                        kwItems.clear();
                        kwItems = null;
                    }

                    if (selectedKwItems != null) {
                        selectedKwItems.clear();
                        selectedKwItems = null;
                    }

                    spinnerItems.get(index).setChecked(true);
                    checkedIndex = index;
                    bookId = spinnerItems.get(index).getId();
                    bookTitle = spinnerItems.get(index).getTitle();
                    // Persisted in the id,title form that initData splits on start.
                    CommonUtils.putString(BzzyActivity.this, "ZYB_BOOK_INFO", bookId + "," +
                            spinnerItems.get(index).getTitle());
                    showLoading();
                    initListeners();
                }

            }
        });
    }

    @Override
    protected void initListeners() {
        // Without a book, the list shows an empty tip and the title box prompts for a choice
        // instead of loading.
        if (!TextUtils.isEmpty(bookId)) {
            presenter.loadModules(bookId);
            titleRightText.setText(bookTitle);
        } else {
            recyclerView.showTips(MRecyclerView.getEmptyTip().setTipsText("请选择教材"));
            titleRightText.setText("选择教材");
        }

    }

    @Override
    public void showBookInfo(BookInfoItem item) {

    }

    @Override
    public void showBookList(List<BookInfoItem> items) {
        spinnerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            BookInfoItem bookInfoItem = items.get(i);

            // spinnerItems is built in the same order as items, so i is also the spinner index;
            // checkedIndex changes only when the saved bookId is in the list.
            if (!TextUtils.isEmpty(bookId) && bookId.equals(bookInfoItem.getId())) {
                spinnerItems.add(new SpinnerItem().setId(bookInfoItem.getId()).setTitle(bookInfoItem.getName())
                        .setChecked(true));
                checkedIndex = i;
            } else {
                spinnerItems.add(new SpinnerItem().setId(bookInfoItem.getId()).setTitle(bookInfoItem.getName()));
            }
        }

        showSpinnerDialog();
    }

    @Override
    public void showBookError(HttpErrorItem error) {

    }

    @Override
    public void onPackageLoaded(ZybPackageItem item) {

    }

    @Override
    public void onZybListLoaded(List<ZybItem> items) {
        List<BzzyDetailItem> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            // Every package row uses view type 6, and after the detail screen returns, the reset
            // loop clears only rows of that type.
            list.add(new BzzyDetailItem().setItemViewType(6).setZybItem(items.get(i)));
        }

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Each load builds a new adapter, so the rows of the previous adapter are dropped.
        adapter = new BzzyListAdapter(this, list, new BzzyListAdapter.ListActionListener() {
            @Override
            public void onDetailClick(int position) {
                // 查看作业
                clickedPosition = position;
                // clickedPosition is recorded so that, when the detail screen returns RESULT_OK,
                // onActivityResult reopens the picker for this same row.
                startActivityForResult(BzzyDetailActivity.createIntent(BzzyActivity.this,
                        adapter.getItem(position).getZybItem()), 101);
            }

            @Override
            public void onSelectClick(int position) {
                // 选择作业
                clickedPosition = position;
                // If there is no pool yet, loadKwPage fetches it and onKwListLoaded opens the
                // picker when it arrives, using the clickedPosition set above.
                if (kwItems != null) {
                    // 选择作业
                    startActivityForResult(BzzyKwActivity.createIntent(BzzyActivity.this, kwItems, selectedKwItems), 100);
                } else {
                    showLoading();
                    // 列表未加载，先加载
                    presenter.loadKwPage("1", bookId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSubmitSuccess() {

    }

    @Override
    public void onError(HttpErrorItem error) {
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(error.getMsg()));
    }

    @Override
    public void onKwListLoaded(List<ZybKwItem> items) {
        // items 转为作业列表项
        kwItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Each resource becomes a ZybDeailItem with the fixed module id 40; the source item is
            // kept in bkVedio so its position can be read back after a pick.
            ZybDeailItem zybDeailItem = new ZybDeailItem();
            zybDeailItem.setId(items.get(i).getId());
            zybDeailItem.setBkVedio(items.get(i));
            zybDeailItem.setModuleId("40");
            zybDeailItem.setResourceName(items.get(i).getName());
            zybDeailItem.setResourceId(items.get(i).getId());
            kwItems.add(zybDeailItem);
        }
        // The picks start empty whenever a fresh pool is loaded, because the new pool holds every
        // item.
        selectedKwItems = new ArrayList<>();

        // Opens the picker only if a row is waiting; either click handler sets clickedPosition
        // before the load starts.
        if (clickedPosition != -1) {
            // 请求成功后，选择作业
            startActivityForResult(BzzyKwActivity.createIntent(this, kwItems, selectedKwItems), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker, and only an OK result that carries data is applied.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // 选择作业回掉
            ZybDeailItem zybDeailItem = data.getParcelableExtra("item");

            if (zybDeailItem != null && clickedPosition != -1) {
                // 修改列表

                BzzyDetailItem item = adapter.getItem(clickedPosition);
                // Tags the pick with this package's name, moves it from the pool to the picks,
                // then returns the package's earlier picks to the pool. For example, a package
                // holding A that picks B ends up with B, and A is back in kwItems with its name
                // cleared.
                zybDeailItem.setZybName(item.getZybItem().getName());
                selectedKwItems.add(zybDeailItem);
                // getPosition() returns an int, so this calls List.remove(int) and removes by
                // index; the returned item's position must equal its index in kwItems.
                kwItems.remove(zybDeailItem.getBkVedio().getPosition());
                // 原已选作业放回
                List<ZybDeailItem> oldKwItems = item.getZybItem().getZybKwItems();
                if (oldKwItems != null) {
                    for (int i = 0; i < oldKwItems.size(); i++) {
                        // remove(Object) relies on ZybDeailItem equality; only old picks still in
                        // selectedKwItems go back to the pool, so none is added twice.
                        if (selectedKwItems.remove(oldKwItems.get(i))) {
                            oldKwItems.get(i).setZybName(null);
                            kwItems.add(oldKwItems.get(i));
                        }
                    }
                }

                ZybItem zybItem = item.getZybItem();

                List<ZybDeailItem> zybDeailItems = new ArrayList<>();
                zybDeailItems.add(zybDeailItem);
                // 添加新作业，清除原名字
                zybItem.setZybKwItems(zybDeailItems);
                // A package holds one pick at a time, and clearing kwTitle leaves that pick as the
                // package's only kw content.
                zybItem.setKwTitle(null);

                adapter.updateItem(clickedPosition, item);

            }

        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // On an OK from the detail screen, every pick loses its package name and returns to
            // the pool; the selection is then emptied, but the same list object is kept.
            if (selectedKwItems != null) {
                for (int i = 0; i < selectedKwItems.size(); i++) {
                    selectedKwItems.get(i).setZybName(null);
                }

                if (kwItems != null) {
                    kwItems.addAll(selectedKwItems);
                }

                selectedKwItems.clear();
            }

            // 需要全部刷新
            for (int i = 0; i < adapter.getItemCount(); i++) {
                BzzyDetailItem item = adapter.getItem(i);

                // Only package rows of type 6 lose their kwTitle and picks, so they match the
                // emptied selection; every row is refreshed either way.
                if (item.getItemViewType() == 6) {
                    ZybItem zybItem = item.getZybItem();
                    zybItem.setKwTitle(null);
                    zybItem.setZybKwItems(null);
                }

                adapter.updateItem(i, item);

            }

            // 选择作业
            if (clickedPosition != -1) {
                // Reopens the picker for the row whose detail was viewed, loading the pool first
                // if it is still null.
                if (kwItems != null) {
                    // 选择作业
                    startActivityForResult(BzzyKwActivity.createIntent(this, kwItems, selectedKwItems), 100);
                } else {
                    showLoading();
                    // 列表未加载，先加载
                    presenter.loadKwPage("1", bookId);
                }
            }

        }
    }

    @Override
    public void onClazzCountLoaded(List<ClazzSubjectCountBean> items) {

    }
}
