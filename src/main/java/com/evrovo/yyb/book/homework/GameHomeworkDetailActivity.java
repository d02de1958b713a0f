/*
 * Lets the user pick items of one unit for a homework module, then passes the selection on. Extras
 * give the book, unit and per-module data. loadTitles chooses titles by bookModelItem's id:
 * modules 8 and 32 fetch chapter numbers and titles from the server, 20 uses the "listUnit" extra,
 * 13 and 25 use download items, and 38 uses questions. ChoiceAdapter shows the titles with
 * checkboxes, while selectedIndexes keeps the picked positions and drives the button label. On
 * choose, module 8 opens ClickReadHomeworkSaveActivity. Other modules broadcast RECEIVER_Add_GAME
 * with GameHomeworkItem objects, close GameHomeworkListActivity screens and finish.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.model.item.CourseTrainItem;
import com.evrovo.yyb.book.homework.model.item.GameHomeworkItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业 题目选择
 */

public class GameHomeworkDetailActivity extends BaseActivity {

    /**
     * Positions picked in the list, added and removed by value in the click listener. They are
     * sorted before output so that ids and titles follow list order.
     */
    private final Vector<Integer> selectedIndexes = new Vector<>();


    /**
     * Used for the download-based modules (13 and 25), whose titles and ids come from
     * downLoadItems.
     */
    public static Intent createIntentWithDownloads(Context context, BookInfoItem bookItem, BookModelItem bookModelItem,
                                                   ArrayList<DownLoadItem> downLoadItems,
                                                   String unitName,String unitId,int moduleId){
        Intent intent = new Intent(context,GameHomeworkDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem",bookItem);
        bundle.putSerializable("bookModelItem",bookModelItem);
        bundle.putInt("moduleId",moduleId);
        bundle.putString("unitName",unitName);
        bundle.putString("unitId",unitId);
        bundle.putParcelableArrayList("downLoadItemArrayList",downLoadItems);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Carries no moduleId, so initListeners falls back to 1. Module 38's output takes its module
     * id from bookModelItem instead.
     */
    public static Intent createIntentWithQuestions(Context context,BookInfoItem bookItem, BookModelItem bookModelItem,
                                                   ArrayList<CourseTrainItem.CoursetrainListBean.QuestionListBean> questionList,
                                                   String unitName,String unitId){
        Intent intent = new Intent(context,GameHomeworkDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem",bookItem);
        bundle.putSerializable("bookModelItem",bookModelItem);
        bundle.putString("unitName",unitName);
        bundle.putString("unitId",unitId);

        bundle.putParcelableArrayList("questionList",questionList);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Carries no item list, which suits modules 8 and 32, whose chapters are loaded from the
     * server.
     */
    public static Intent createIntentWithHscreen(Context context,BookInfoItem bookItem, BookModelItem bookModelItem,String unitName,String unitId,int moduleId,boolean isHscreen){
        Intent intent = new Intent(context,GameHomeworkDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem",bookItem);
        bundle.putSerializable("bookModelItem",bookModelItem);
        bundle.putInt("moduleId",moduleId);
        bundle.putString("unitName",unitName);
        bundle.putString("unitId",unitId);
        bundle.putBoolean("isHscreen",isHscreen);

        intent.putExtras(bundle);

        return intent;
    }

    private MyRecyclerView recyclerView;
    private Button chooseButton;
    private ChoiceAdapter adapter;
    private BookInfoItem bookItem;
    private int moduleId;
    private String unitName;
    private String unitId;
    private BookModelItem bookModelItem;
    //习题数据
    private ArrayList<CourseTrainItem.CoursetrainListBean.QuestionListBean> questions;
    //下载资源
    private ArrayList<DownLoadItem> downloadItems;
    //点读选择数据
    private ArrayList<String> chapterNos = new ArrayList<>();
    /**
     * Replaced on each successful chapter load, while chapterNos is only appended to. onClick
     * reads both lists with the same selected index, which relies on both server strings giving
     * the same number of non-empty parts.
     */
    private ArrayList<String> chapterTitles;
    //是否由横屏跳转过来的
    private boolean isHscreen;
    //口语评测
    private ArrayList<SpeechEvaluationListUnitItem> speechUnits;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_homework_detail;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        chooseButton = findButton(R.id.btn_choose);
        chooseButton.setOnClickListener(this);
        showEmptyView(recyclerView,"暂无数据",null);

    }

    @Override
    protected void initListeners() {
        // The extras are read here, before loadTitles, which needs bookModelItem, unitId and the
        // module's data list.
        Intent intent = getIntent();
        bookItem = (BookInfoItem)intent.getSerializableExtra("bookItem");
        unitName = intent.getStringExtra("unitName");
        unitId = intent.getStringExtra("unitId");
        moduleId = intent.getIntExtra("moduleId",1);
        bookModelItem = (BookModelItem)intent.getSerializableExtra("bookModelItem");
        downloadItems = intent.getParcelableArrayListExtra("downLoadItemArrayList");
        questions = intent.getParcelableArrayListExtra("questionList");
        isHscreen = intent.getBooleanExtra("isHscreen",false);
        // Unchecked cast. It is null when no "listUnit" extra was sent.
        speechUnits = (ArrayList<SpeechEvaluationListUnitItem>)intent.getSerializableExtra("listUnit");

        setToolbarTitle(unitName);

        loadTitles();
    }

    private void loadTitles(){
        // Branches on bookModelItem's string id, not on the moduleId extra.
        String moudleId = bookModelItem.getId();
        ArrayList<String> titles = new ArrayList<>(); //标题列表
        switch (moudleId){  //分模块，显示标题
            case "8"://课本点读作业
                // Each callback below calls hideLoading to end this loading state.
                showLoading();
                // 课本点读作业--列出此单元的所有课文
                HttpManager.getInstance().getApiService().getUnitChapters(UserSession.getUid(),unitId).enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        hideLoading();
                        // obj is re-parsed from its string form. getString("chapterNo") throws
                        // JSONException when the key is missing, while chapterTitle is optional.
                        JSONObject jsonObject = new JSONObject(baseCallModel.obj.toString());
                        String chapterTitle = "";
                        if( jsonObject.has("chapterTitle") ) {
                            chapterTitle = jsonObject.getString("chapterTitle");
                        }
                        String chapterNo = jsonObject.getString("chapterNo");

                        // A limit of -1 keeps trailing empty parts, and the loop then drops all
                        // empty parts, so "1||3|" gives chapterNos 1 and 3.
                        String[] chapterNoArr = chapterNo.split("\\|", -1);
                        for (String str : chapterNoArr) {
                            if( !TextUtils.isEmpty(str) ) {
                                chapterNos.add(str);
                            }
                        }

                        // An empty chapterTitle leaves titleArr empty instead of splitting "".
                        String[] titleArr = new String[0];
                        if (chapterTitle.length() > 0) {
                            titleArr = chapterTitle.split("\\|",-1);
                        }

                        chapterTitles = new ArrayList<>();
                        for (String str : titleArr) {
                            if (!TextUtils.isEmpty(str)) {
                                chapterTitles.add(str);
                            }
                        }

                        // 没有章节标题时以单元名代替
                        if( chapterTitles.size() == 0 ) {
                            chapterTitles.add(unitName);
                            // unitName is added to chapterNos as well, so the fallback row finds a
                            // value in both lists when chapterNo gave no parts.
                            chapterNos.add(unitName);
                        }

                        setupAdapter(chapterTitles);
                    }

                    // Errors hide the loading indicator and show a message, and the list stays empty.
                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        hideLoading();
                        showToast("加载失败");
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                });
                break;
            case "20"://口语评测
                // Titles keep speechUnits order, so a selected position maps straight back to
                // speechUnits.get(index) in onClick.
                for (SpeechEvaluationListUnitItem item : speechUnits){
                    titles.add(item.getName());
                }
                setupAdapter(titles);
                break;
            case "13":
            case "25":
                for(DownLoadItem item : downloadItems){
                    titles.add(item.getName());
                }
                setupAdapter(titles);
                break;
            case "38":
                // With no questions the method returns here, so the item animator and layout
                // manager below are not set.
                if( questions != null ) {
                   for (CourseTrainItem.CoursetrainListBean.QuestionListBean item : questions) {
                       titles.add(item.getName());
                   }
                   setupAdapter(titles);
                   break;
                }
                return;
            case "32":
                showLoading();
                // Same chapter loading as module 8. The difference is in onClick, where module 32
                // builds a single GameHomeworkItem instead of opening the click-read save screen.
                HttpManager.getInstance().getApiService().getUnitChapters(UserSession.getUid(),unitId).enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        hideLoading();
                        JSONObject jsonObject = new JSONObject(baseCallModel.obj.toString());
                        String chapterTitle = "";
                        if( jsonObject.has("chapterTitle") ) {
                            chapterTitle = jsonObject.getString("chapterTitle");
                        }
                        String chapterNo = jsonObject.getString("chapterNo");

                        String[] chapterNoArr = chapterNo.split("\\|", -1);
                        for (String str : chapterNoArr) {
                            if( !TextUtils.isEmpty(str) ) {
                                chapterNos.add(str);
                            }
                        }

                        String[] titleArr = new String[0];
                        if (chapterTitle.length() > 0) {
                            titleArr = chapterTitle.split("\\|",-1);
                        }

                        chapterTitles = new ArrayList<>();
                        for (String str : titleArr) {
                            if (!TextUtils.isEmpty(str)) {
                                chapterTitles.add(str);
                            }
                        }

                        // 没有章节标题时以单元名代替
                        if( chapterTitles.size() == 0 ) {
                            chapterTitles.add(unitName);
                            chapterNos.add(unitName);
                        }

                        setupAdapter(chapterTitles);
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        hideLoading();
                        showToast("加载失败");
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                });
                break;
            // Other module ids add no adapter, so the empty-state view stays.
            default:
                break;
        }

