/*
 * Lists the units, texts, speech-evaluation groups or course trainings of one book module, so a
 * teacher can pick one and open GameHomeworkDetailActivity for it. createIntent packs the book,
 * the module and a numeric module id into extras. initListeners reads them back, shows an empty
 * view and asks UnitListPresenter to load the data that id selects. The presenter answers through
 * one of the UnitListView show callbacks. Each callback installs its own adapter on the single
 * recycler view, plus a click listener that sends the tapped item, the book and the module to the
 * detail screen.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.homework.model.item.CourseTrainItem;
import com.evrovo.yyb.book.homework.presenter.UnitListPresenter;
import com.evrovo.yyb.book.homework.view.UnitListView;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameHomeworkListActivity extends BaseActivity<UnitListPresenter> implements UnitListView {

    /**
     * This is the only list on screen. Every show callback replaces its layout manager and
     * adapter, so the callback that ran last decides what is displayed.
     */
    private MyRecyclerView recyclerView;
    private UnitListAdapter unitAdapter;

    /**
     * Read from the launching intent in initListeners and passed unchanged into every detail
     * intent opened from this list.
     */
    private BookInfoItem bookInfo;
    private BookModelItem bookModel;
    /**
     * Chooses both which presenter load runs and which detail intent variant is built. It defaults
     * to 1 when the extra is missing; 1 matches no case in the switch, so nothing is loaded.
     */
    private int moduleId;

    /**
     * Each data shape has its own adapter field; normally only the one matching the current
     * moduleId is created.
     */
    private DownloadListAdapter downloadAdapter;
    private CourseTrainListAdapter courseTrainAdapter;
    private SpeechListAdapter speechAdapter;

    /**
     * The keys "bookItem", "bookModelItem" and "moduleId" must match the ones read back in
     * initListeners. Both items travel as Serializable, so their classes must implement it.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, BookModelItem bookModelItem, int moduleId) {
        Intent intent = new Intent(context, GameHomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfoItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putInt("moduleId", moduleId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_homework_list;
    }

    @Override
    protected void initData() {
        // initListeners and every show callback rely on recyclerView being assigned here before
        // they touch it.
        recyclerView = findMyRecyclerView(R.id.recyclerview);

    }

    @Override
    protected void initListeners() {

        // Reads back the extras written by createIntent. bookModel is dereferenced at once for the
        // title, so a launch without "bookModelItem" fails here.
        Intent intent = getIntent();
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModel = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        moduleId = intent.getIntExtra("moduleId", 1);

        setToolbarTitle(bookModel.getName());
        // Created before the switch below, which calls it. Results come back through this
        // activity's UnitListView callbacks.
        presenter = new UnitListPresenter(this);

        // The empty view is registered before any load, so it also covers an empty result and a
        // module id that matches no case.
        showEmptyView(recyclerView, "暂无数据", null);

        // Ids 8 and 32 share the download-item list, 13 loads all units, 20 loads speech
        // evaluations, 25 loads units and 38 loads course training; any other id leaves the list
        // empty. For example, HomeworkActivity's 32 tile leads to presenter.loadDownloadItems with
        // the book id.
        switch (moduleId) {
            case 8:
            case 32:     //听课文
                presenter.loadDownloadItems(bookInfo.getId());
                break;
            case 13:     //课文动画
                presenter.loadUnitsAll(bookInfo.getId());
                break;
            case 20:     //语音评测
                presenter.loadSpeechEvaluations(bookInfo.getId());
                break;
            case 25:     //趣味练习
                presenter.loadUnits(bookInfo.getId());
                break;
            case 38:
                presenter.loadCourseTrain(bookInfo.getId());
                break;
            default:
                break;
        }


    }

    /**
     * Shows one row per unit name. Tapping row n reads units.get(n), so the list given to the
     * adapter must be the same list that positions index into.
     */
    @Override
    public void showUnits(final List<UnitDownloadListItem> units) {

        unitAdapter = new UnitListAdapter(this, units);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        unitAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                UnitDownloadListItem item = units.get(position);

                // The cast requires getResourceList to return an ArrayList at runtime, because the
                // detail intent takes that type.
                ArrayList<DownLoadItem> datas = (ArrayList<DownLoadItem>) item.getResourceList();

                // Sends the unit's resources, name and id together with the current moduleId, so
                // the detail screen knows which module the unit came from.
                Intent intent = GameHomeworkDetailActivity.createIntentWithDownloads(GameHomeworkListActivity.this, bookInfo, bookModel,
                        datas, item.getUnitName(), item.getUnitId(), moduleId);

                startActivity(intent);

            }
        });
    }

    /**
     * Same layout and click handling as showUnits: it builds a UnitListAdapter and opens the
     * detail screen with the tapped unit's downloads.
     */
    @Override
    public void showUnitDownloads(final List<UnitDownloadListItem> units) {

        unitAdapter = new UnitListAdapter(this, units);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        unitAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                UnitDownloadListItem item = units.get(position);

                ArrayList<DownLoadItem> datas = (ArrayList<DownLoadItem>) item.getResourceList();

                Intent intent = GameHomeworkDetailActivity.createIntentWithDownloads(GameHomeworkListActivity.this, bookInfo, bookModel,
                        datas, item.getUnitName(), item.getUnitId(), moduleId);

                startActivity(intent);

            }
        });
    }


    /**
     * Each download item is a single row. Its click passes the item's name, id and
     * horizontal-screen flag instead of a resource list.
     */
    @Override
    public void showDownloadItems(final List<DownLoadItem> items) {

        downloadAdapter = new DownloadListAdapter(this, items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(downloadAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        downloadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                DownLoadItem item = items.get(position);

                Intent intent = GameHomeworkDetailActivity.createIntentWithHscreen(GameHomeworkListActivity.this, bookInfo, bookModel,
                        item.getName(), item.getId(), moduleId, item.isHscreen());

                startActivity(intent);

            }
        });

    }

    /**
     * Only the coursetrain list inside the result is shown. The final local is captured by the
     * click listener, so each call binds a new adapter and listener to its own list.
     */
    @Override
    public void showCourseTrain(CourseTrainItem item) {

        final List<CourseTrainItem.CoursetrainListBean> courseTrainList = item.getCoursetrainList();

        courseTrainAdapter = new CourseTrainListAdapter(this, courseTrainList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(courseTrainAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        courseTrainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                CourseTrainItem.CoursetrainListBean item = courseTrainList.get(position);

                // The question list is passed as a raw ArrayList, and unlike the other variants
                // this intent carries no moduleId.
                ArrayList datas = (ArrayList) item.getQuestionList();

                Intent intent = GameHomeworkDetailActivity.createIntentWithQuestions(GameHomeworkListActivity.this, bookInfo, bookModel,
                        datas, item.getName(), item.getId());

                startActivity(intent);

            }
        });
    }

    /**
     * Speech groups are opened with an intent built by hand, not with a GameHomeworkDetailActivity
     * factory. It uses the keys "bookItem", "bookModelItem", "unitName", "unitId" and "listUnit"
     * and carries no moduleId.
     */
    @Override
    public void showSpeechEvaluations(final ArrayList<SpeechEvaluationListItem> items) {

        speechAdapter = new SpeechListAdapter(this, items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(speechAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        speechAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                SpeechEvaluationListItem item = items.get(position);

                final List<SpeechEvaluationListUnitItem> listUnit = item.getListUnit();

                Intent intent = new Intent(GameHomeworkListActivity.this, GameHomeworkDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookItem", bookInfo);
                bundle.putSerializable("bookModelItem", bookModel);
                bundle.putString("unitName", item.getName());
                bundle.putString("unitId", item.getId());
                // Put as Serializable, so the runtime list and its elements must be serializable
                // for the bundle to be delivered.
                bundle.putSerializable("listUnit", (Serializable) listUnit);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }


    /**
     * All four adapters below share the same list row layout and fill only text1. They differ only
     * in item type and in the getter used for the label.
     */
    public class UnitListAdapter extends BaseRecyclerAdapter<UnitDownloadListItem> {

        public UnitListAdapter(Context context, List<UnitDownloadListItem> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void convertItem(BaseViewHolder holder, int position, UnitDownloadListItem item) {
            holder.getTextView(R.id.text1).setText(item.getUnitName());
        }
    }

    public class DownloadListAdapter extends BaseRecyclerAdapter<DownLoadItem> {

        public DownloadListAdapter(Context context, List<DownLoadItem> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void convertItem(BaseViewHolder holder, int position, DownLoadItem item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }


    public class CourseTrainListAdapter extends BaseRecyclerAdapter<CourseTrainItem.CoursetrainListBean> {

        public CourseTrainListAdapter(Context context, List<CourseTrainItem.CoursetrainListBean> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void convertItem(BaseViewHolder holder, int position, CourseTrainItem.CoursetrainListBean item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }

    public class SpeechListAdapter extends BaseRecyclerAdapter<SpeechEvaluationListItem> {

        public SpeechListAdapter(Context context, List<SpeechEvaluationListItem> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void convertItem(BaseViewHolder holder, int position, SpeechEvaluationListItem item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }

}
