/*
 * Builds a homework assignment. A grid of module tiles opens the picker screen for each module,
 * and the items those screens choose come back as broadcasts that are stored in homeworkMap.
 * refreshHomeworkList flattens that map into a list in which each group follows a title row,
 * rebuilding the adapter every time. Long-pressing an item asks for confirmation and then drops
 * its whole group. The create button gathers every non-title row and hands them, with the book, to
 * HomeworkLayoutActivity. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.evrovo.yyb.book.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.download.DownLoadListActivity;
import com.evrovo.yyb.book.homework.adapter.BookModuleAdapter;
import com.evrovo.yyb.book.homework.adapter.HomeworkItemAdapter;
import com.evrovo.yyb.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.GameHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkTitleItem;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.yyb.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.yyb.book.word.WordDictationListActivity;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布作业首界面
 * */

public class HomeworkActivity extends BaseActivity {

    /**
     * Required: initData finishes the activity when the book or its id is missing, and
     * refreshHomeworkList reads its id and name for every title row.
     */
    private BookInfoItem bookInfo;
    /**
     * Set only by click-read broadcasts, and false when that extra is absent.
     */
    private boolean isHscreen;    //是否支持横屏

    BookModuleAdapter moduleAdapter;
    HomeworkItemAdapter homeworkAdapter;

    /**
     * moduleRecycler shows the module tiles in a three-column grid; detailRecycler shows the
     * chosen homework as a list.
     */
    MyRecyclerView moduleRecycler, detailRecycler;


    /**
     * Keyed by unit id joined with module id, so each unit and module pair holds one group, and a
     * new broadcast for the same pair replaces the old group. LinkedHashMap keeps groups in
     * first-insertion order, which is the display order; putting an existing key again keeps its
     * original position.
     */
    Map<String, List<BaseHomeworkItem>> homeworkMap = new LinkedHashMap<>();    //分组
    /**
     * A flattened view of homeworkMap, rebuilt from scratch on every refresh and handed to a new
     * homeworkAdapter each time.
     */
    private List<BaseHomeworkItem> homeworkItems;


    /**
     * Kept in a field so onDestroy can unregister it. It stays null when initData returns early,
     * which is why onDestroy checks it.
     */
    private BroadcastReceiver receiver;