        // A change duration of 0 makes toggleChecked's notifyItemChanged redraw the row at once,
        // without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(0);
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    /**
     * 显示标题列表
     * @param titles 标题列表
     */
    private void setupAdapter(ArrayList<String> titles){

        // Each call builds a new adapter whose checked states all start false.
        adapter = new ChoiceAdapter(titles,this);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ChoiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's checked map and selectedIndexes are both flipped for the same
                // position, so the checkbox and the count stay in step.
                adapter.toggleChecked(position);

                if(selectedIndexes.contains(position)){
                    // Integer.valueOf makes this remove the element by value. remove(int) would
                    // instead remove the element at that index.
                    selectedIndexes.remove(Integer.valueOf(position));
                }else{
                    selectedIndexes.add(position);
                }

                if(selectedIndexes.size() != 0){
                    // With two rows picked the button reads "已选2 题". When the last one is unticked
                    // it goes back to "未选择".
                    chooseButton.setText("已选"+selectedIndexes.size()+" 题");
                }else {
                    chooseButton.setText("未选择");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_choose:
                if(selectedIndexes.size() == 0){
                    showToast("请选择题目");
                }else{
                    // Sorting puts the picks in list order, so picks made as 3, 0, 2 are output as
                    // 0, 2, 3.
                    Collections.sort(selectedIndexes);
                    StringBuilder idBuilder = new StringBuilder();
                    StringBuilder titleBuilder = new StringBuilder();
                    Intent intent = new Intent();
                    intent.setAction("RECEIVER_Add_GAME");
                    Bundle bundle = new Bundle();
                    ArrayList<GameHomeworkItem> list = new ArrayList<>();
                    // Shared single item, filled only by modules 38 and 32, which pack all picks
                    // into one entry.
                    GameHomeworkItem item = new GameHomeworkItem();

                    Iterator<Integer> iterator;
                    switch (bookModelItem.getId()) {
                        case "8":
                            // Joins the chapter numbers and titles of the picks with commas, so
                            // chapterNos "1" and "3" give pageIndexs "1,3".
                            iterator = selectedIndexes.iterator();

                            while (iterator.hasNext()){
                                Integer index = iterator.next();
                                idBuilder.append(chapterNos.get(index));
                                idBuilder.append(",");
                                titleBuilder.append(chapterTitles.get(index));
                                titleBuilder.append(",");
                            }

                            String pageIndexs = idBuilder.toString();
                            String titles = titleBuilder.toString();
                            // The outer size check guarantees at least one pick, so the builders
                            // end in a comma and cutting one character is in range.
                            pageIndexs = pageIndexs.substring(0,pageIndexs.length() - 1);
                            titles = titles.substring(0,titles.length() - 1);

                            // Module 8 sends no broadcast from here. The save screen broadcasts
                            // and then closes this activity through ActivityCollector.
                            startActivity(ClickReadHomeworkSaveActivity.createIntent(this,bookItem,selectedIndexes.size(),unitId,unitName,
                                    pageIndexs,titles,isHscreen));
                            break;
                        case "13":
                        case "25":
                            // Modules 13 and 25 make one item per pick. subjectCount and
                            // listenTimes both hold the total picked, so three picks give three
                            // items, each with count 3.
                            for (Integer index : selectedIndexes) {
                                GameHomeworkItem homeworkItem = new GameHomeworkItem();
                                String subItems = downloadItems.get(index).getId();
                                String subNames = downloadItems.get(index).getName();

                                homeworkItem.setItems(subItems);
                                homeworkItem.setSubName(subNames);
                                homeworkItem.setMoudleId(moduleId);
                                homeworkItem.setSubjectCount(selectedIndexes.size());
                                homeworkItem.setUnitId(unitId);
                                homeworkItem.setUnitName(unitName);
                                homeworkItem.setListenTimes(selectedIndexes.size());

                                list.add(homeworkItem);
                            }
                            break;
                        case "20":
                            for (Integer index : selectedIndexes) {
                                GameHomeworkItem homeworkItem = new GameHomeworkItem();
                                // Each speech unit's oral unit id becomes the item's items value.
                                String subItems =speechUnits.get(index).getOralunitId();
                                String subNames=speechUnits.get(index).getName();

                                homeworkItem.setItems(subItems);
                                homeworkItem.setSubName(subNames);
                                // The module id is fixed at 20 here rather than taken from
                                // moduleId.
                                homeworkItem.setMoudleId(20);
                                homeworkItem.setSubjectCount(selectedIndexes.size());
                                homeworkItem.setUnitId(unitId);
                                homeworkItem.setUnitName(unitName);
                                homeworkItem.setListenTimes(selectedIndexes.size());

                                list.add(homeworkItem);
                            }

                            break;
                        case "38":
                            Iterator<Integer> questionIterator = selectedIndexes.iterator();

                            while (questionIterator.hasNext()) {
                                // Maps each sorted position to its question's id, for example
                                // "q1,q4" after the trailing comma is cut below.
                                idBuilder.append(questions.get(questionIterator.next()).getId());
                                idBuilder.append(",");
                            }

                            String questionIds = idBuilder.toString();
                            questionIds = questionIds.endsWith(",") ? questionIds.substring(0, questionIds.length() - 1) : questionIds;

                            // The module id is parsed from bookModelItem because the question
                            // factory sends no moduleId extra.
                            item.setMoudleId(Integer.parseInt(bookModelItem.getId()));
                            item.setSubjectCount(selectedIndexes.size());
                            item.setItems(questionIds);
                            item.setUnitId(unitId);
                            item.setUnitName(unitName);
                            item.setListenTimes(selectedIndexes.size());

                            list.add(item);
                            break;
                        case "32":
                            // Builds the same comma-joined chapter numbers and titles as module 8,
                            // but keeps them in one GameHomeworkItem instead of opening another
                            // screen.
                            for (Integer index : selectedIndexes){
                                String pageIndex = chapterNos.get(index);
                                String chapterTitle = chapterTitles.get(index);
                                idBuilder.append(pageIndex);
                                idBuilder.append(",");
                                titleBuilder.append(chapterTitle);
                                titleBuilder.append(",");
                            }

                            String pageIndex = idBuilder.toString();
                            String chapterTitle = titleBuilder.toString();
                            pageIndex = pageIndex.substring(0,pageIndex.length() - 1);
                            chapterTitle = chapterTitle.substring(0,chapterTitle.length() - 1);

                            // Unlike module 38, this uses the moduleId extra.
                            item.setMoudleId(moduleId);
                            item.setSubjectCount(selectedIndexes.size());
                            item.setItems(pageIndex);
                            item.setUnitId(unitId);
                            item.setUnitName(unitName);
                            item.setListenTimes(selectedIndexes.size());
                            item.setChapterTitles(chapterTitle);

                            list.add(item);
                            break;
                        default:
                            break;
                    }

                    //课本点读作业独立布置 返回列表该页面直接杀死
                    if (!bookModelItem.getId().equals("8")){
                        // The list goes under key "item" as a parcelable ArrayList. Modules 38 and
                        // 32 send one entry, and 13, 20 and 25 send one entry per pick.
                        bundle.putParcelableArrayList("item",list);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);

                        // Closes every GameHomeworkListActivity in the stack. Decrementing i
                        // checks the same index again after a kill. This activity then finishes
                        // itself.
                        for (int i = 0;i < ActivityCollector.INSTANCE.getStackList().size();i++){
                            Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                            if (activity.getClass().getSimpleName().equals(GameHomeworkListActivity.class.getSimpleName())){
                                ActivityCollector.INSTANCE.killActivity(activity);
                                i--;
                            }
                        }

                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Holds the row's checkbox and title. The itemView field keeps the row view that ChoiceAdapter
     * tags with its position.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{

        public CheckBox checkBox;
        public TextView titleView;
        public View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Checkbox list of titles. checkedStates keys each row's checked flag by position, and row
     * clicks reach the listener through the position stored in the view's tag.
     */
    private  static class ChoiceAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        private List<String> items = new ArrayList<>();
        /**
         * bindItemView shows the checkbox when this is true and hides it (GONE) otherwise.
         */
        private boolean showCheckbox = true;
        private ItemClickListener listener;
        private Map<Integer,Boolean> checkedStates = new HashMap<>();
        private Context context;

        public ChoiceAdapter(List<String> items,Context context){
            this.items = items;
            this.context = context;
            initCheckedStates();
        }

        private void initCheckedStates(){
            // With null items the map stays empty, and bindItemView then adds false entries as
            // rows appear.
            if(items == null || items.size() < 0)
                return;

            for (int i = 0;i < items.size();i++){
                checkedStates.put(i,false);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void bindItemView(ItemViewHolder holder, int position) {
            if(showCheckbox){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }

            // onClick reads this tag back as the clicked position.
            holder.itemView.setTag(position);

            // The new listener is attached before setChecked below. The listener left from an
            // earlier position can therefore not write this row's state under its old key.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkedStates.put(position,isChecked);
                }
            });

            // Positions without an entry default to unchecked, so the unboxing below never sees
            // null.
            if(checkedStates.get(position) == null){
                checkedStates.put(position,false);
            }

            holder.checkBox.setChecked(checkedStates.get(position));

            String title = items.get(position);
            holder.titleView.setText(title);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_listen_exercise_homework, parent, false);

            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            // Row clicks go to the adapter's own onClick, which forwards the tagged position.
            view.setOnClickListener(this);

            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        @Override
        public void onClick(View view) {
            if (listener != null){
                // The tag is always the Integer set in bindItemView.
                listener.onItemClick(view, (Integer) view.getTag());
            }
        }

        public interface ItemClickListener{
            void onItemClick(View view,int position);
        }

        public void setListener(ItemClickListener listener){
            this.listener = listener;
        }

        public void toggleChecked(int index){
            // Unboxes the stored flag, so index needs an entry in checkedStates. initCheckedStates
            // adds one for every position of a non-null list.
            if(checkedStates.get(index)){
                checkedStates.put(index,false);
            }else {
                checkedStates.put(index,true);
            }
            // The rebind sets the checkbox from the updated map. Through the checkbox listener,
            // this writes the same value back.
            notifyItemChanged(index);
        }
    }
}
