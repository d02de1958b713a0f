/*
 * Shows the listening-exercise mistake book as a list of units for the current textbook. initData
 * builds the views and the presenter, shows a loading tip and asks the presenter for its download
 * list. showBookList stores the book list and requests the units of the book held in bookInfo;
 * showUnitList then sorts those units and installs a new adapter. Tapping a unit records its
 * position in selectedIndex and opens the exercise screen. A "REMOVED_COUNT" broadcast later uses
 * that same index to lower the unit's count or drop its row.
 */
package com.evrovo.yyb.book.mistakes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.yyb.book.mistakes.adapter.MistakesUnitAdapter;
import com.evrovo.yyb.book.mistakes.presenter.MistakesDownloadPresenter;
import com.evrovo.yyb.book.mistakes.view.MistakesDownloadView;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.book.mistakes.widget.BookSwitchDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MistakesRecyclerViewListActivity extends BaseActivity<MistakesDownloadPresenter> implements MistakesDownloadView{
    /**
     * Builds an explicit intent with no extras; the book comes from UserSession in initData.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MistakesRecyclerViewListActivity.class);
    }

    private MistakesUnitAdapter unitAdapter;//单元列表Adapter
    private List<MistakesUnitItem> unitList;//单元列表
    private BookInfoItem bookInfo;//课本信息
    private MRecyclerView recyclerView;//列表控件
    private TextView bookNameView;//课本名称View
    /**
     * Adapter position of the unit last opened. The broadcast receiver edits this row, so it must
     * still point at the same unit when the broadcast arrives.
     */
    private int selectedIndex;
    /**
     * Registered in initListeners and unregistered in onDestroy.
     */
    private BroadcastReceiver removeReceiver;
    /**
     * Filled by showBookList and handed to BookSwitchDialog; it is null until that callback runs.
     */
    private List<BookInfoItem> bookList;
    private ImageView rightImage;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mistakes_recyclerview_list;
    }

    @Override
    protected void initData() {
        setToolbarTitle("听力训练错题本");
        // bookInfo is the book whose units get loaded; switchBook replaces it later.
        bookInfo = UserSession.getBookInfo();

        bookNameView = findTextView(R.id.tv_book_name);
        bookNameView.setText(UserSession.getBookInfo().getName());
        findLinearLayout(R.id.ll_book).setOnClickListener(this);
        rightImage = findImageView(R.id.list_right_image);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        // The same "26" string is passed here, to BookSwitchDialog and to the exercise intent.
        presenter = new MistakesDownloadPresenter(this, UserSession.getUid(), bookInfo.getId(), "26", this);

        recyclerView.showLoadingTip();
        // Only the download list is requested here; the units are requested in showBookList.
        presenter.loadDownloadList();
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                // Tapping the tip item, for example after showError, retries the unit load for the
                // current book, not the book list.
                recyclerView.showLoadingTip();
                presenter.loadUnitResources(bookInfo.getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_book:
                int[] location = new int[2];
                // The dialog is placed from the right image's screen position: location[0] is x
                // and location[1] is y.
                rightImage.getLocationOnScreen(location);
                // The cast needs bookList to be an ArrayList or null, otherwise it throws
                // ClassCastException.
                BookSwitchDialog.newInstance(this, location[0], location[1], "26", (ArrayList<BookInfoItem>) bookList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        //广播，更新错题本题目数量
        removeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REMOVED_COUNT".equals(action)){
                    // Broadcasts that come before showUnitList has run are ignored.
                    if (unitList == null) return;
                    // When isRemoveOneList is true the whole selected row is removed; otherwise
                    // only its count is lowered.
                    if (intent.getBooleanExtra("isRemoveOneList",false)){/*判断是否是删除一个列表项*/
                        if (unitAdapter != null){
                            unitAdapter.removeItem(selectedIndex);/*移除一项列表*/
                        }
                    }else{
                        // A missing extra counts as 0, which leaves the count unchanged.
                        int removeCount = intent.getIntExtra("removeCounts",0);
                        // Needs selectedIndex to be in range; the count string must parse as an
                        // int, otherwise NumberFormatException is thrown.
                        MistakesUnitItem item = unitList.get(selectedIndex);
                        int count = Integer.parseInt(item.getCount());
                        // For example, count "12" with removeCounts 3 stores "9".
                        item.setCount(""+(count-removeCount));
                        if (unitAdapter != null){
                            unitAdapter.updateItem(selectedIndex,item);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("REMOVED_COUNT");/*移除列表*/
        // From Android 13 the receiver is registered as not exported, so it only gets broadcasts
        // sent from inside this app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(removeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(removeReceiver,filter);
        }
    }

    public void switchBook(BookInfoItem item) {
        // Units are reloaded for the new book; bookList is kept, and UserSession is not updated
        // here.
        this.bookInfo = item;
        bookNameView.setText(this.bookInfo.getName());
        recyclerView.showLoadingTip();
        presenter.loadUnitResources(this.bookInfo.getId());
    }

    @Override
    public void showBookList(List<BookInfoItem> bookList) {
        this.bookList = bookList;
        // Units are requested only from here, for the book held in bookInfo.
        presenter.loadUnitResources(bookInfo.getId());
    }

    @Override
    public void openItem(int groupPosition, int childPosition) {

    }

    @Override
    public void showUnitDownloadList(List<UnitDownloadListItem> units) {

    }

    @Override
    public void showListenExerciseList(List<MistakesListenExerciseItem> exercises) {

    }

    @Override
    public void showUnitList(List<MistakesUnitItem> units) {
        this.unitList = units;
        // Sorting needs MistakesUnitItem to be Comparable. It runs before the adapter is built, so
        // adapter positions and unitList indexes match; the broadcast receiver relies on that
        // match.
        if (unitList != null)
            Collections.sort(unitList);
        // A new adapter is made on each call, so earlier positions, including selectedIndex, may
        // point at different units.
        unitAdapter = new MistakesUnitAdapter(this, unitList);
        unitAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored so the receiver can update this row when a REMOVED_COUNT broadcast
                // arrives.
                selectedIndex = position;
                MistakesUnitItem selectedItem = unitAdapter.getItem(selectedIndex);
                Intent intent = ListenExerciseShowActivity.makeMistakesIntent(MistakesRecyclerViewListActivity.this,
                        bookInfo.getId(),"26",selectedItem.getId(),
                        selectedItem.getName(), selectedItem);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(unitAdapter);
    }

    @Override
    public void showError(String msg) {
        // The message is not shown; the error tip's item retries through onTipsItemAction.
        recyclerView.showErrorTip();
    }

    @Override
    public void startDownload(String url, String backupUrl, String path, int type, Object tag) {

    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initListeners ran; unregistering
        // first stops broadcasts from reaching a finished screen.
        if (removeReceiver != null)
            unregisterReceiver(removeReceiver);
        super.onDestroy();
    }
}