    /**
     * isAgainPublishHomework is read only in onNewIntent, where true clears the current selection.
     */
    public static Intent createIntent(Context context, BookInfoItem item, boolean isAgainPublishHomework) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", item);
        bundle.putBoolean("isAgainPublishHomework", isAgainPublishHomework);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_activity;
    }

    @Override
    protected void initData() {

        bookInfo = (BookInfoItem) getIntent().getSerializableExtra("bookItem");

        // Returning here, before registration, leaves receiver null; the check in onDestroy
        // depends on that.
        if (bookInfo == null || bookInfo.getId() == null) {
            showToast("请重新切换一下课本！");
            finish();
            return;
        }

        setToolbarTitle("布置作业");

        moduleRecycler = findMyRecyclerView(R.id.homework_module);
        detailRecycler = findMyRecyclerView(R.id.homework_details);

        findButton(R.id.homework_create_btn).setOnClickListener(this);


        // Three columns, so the six module tiles fill two rows.
        moduleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        detailRecycler.setLayoutManager(new MyLinearLayoutManager(this));

        // Shown for detailRecycler whenever refreshHomeworkList gives it no items.
        showEmptyView(detailRecycler, "暂未选择作业", findLinearLayout(R.id.homework_box));

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The single-item actions (click-read, speech, word dictation, listen exercise)
                // each wrap their item in a new one-element group. This replaces any existing
                // group for the same unit and module.
                if ("RECEIVER_Add_CLICKREAD_HOMEWORK".equals(intent.getAction())) {
                    ClickReadHomeworkItem item = intent.getParcelableExtra("item");
                    isHscreen = intent.getBooleanExtra("isHscreen", false);
                    List<BaseHomeworkItem> items = new ArrayList<BaseHomeworkItem>();
                    items.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), items);
                    refreshHomeworkList();
                }
                if ("RECEIVER_Add_SPEECH_HOMEWORK".equals(intent.getAction())) {
                    SpeechHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> items = new ArrayList<BaseHomeworkItem>();
                    items.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), items);
                    refreshHomeworkList();
                }
                if ("RECEIVER_Add_WORD_DICTATION".equals(intent.getAction())) {
                    WordDictationHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> items = new ArrayList<BaseHomeworkItem>();
                    items.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), items);
                    refreshHomeworkList();
                }
                if ("RECEIVER_Add_LISTEN_EXERCISE".equals(intent.getAction())) {
                    ListenExerciseHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> items = new ArrayList<BaseHomeworkItem>();
                    items.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), items);
                    refreshHomeworkList();
                }
                // Game items arrive as a list that can span several units or modules. They are
                // grouped by the same key, and each group starts empty, so a key in this broadcast
                // replaces the old group instead of appending to it. The same list object goes
                // into both maps, so items added later in the loop also appear in homeworkMap.
                // Example: three items with keys A, A and B give homeworkMap an entry A with two
                // items and an entry B with one.
                if ("RECEIVER_Add_GAME".equals(intent.getAction())) {
                    ArrayList<GameHomeworkItem> gameItems = intent.getParcelableArrayListExtra("item");
                    Map<String, List<BaseHomeworkItem>> groups = new LinkedHashMap<>();
                    for (GameHomeworkItem gameItem : gameItems) {
                        String key = gameItem.getUnitId() + gameItem.getMoudleId();
                        List<BaseHomeworkItem> items = groups.get(key);
                        if (items == null) {
                            items = new ArrayList<BaseHomeworkItem>();
                            groups.put(key, items);
                            homeworkMap.put(key, items);
                        }
                        items.add(gameItem);

                    }
                    refreshHomeworkList();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
        filter.addAction("RECEIVER_Add_SPEECH_HOMEWORK");
        filter.addAction("RECEIVER_Add_WORD_DICTATION");
        filter.addAction("RECEIVER_Add_LISTEN_EXERCISE");
        filter.addAction("RECEIVER_Add_GAME");
        // Only these five actions reach the receiver, and each one has a matching branch above.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initListeners() {

        // Tiles for module ids 20, 23, 26, 25, 13 and 32. The id string is parsed to an int on
        // click, so each must be a valid integer.
        List<BookModelItem> datas = new ArrayList<>();
        datas.add(new BookModelItem("20", "语音评测", R.drawable.module_20, false));
        datas.add(new BookModelItem("23", "单词听写", R.drawable.module_19, false));
        datas.add(new BookModelItem("26", "听力训练", R.drawable.module_26, false));
        datas.add(new BookModelItem("25", "趣味练习", R.drawable.module_25, false));
        datas.add(new BookModelItem("13", "课文动画", R.drawable.module_13, false));
        datas.add(new BookModelItem("32", "听课文", R.drawable.module_32, false));

        moduleAdapter = new BookModuleAdapter(this, datas);
        moduleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                BookModelItem item = moduleAdapter.getItem(position);

                int moduleId = Integer.parseInt(item.getId());

                startModuleActivity(position, item, moduleId);

            }
        });

        moduleRecycler.setAdapter(moduleAdapter);

        // The first refresh installs an empty adapter, so homeworkAdapter is non-null before the
        // create button or onNewIntent uses it.
        refreshHomeworkList();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homework_create_btn:
                ArrayList<BaseHomeworkItem> postParams = new ArrayList<BaseHomeworkItem>();

                // Title rows are skipped so only real homework items are submitted. With nothing
                // chosen the list stays empty and the toast below asks the user to pick a module
                // first.
                for (int i = 0; i < homeworkAdapter.getItemCount(); i++) {
                    BaseHomeworkItem item = homeworkAdapter.getItem(i);
                    if (!(item instanceof HomeworkTitleItem)) {
                        postParams.add(item);
                    }

                }


                if (postParams != null && postParams.size() != 0) {
                    startActivity(HomeworkLayoutActivity.createIntent(this, postParams, bookInfo));
                } else {
                    showToast("请先选择模块，布置作业");
                }


                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only this new intent's flag is read. When it is true, every selected group and the
        // displayed list are emptied and the adapter is notified.
        boolean isAgainPublishHomework = intent.getBooleanExtra("isAgainPublishHomework", false);
        if (isAgainPublishHomework) {
            homeworkItems.clear();
            homeworkMap.clear();
            homeworkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发布作业列表
     */
    public void refreshHomeworkList() {

        // A new list is built each time, and a new adapter is attached to it below, so the
        // previous adapter and its long-click listener are dropped.
        homeworkItems = new ArrayList<>();

        if (!homeworkMap.isEmpty()) {
            for (String key : homeworkMap.keySet()) {
                List<BaseHomeworkItem> list = homeworkMap.get(key);
                for (int i = 0; i < list.size(); i++) {
                    BaseHomeworkItem item = list.get(i);
                    // The first item of each group supplies the unit and item names for that
                    // group's title row. Example: a group of two game items becomes three rows, a
                    // title followed by both items.
                    if (i == 0) {
                        HomeworkTitleItem titleItem = new HomeworkTitleItem(bookInfo.getId(), item.getUnitId(), bookInfo.getName(), item.getUnitName(), item.getName());
                        homeworkItems.add(titleItem);
                    }
                    homeworkItems.add(item);
                }
            }
        }


        homeworkAdapter = new HomeworkItemAdapter(this, homeworkItems);
        homeworkAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                final BaseHomeworkItem item = homeworkAdapter.getItem(position);

                // Title rows cannot be deleted. Long-pressing an item removes its whole group,
                // because removal uses the same unit-plus-module key the item was added under.
                if (!(item instanceof HomeworkTitleItem)) {
                    ConfirmDialog.show(HomeworkActivity.this, "提示", "是否确认删除当前作业？",
                            "取消", "确认", new ConfirmDialog.ConfirmCallback() {

                                @Override
                                public boolean onRightClick() {

                                    List<BaseHomeworkItem> list = homeworkMap.get(item.getUnitId() + item.getMoudleId());

                                    homeworkMap.remove(item.getUnitId() + item.getMoudleId());

                                    // Rebuilds the list and adapter from the updated map, so every
                                    // row position is recalculated.
                                    refreshHomeworkList();

                                    return true;
                                }

                                @Override
                                public boolean onLeftClick() {
                                    return true;
                                }
                            });

                }
            }
        });
        detailRecycler.setAdapter(homeworkAdapter);

    }


    /**
     * Maps a tile's module id to its picker screen. Ids 8, 13, 20, 25, 32 and 38 go to
     * GameHomeworkListActivity with that id; 23 goes to the word dictation list, 26 to the listen
     * exercise list and 27 to the download list, each of those three with a trailing true flag.
     * position is not read.
     */
    private void startModuleActivity(int position, BookModelItem item, int moduleId) {
        Intent intent = null;

        switch (moduleId) {
            case 8:
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 8);
                break;
            case 13: //课文动画
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 13);
                break;
            case 20://语音评测
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 20);
                break;
            case 23://单词听写
                intent = WordDictationListActivity.newIntent(this, bookInfo.getId(), item.getName(), "23", bookInfo, true);
                break;
            case 25:// 趣味练习
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 25);
                break;
            case 26://听力训练
                // Here the module id is passed as a string, alongside the book id and the tile
                // name.
                intent = ListenExerciseListActivity.createIntent(this, bookInfo, String.valueOf(moduleId), bookInfo.getId(), item.getName(), true);
                break;
            case 27:
                intent = DownLoadListActivity.createIntent(this, bookInfo, item, true);
                break;
            case 32://听课文
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 32);
                break;
            case 38:
                intent = GameHomeworkListActivity.createIntent(this, bookInfo, item, 38);
                break;
            default:
                break;
        }

        startActivity(intent);

    }


    /**
     * Unregisters only when initData got far enough to create the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
