/*
 * Builds the main textbook screen as one RecyclerView of typed rows: a banner row, the class
 * tools, the textbook title with its module grid, a points-mall image, and optional holiday
 * homework rows. rebuildList creates a fresh adapter and row list, then asks BookPresenter either
 * for the saved book's details or, if no book id is saved, for the book list. showBookList picks a
 * book and loads its details, and showBookInfo stores the result in the session and passes it to
 * buildBookModels, which splits the book's modules between the class row and the book row. The row
 * positions classRowIndex, titleRowIndex and bookRowIndex are shared state that every row update
 * relies on. They are reset on each rebuild and shift down by two whenever a holiday homework row
 * and its separator are inserted at position 2. EventBus events clear caches and trigger rebuilds,
 * refresh new-message marks, and turn SDK payment requests into a PayActivity launch.
 */
package com.evrovo.yyb.main.book;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.model.StateCache;
import com.evrovo.yyb.base.model.UserItem;
import com.evrovo.yyb.base.model.UserItemListener;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.download.DownLoadExpandableActivity;
import com.evrovo.yyb.book.download.DownLoadListActivity;
import com.evrovo.yyb.book.grounding.GroundingActivity;
import com.evrovo.yyb.book.homework.ClazzListActivity;
import com.evrovo.yyb.book.homework.HomeworkActivity;
import com.evrovo.yyb.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.yyb.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.yyb.book.mistakes.MistakesListActivity;
import com.evrovo.yyb.book.speechevaluation.SpeechListActivity;
import com.evrovo.yyb.book.word.WordDictationListActivity;
import com.evrovo.yyb.contest.writingcontest.WritingContestDialog;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.options.Options;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.book.model.BookCategoryItem;
import com.evrovo.yyb.main.book.model.BookPresenter;
import com.evrovo.yyb.main.book.model.BookView;
import com.evrovo.yyb.main.find.LookUpWordActivity;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.find.presenter.InformationPresenter;
import com.evrovo.yyb.main.find.view.InformationView;
import com.evrovo.yyb.main.holidayhomework.ZybActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.ZzyActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ProgressCallback;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyProgressPresenter;
import com.evrovo.yyb.main.model.ListTitleItem;
import com.evrovo.yyb.main.model.listener.BookItemListener;
import com.evrovo.yyb.mall.MallBookListActivity;
import com.evrovo.yyb.me.clazz.ClazzManagementActivity;
import com.evrovo.yyb.me.vip.VipDialog;
import com.evrovo.yyb.news.NewsActivity;
import com.evrovo.yyb.news.model.NewsListItem;
import com.evrovo.yyb.pay.PayActivity;
import com.evrovo.yyb.point.MallActivity;
import com.evrovo.yyb.point.model.SignPointInfo;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.event.SdkEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书本
 */
public class BookFragment extends BaseFragment<BookPresenter> implements BookView, InformationView, ProgressCallback {

    /**
     * Created once in loadData; its adapter is replaced on every rebuildList call.
     */
    private MRecyclerView recyclerView;
    /**
     * Null until the first rebuildList runs, which happens about 100 ms after loadData, so
     * callbacks that can fire earlier check for null.
     */
    private BookAdapter adapter;
    /**
     * Read at the end of rebuildList to decide whether banners are fetched again.
     */
    private boolean shouldRefresh = true;
    private int firstItemOffset = 0;
    private InformationPresenter informationPresenter;
    /**
     * The current textbook. showBookList selects it from the list, and showBookInfo replaces it
     * with the loaded details. onBookModelClick, onActivityResult and handleSdkEvent dereference
     * it, so they need a book to have been loaded.
     */
    private BookInfoItem bookInfo;
    private final int baseOffset = 0;
    private int userType;
    /**
     * Passed unchanged to MallActivity. It stays null until setSignPointInfo is called.
     */
    private SignPointInfo signPointInfo;
    /**
     * Set by Options.FlagMap events. updateMessageFlag only checks whether it is non-null; the
     * per-module values come from StateCache.
     */
    private Map<String, Boolean> newMessageFlags;
    /**
     * These three fields point at the class-modules row, the textbook title row and the
     * book-modules row. rebuildList sets them to 3, 5 and 6 to match the rows it builds (banner 0,
     * separator 1, class title 2, class row 3, separator 4, textbook title 5, module row 6). Each
     * insertion of a row pair at position 2 adds 2 to all three.
     */
    private int classRowIndex;
    private int titleRowIndex;
    private int bookRowIndex;
    /**
     * Created once by showSearchGuide. loadData's null check keeps the guide from being shown
     * again when data is reloaded.
     */
    private GuideView guideView;
    private View searchBgView;
    /**
     * Running sum of vertical scroll deltas. It drives the alpha of searchBgView.
     */
    private int scrollOffset = 0;
    /**
     * Set by buildBookModels when the book has module "42". loadUserClazz reads it to decide
     * whether holiday progress is fetched.
     */
    private boolean hasHolidayHomework = false;
    /**
     * Created lazily the first time progress is loaded, then reused.
     */
    private ZzyProgressPresenter zzyPresenter;

    /**
     * Only intents built after this call carry the new info.
     */
    public void setSignPointInfo(SignPointInfo signPointInfo) {
        this.signPointInfo = signPointInfo;
    }

    public static Fragment newInstance() {
        return new BookFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.book_fragment;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in release. greenrobot EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        presenter = new BookPresenter(this, UserSession.getUid());
        userType = UserSession.getUser().getType();
        // Example: a user of type 4 gets offset 0, and every other type gets 3.
        firstItemOffset = userType == 4 ? 0 : 3;
        informationPresenter = new InformationPresenter(this, UserSession.getUid(), InformationPresenter.InformationType.EEXPAND);
        searchBgView = findView(R.id.search_tool_bg_view);
        // When the main activity reports a status bar fallback, the search background uses the
        // default toolbar drawable instead of its layout background.
        if (activity instanceof MainActivity && ((MainActivity) activity).statusBarFallback) {
            searchBgView.setBackgroundResource(R.drawable.toolbar_default_bg);
        }
        // The fragment is the click listener itself; onClick reacts only to the search box id.
        findView(R.id.search_box).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_box) {
            startActivity(LookUpWordActivity.createIntent(activity));
        }
    }

    @Override
    protected void loadData() {
        // Sets up refresh, scroll and layout behaviour first. The list content is then built by
        // the delayed rebuildList.
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        // A tap on a tip row (such as a retry on an error) and a pull-to-refresh both rebuild the
        // whole list with banners. Load-more is left empty, because the list has no paging.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onTipsItemAction(MRecyclerTipsItem tip) {
                shouldRefresh = true;
                rebuildList();
            }

            @Override
            public void onRefresh() {
                shouldRefresh = true;
                rebuildList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Runs only on the first layout pass and then removes itself. API 16 added
        // removeOnGlobalLayoutListener; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter != null) {

                }
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The total is kept by adding every dy, so it follows scrolling in both
                // directions; rebuildList resets it to 0 whenever the list is rebuilt.
                scrollOffset = scrollOffset + dy;
                // Worked values: at 99 px the alpha is 0, at 100 it jumps to 0.5, at 150 it is
                // 0.75, and from 200 up it stays at 1.
                if (scrollOffset >= 100) {
                    if (scrollOffset >= 200) {
                        searchBgView.setAlpha(1f);
                    } else {
                        searchBgView.setAlpha(scrollOffset / 200f);
                    }
                } else {
                    searchBgView.setAlpha(0f);
                }
            }
        });
        //短暂延迟后加载数据
        CountDownTimer timer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long l) {

            }

            // The timer fires once after 100 ms, and its callbacks run on the main thread that
            // created it, so rebuildList is deferred past the first layout.
            @Override
            public void onFinish() {
                rebuildList();
            }
        };
        timer.start();
        // The guide appears only the first time data is loaded for this fragment instance.
        if (guideView == null)
            showSearchGuide(findView(R.id.search_box));
    }

    @Override
    protected void onVisible() {
        // Redraws the rows when the fragment becomes visible again, so state changed while it was
        // hidden, such as flags or percentages, is shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            // Banner autoplay runs only while the fragment is visible; onInvisible stops it.
            adapter.startBannerAutoPlay();
        }
    }

    @Override
    protected void onInvisible() {
        if (adapter != null) {
            adapter.stopBannerAutoPlay();
        }
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Discards the old adapter and its rows, including any holiday rows, and builds the default
     * layout again. It resets the row indices and scroll offset, then starts the book load the
     * same way onItemRefresh does. Holiday rows come back only through buildBookModels and
     * onProgress.
     */
    public void rebuildList() {
        // A rebuild triggered by the timer or an event after the activity starts finishing does
        // nothing.
        if (activity.isFinishing()) {
            return;
        }
        classRowIndex = 3;
        titleRowIndex = 5;
        bookRowIndex = 6;
        // The new adapter shows the list from the top, so the fade offset must start from zero as
        // well.
        scrollOffset = 0;
        List<BookCategoryItem> listItems = new ArrayList<>();
        // Row view types used here: 0 banners, -1 separator, 1 section title, 3 class modules, 2
        // book modules, 4 mall image. Types 7 and 8 are inserted later at position 2.
        listItems.add(new BookCategoryItem().setItemViewType(0));
        listItems.add(new BookCategoryItem().setItemViewType(-1));
        // The ids set here are what onTitleRightClick switches on. Id 1 opens the textbook switcher;
        // id 100 is checked in onMenuClick for the points mall.
        listItems.add(new BookCategoryItem().setId(0).setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("班级").setShowFree(true)));
        // The class row starts empty; buildBookModels fills it once the book details arrive.
        listItems.add(new BookCategoryItem().setItemViewType(3).setListClass(null));
        listItems.add(new BookCategoryItem().setItemViewType(-1));
        listItems.add(new BookCategoryItem().setId(1).setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("教材").setRightText("切换课本")));
        listItems.add(new BookCategoryItem().setItemViewType(2));
        listItems.add(new BookCategoryItem().setItemViewType(-1));
        listItems.add(new BookCategoryItem().setId(100).setItemViewType(4).setMallImagePath("http://cdn.example//other/banner_jifen.png"));
        adapter = new BookAdapter(getActivity(), listItems, new BookItemListener() {
            @Override
            public void onItemRefresh(int position) {
                int itemType = adapter.getItemViewType(position);
                switch (itemType) {
                    case 2:
                    case 3://书籍模块
                        // While shouldRefresh is false, a rebuild skips reloading banners. Only
                        // the tips callbacks and Options.IntValue events set it back to true.
                        shouldRefresh = false;
                        String id = getSavedBookId();
                        if (!TextUtils.isEmpty(id)) {
                            bookInfo = null;
                            presenter.loadBookInfo(id);
                        } else {
                            presenter.loadBookList("1");
                        }
                        break;
                    case 4://积分商城
                        shouldRefresh = false;
                        break;
                    case 5:
                        shouldRefresh = false;
                        break;
                }
            }

            @Override
            public void onBannerClick(BannerItem banner) {
                startActivity(NewsActivity.createBannerIntent(activity, banner, true));
            }

            @Override
            public void onMenuClick(int parent, int pos) {
                BookCategoryItem it = adapter.getItem(parent);
                int type = adapter.getItemViewType(parent);
                switch (type) {
                    case 2: {
                        BookModelItem model = it.getListBookModel().get(pos);
                        BookFragment.this.onBookModelClick(model, Integer.parseInt(model.getId()));
                        break;
                    }
                    case 3: {
                        BookModelItem model = it.getListClass().get(pos);
                        BookFragment.this.onBookModelClick(model, Integer.parseInt(model.getId()));
                        break;
                    }
                    // The row's id picks the target: 100 opens the points mall, and 200 opens the
                    // mall book list.
                    case 4://积分商城
                    {
                        if (it.getId() == 100) {
                            startActivity(MallActivity.createIntent(activity, signPointInfo));
                        } else if (it.getId() == 200) {
                            startActivity(MallBookListActivity.createIntent(activity));
                        }
                        break;
                    }
                    // Types 7 and 8 are the holiday homework rows that buildBookModels and
                    // onProgress insert.
                    case 7:
                        startActivity(ZybActivity.newIntent(activity));
                        break;
                    case 8:
                        startActivity(ZzyActivity.newIntent(activity));
                        break;
                }

            }

            @Override
            public void onTitleRightClick(int position) {
                BookCategoryItem it = adapter.getItem(position);
                if (it != null) {
                    switch (it.getId()) {
                        case 1:
                        case 2:
                            Intent intent = BookSwitchActivity.newIntent(activity, UserSession.getBookInfo() == null ? "" : UserSession.getBookInfo().getId());
                            BookFragment.this.startActivityForResult(intent, 1002);
                            break;
                        case 3://积分
                            startActivity(MallActivity.createIntent(activity, signPointInfo));
                            break;
                        case 4:
                            startActivity(MallBookListActivity.createIntent(activity));
                            break;
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        // Only the two holiday homework row types respond to a whole-row tap. The other rows react
        // through BookItemListener.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                int itemType = adapter.getItemViewType(pos);
                switch (itemType) {
                    case 7:
                        startActivity(ZybActivity.newIntent(activity));
                        break;
                    case 8:
                        startActivity(ZzyActivity.newIntent(activity));
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The saved id decides the request. With an id, bookInfo is cleared so showBookInfo keeps
        // the server's purchase flags. Without one, the first page of the book list is fetched and
        // showBookList chooses a book.
        String id = getSavedBookId();
        if (!TextUtils.isEmpty(id)) {
            bookInfo = null;
            presenter.loadBookInfo(id);
        } else {
            presenter.loadBookList("1");
        }
        if (shouldRefresh) {
            informationPresenter.loadBanners();
        }
    }

    @Override
    public void showNews(List<NewsListItem> listNews, int pageNumber, int totalPages) {

    }

    @Override
    public void showMoreNews(List<NewsListItem> listNews) {

    }

    @Override
    public void showError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        if (error.getId() == 0) {
            adapter.updateItem(0, adapter.getItem(0).setListBanner(null).setTipsItem(MRecyclerView.getNoNetworkTip()));
        } else {
            adapter.updateItem(0, adapter.getItem(0).setListBanner(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(error.getMsg())));
        }
    }

    @Override
    public void showBanners(List<BannerItem> listBanner) {
        if (listBanner != null) {
            // Runs once for each banner whose remarks equal "writingContestDialog". The first time
            // on a given day, the yyyyMMdd date is saved under WRITING_DATA, and the dialog is
            // shown unless WRITING_DIALOG_SHOW is already true. Later loads on the same day skip
            // the banner. The date is saved even when the dialog stays hidden.
            for (int i = 0; i < listBanner.size(); i++) {
                if (listBanner.get(i) != null && "writingContestDialog".equals(listBanner.get(i).getRemarks())) {
                    Boolean isShow = CommonUtils.getBoolean(activity, "WRITING_DIALOG_SHOW", false);
                    String today = CommonUtils.formatDate(new Date(System.currentTimeMillis()), "yyyyMMdd");
                    if (CommonUtils.getString(activity, "WRITING_DATA", "").equals(today)) {
                        continue;
                    } else {
                        CommonUtils.putString(activity, "WRITING_DATA", today);
                        if (!isShow) {
                            WritingContestDialog.show(activity, listBanner.get(i), new WritingContestDialog.Callback() {
                                @Override
                                public void onDeleteClick(boolean isClose) {

                                    if (isClose) {
                                        // Closing with isClose true hides the dialog on every
                                        // later day; a close without it allows the dialog again
                                        // the next day.
                                        CommonUtils.putBoolean(activity, "WRITING_DIALOG_SHOW", true);
                                    }
                                }

                                @Override
                                public void onJoinClick(BannerItem item) {
                                    if (item != null) {
                                        startActivity(NewsActivity.createBannerIntent(activity, item, true));
                                    }
                                }
                            });
                        }
                    }
                }
            }
            // A null banner list leaves row 0 unchanged. Otherwise any tip is cleared and the
            // banners are shown.
            adapter.updateItem(0, adapter.getItem(0).setTipsItem(null).setListBanner(listBanner));
        }
    }

    @Override
    public void showBookList(List<BookInfoItem> listBooks) {
        String id = getSavedBookId();
        for (int i = 0; i < listBooks.size(); i++) {
            if (!TextUtils.isEmpty(id)) {
                if (id.equals(listBooks.get(i).getId())) {
                    bookInfo = listBooks.get(i);
                    break;
                }
            } else {
                if (i == 0)
                    bookInfo = listBooks.get(i);
                if (listBooks.get(i).isBuy()) {
                    bookInfo = listBooks.get(i);
                    break;
                }
            }
        }
        if (bookInfo != null) {
            presenter.loadBookInfo(bookInfo.getId());
        }
    }

    @Override
    public void showBookInfo(BookInfoItem book) {
        recyclerView.refreshComplete();
        if (bookInfo != null) {
            book.setBuy(bookInfo.isBuy());
            book.setHasDay(bookInfo.getHasDay());
        }
        // The session's book is the one later passed on by onTitleRightClick and read by pay
        // requests.
        bookInfo = book;
        UserSession.setBookInfo(bookInfo);
        ((MainActivity) activity).showBookName();
        buildBookModels();
        // The channel follows the book's version; onResume sets it again for the current book.
        App.getInstance().setChannel(bookInfo.getVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookInfo != null)
            App.getInstance().setChannel(bookInfo.getVersion());
    }

    private void buildBookModels() {
        // Sorts the book's modules in one pass. Ids 33, 34, 35, 37, 39 and 40 move to the class
        // row. Id 42 is removed and sets hasHolidayHomework. Id 43 is removed and adds the type 7
        // row. All other modules stay in the book row.
        recyclerView.refreshComplete();
        if (bookInfo != null) {
            List<BookModelItem> bookModels = bookInfo.getListModel();
            List<BookModelItem> classModels = new ArrayList<>();
            hasHolidayHomework = false;
            for (int i = 0; i < bookModels.size(); i++) {
                // Applies new-message marks before sorting, so class modules already carry their
                // flags when they are shown.
                BookModelItem model = updateMessageFlag(bookModels.get(i));
                String moduleId = model.getId();
                if (moduleId.equals("33") || moduleId.equals("34") || moduleId.equals("35") || moduleId.equals("37") || moduleId.equals("39") || moduleId.equals("40")) {
                    classModels.add(model);
                    bookModels.remove(i);
                    // Stepping back after a removal keeps the element that moved into slot i from
                    // being skipped. Example: with [33, 8], removing 33 at i=0 moves 8 to index 0,
                    // and i-- followed by i++ checks index 0 again.
                    i--;
                } else if ("42".equals(moduleId)) {
                    hasHolidayHomework = true;
                    bookModels.remove(i);
                    i--;
                } else if ("43".equals(moduleId)) {
                    // The check for an existing type 7 row stops a second insert when the book is
                    // loaded again into the same list. Both rows go in at 2, so the type 7 row ends
                    // up above its separator.
                    if (adapter != null && adapter.getItemCount() > 2 && findRowOfType(7) < 0) {
                        adapter.addItem(2, new BookCategoryItem().setItemViewType(-1));
                        adapter.addItem(2, new BookCategoryItem().setItemViewType(7));
                        classRowIndex = classRowIndex + 2;
                        titleRowIndex = titleRowIndex + 2;
                        bookRowIndex = bookRowIndex + 2;
                    }
                    bookModels.remove(i);
                    i--;
                }
            }
            if (adapter != null) {
                // The textbook title row shows the book's name in place of the initial section
                // label.
                adapter.updateItem(titleRowIndex, adapter.getItem(titleRowIndex).setListTitleItem(adapter.getItem(titleRowIndex).getListTitleItem().setTitle(bookInfo.getName())));
                adapter.updateItem(classRowIndex, adapter.getItem(classRowIndex).setTipsItem(null).setListClass(classModels));
                adapter.updateItem(bookRowIndex, adapter.getItem(bookRowIndex).setTipsItem(null).setListBookModel(bookModels));
                adapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
            // Has to run after the loop, because loadUserClazz reads the hasHolidayHomework value
            // the loop just set.
            loadUserClazz();
        }
    }

    private BookModelItem updateMessageFlag(BookModelItem item) {
        // Has an effect only once a FlagMap event has arrived. Modules 34, 35 and 37 then take
        // their mark from the StateCache keys that onBookModelClick later loads; other modules are
        // returned unchanged. The same object is returned, so callers can rely on in-place
        // changes.
        String moduleId = item.getId();
        if (newMessageFlags != null) {
            switch (moduleId) {
                case "34":
                    item.setHasNewMessage(StateCache.getInstance().isEnabled("homework_student"));
                    break;
                case "35":
                    item.setHasNewMessage(StateCache.getInstance().isEnabled("clazz_manage"));
                    break;
                case "37":
                    item.setHasNewMessage(StateCache.getInstance().isEnabled("my_clazz"));
                    break;
            }
        }
        return item;
    }

    @Override
    public void showBookError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        try {
            if (error.getId() == 0) {
                adapter.updateItem(classRowIndex, adapter.getItem(classRowIndex).setListClass(null).setListBookModel(null).setTipsItem(MRecyclerView.getNoNetworkTip()));
                adapter.updateItem(bookRowIndex, adapter.getItem(bookRowIndex).setListClass(null).setListBookModel(null).setTipsItem(MRecyclerView.getNoNetworkTip()));
            } else {
                adapter.updateItem(classRowIndex, adapter.getItem(classRowIndex).setListClass(null).setListBookModel(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(error.getMsg())));
                adapter.updateItem(bookRowIndex, adapter.getItem(bookRowIndex).setListClass(null).setListBookModel(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(error.getMsg())));
            }
        } catch (Exception e) {
            LogUtils.logError(Log.getStackTraceString(e));
        }
    }

    private void onBookModelClick(BookModelItem item, int id) {
        // For user type 4, only modules 33, 35, 37 and 39 open; any other module shows VipDialog.
        // Learning modules are started for result with request code 2001. The rest set isStart,
        // and their intent is launched at the end. The default case and case 45 leave intent null,
        // so nothing is started there.
        Intent intent = null;
        boolean isStart = false;
        if (UserSession.getUser().getType() == 4) {
            if (33 == id || 35 == id || 39 == id || 37 == id) {

            } else {
                VipDialog.show(getActivity());
                return;
            }
        }
        switch (id) {
            case 31:
                intent = GroundingActivity.createIntent(getActivity(), bookInfo.getId(), id + "", item.getName(), bookInfo);
                startActivityForResult(intent, 2001);
                break;
            case 8:
            case 27:
            case 32:
                intent = DownLoadListActivity.createIntent(getActivity(), bookInfo, item, false);
                startActivityForResult(intent, 2001);
                break;
            case 25:
            case 29:
            case 13:
                intent = DownLoadExpandableActivity.createIntent(getActivity(), bookInfo, item);
                startActivityForResult(intent, 2001);
                break;
            case 23://单词听写
                intent = WordDictationListActivity.newIntent(getActivity(), bookInfo.getId(), item.getName(), "23", bookInfo, false);
                startActivityForResult(intent, 2001);
                break;
            case 20://语音评测
                intent = SpeechListActivity.createIntent(getActivity(), bookInfo.getId(), bookInfo, false);
                startActivityForResult(intent, 2001);
                break;
            case 26://练听训练
                intent = ListenExerciseListActivity.createIntent(getActivity(), bookInfo, id + "", bookInfo.getId(), item.getName(), false);
                startActivityForResult(intent, 2001);
                break;
            case 33:
                intent = HomeworkActivity.createIntent(getActivity(), bookInfo, false);
                isStart = true;
                break;
            case 34://作业
                intent = StudentHomeworkListActivity.createIntent(getActivity(), false);
                // Each of these loadFlag keys matches the key updateMessageFlag reads for the same
                // module id.
                StateCache.getInstance().loadFlag("homework_student");
                isStart = true;
                break;
            case 35://班级管理
                intent = ClazzManagementActivity.newIntent(activity);
                StateCache.getInstance().loadFlag("clazz_manage");
                isStart = true;
                break;
            case 37://班级管理
                intent = ClazzManagementActivity.newIntent(activity);
                StateCache.getInstance().loadFlag("my_clazz");
                isStart = true;
                break;
            case 36://积分商城
                intent = MallActivity.createIntent(activity, signPointInfo);
                isStart = true;
                break;
            case 39:
                intent = ClazzListActivity.createIntent(activity);
                isStart = true;
                break;
            case 40:
                intent = MistakesListActivity.createIntent(activity);
                isStart = true;
                break;
            case 45: {
                // Opens the related book through the SDK instead of an intent. The SDK returns a
                // BookList.Item on success, and its error message is shown as a toast on failure.
                RJBookManager.getInstance().getBookItemById(getActivity(), bookInfo.getRelationBookId(), new ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {
                        BookList.Item item = (BookList.Item) result;
                        RJBookManager.getInstance().openBook(getActivity(), item, false, true);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                });
                isStart = true;
                break;
            }

            default:
                isStart = true;
                break;
        }
        if (isStart && intent != null)
            startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                if (data != null) {
                    bookInfo.setBuy(true);
                }
                break;
        }
    }

    private String getSavedBookId() {
        // Returns an empty string when no book id has been saved under BOOK_ID.
        return CommonUtils.getString(App.getAppContext(), "BOOK_ID", "");
    }

    private int findRowOfType(int type) {
        // Linear scan that returns the first position with the given view type, or -1 if there is
        // none.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    private void loadUserClazz() {
        // Does nothing unless the book has module 42. Progress is requested only for users with a
        // non-empty class id, and HTTP errors are ignored.
        if (hasHolidayHomework) {
            StateCache.getInstance().loadUserItem(UserSession.getUid(), new UserItemListener() {
                @Override
                public void onUserItem(UserItem item) {
                    if (item != null && !TextUtils.isEmpty(item.getClazzId())) {
                        loadZzyProgress(item);
                    }
                }

                @Override
                public void onHttpError(HttpErrorItem error) {

                }
            });
        }
    }

    private void loadZzyProgress(UserItem item) {
        if (zzyPresenter == null) {
            zzyPresenter = new ZzyProgressPresenter(this);
        }
        zzyPresenter.loadProgress(item.getClazzId(), UserSession.getUid());
    }

    @Override
    public void onProgress(int percent) {
        if (percent >= 0 && adapter != null) {
            if (adapter.getItemCount() >= 2 && adapter.getItemViewType(2) == 8) {
                adapter.updateItem(2, adapter.getItem(2).setZybPercent(percent));
            } else {
                adapter.addItem(2, new BookCategoryItem().setItemViewType(-1));
                adapter.addItem(2, new BookCategoryItem().setZybPercent(percent).setItemViewType(8));
                classRowIndex = classRowIndex + 2;
                titleRowIndex = titleRowIndex + 2;
                bookRowIndex = bookRowIndex + 2;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Options.IntValue event) {
        if (event.getValue() == 1) {
            HttpManager.getInstance().clearCacheByUrl("book/get");
            HttpManager.getInstance().clearCacheByUrl("v2/homework/queryPackageFinishRateByStudent");
        } else if (event.getValue() == 2) {
            HttpManager.getInstance().clearCacheByUrl("v2/homework/queryPackageFinishRateByStudent");
        }
        shouldRefresh = true;
        rebuildList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Options.FlagMap event) {
        this.newMessageFlags = event.getFlags();
        if (adapter != null) {
            BookCategoryItem clazzItem = adapter.getItem(classRowIndex);
            if (clazzItem.getItemViewType() == 3 && clazzItem.getListClass() != null) {
                for (int i = 0; i < clazzItem.getListClass().size(); i++) {
                    updateMessageFlag(clazzItem.getListClass().get(i));
                }
                adapter.updateItem(classRowIndex, clazzItem);
            }
        }
    }

    private void showSearchGuide(View v) {
        // Shows an image overlay below the search box, 10 dp down, on a translucent background. A
        // tap hides it.
        ImageView guideImage = new ImageView(activity);
        guideImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        guideImage.setImageResource(R.drawable.notice_search);
        guideView = GuideView.GuideViewBuilder.newInstance(activity)
                .setTargetView(v)
                .setCustomGuideView(guideImage)
                .setDirection(GuideView.Direction.RECT_BOTTOM)//方向
                .setShape(GuideView.MyShape.RECTANGULAR)//圆形/矩形
                .setOffset(0, CommonUtils.dip2px(activity, 10))//偏移量
                .setBgColor(ContextCompat.getColor(activity, R.color.colorTranslucent_black4))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        // On a tap the adapter's own guide is hidden as well, if the list exists
                        // yet.
                        guideView.hide();
                        if (adapter != null)
                            adapter.hideGuide();
                    }
                })
                .build();
        guideView.show();
        guideView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSdkEvent(SdkEvent event) {
        if (event.eventType == 2) { //支付请求
            event.activity.finish();
            startActivityForResult(PayActivity.createIntent(getActivity(), 0, bookInfo.getId(),
                    bookInfo.getName(), bookInfo.getPayMoneySale() + "", bookInfo.getPayMoney() + "",
                    bookInfo.getImage(), bookInfo.getEffectiveTime()), 2001);
        }
    }

}
