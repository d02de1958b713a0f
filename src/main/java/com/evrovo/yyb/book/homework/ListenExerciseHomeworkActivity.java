/*
 * Lets a teacher pick listening-exercise questions for a homework by caption. initListeners reads
 * the unit from the launch intent and fetches its questions. showCaptions collapses them into a
 * list of distinct captions, one checkable row each. Row clicks toggle the adapter's check state
 * and this activity's selectedPositions in parallel and relabel the choose button with the count.
 * Pressing the button gathers the question ids under each selected caption and broadcasts them as
 * a ListenExerciseHomeworkItem. It then closes any open ListenExerciseListActivity and finishes.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.listenExercise.ListenExercise;
import com.evrovo.yyb.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class ListenExerciseHomeworkActivity extends BaseActivity{

    private MyRecyclerView recyclerView;
    private Button chooseButton;
    private ListenExerciseAdapter adapter;

    /**
     * Distinct captions in first-seen order; a row position is an index into this list.
     */
    private List<String> captions;
    private ArrayList<ListenExercise> exercises;
    /**
     * Positions of checked caption rows, kept in click order until sorted on submit; each position
     * appears at most once because a second click removes it.
     */
    private Vector<Integer> selectedPositions = new Vector<>();
    private String unitId;
    private String unitName;
    private String bookName;

    /**
     * categoryId and categoryName are stored under the keys exerciseId and exerciseName, which
     * initListeners reads back as the unit id and unit name.
     */
    public static Intent newIntent(Context context, String bookName, String moduleId, String categoryId, String categoryName){
        Intent intent=new Intent(context,ListenExerciseHomeworkActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("exerciseId", categoryId);
        intent.putExtra("exerciseName", categoryName);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_homework;
    }

    @Override
    protected void initData() {
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        chooseButton = findButton(R.id.btn_choose);
        // The activity itself handles this click; see onClick.
        chooseButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

        unitId = getIntent().getStringExtra("exerciseId");
        unitName = getIntent().getStringExtra("exerciseName");
        bookName = getIntent().getStringExtra("bookName");
        setToolbarTitle(unitName);
        showLoading();
        HttpManager.getInstance()
                .getApiService()
                .getQuestions(UserSession.getUid(), unitId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        hideLoading();
                        // Reset before parsing so showCaptions gets an empty list rather than a
                        // null one when the payload is null.
                        exercises = new ArrayList<>();
                        if (model.obj != null) {
                            exercises = (ArrayList<ListenExercise>)com.alibaba.fastjson.JSONObject.parseArray(model.obj.toString(),ListenExercise.class);

                        }
                        // Runs for an empty result too, which builds an adapter with no rows.
                        showCaptions();

                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        hideLoading();
                        CommonUtils.showToast(ListenExerciseHomeworkActivity.this,model.msg);
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        CommonUtils.showToast(ListenExerciseHomeworkActivity.this,msg);
                    }

                });
    }

    private void showCaptions(){
        captions = new ArrayList<>();
        if (exercises != null && exercises.size()>0){
            for (int i = 0; i < exercises.size(); i++) {
                String caption = exercises.get(i).getCaption();
                // Duplicates are dropped by a linear contains check. For example, questions with
                // captions x, y, x yield captions [x, y], and row 0 then stands for both x
                // questions.
                if (!captions.contains(caption)){
                    captions.add(caption);
                }
            }
        }
        adapter = new ListenExerciseAdapter(captions,this);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration lets the notifyItemChanged from toggleChecked redraw the row
        // without a cross-fade.
        animator.setChangeDuration(0L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The listener is looked up at click time in the adapter's onClick, so setting it after
        // setAdapter still covers every row.
        adapter.setOnItemClickListener(new ListenExerciseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //数据添加显示更新


                adapter.toggleChecked(position);

                if (selectedPositions.contains(position)){
                    // The cast to Integer selects remove(Object); remove(int) would delete by
                    // index instead.
                    selectedPositions.remove((Integer)position);
                }else{
                    selectedPositions.add(position);
                }
                if (selectedPositions.size() != 0){
                    chooseButton.setText("已选"+selectedPositions.size()+" 题");
                }else{
                    chooseButton.setText("未选择");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_choose){
            if (selectedPositions.size() == 0){
                showToast("请选择题目");
            }else{
                // Sorting puts the ids in caption row order rather than click order; for example,
                // clicks on rows 2 then 0 give the ids of caption 0 first.
                Collections.sort(selectedPositions);
                StringBuilder builder = new StringBuilder();
                int count = 0;
                for (Integer position : selectedPositions){
                    String caption = captions.get(position);
                    // Each selected caption is matched against every question, so count is the
                    // number of questions, not captions. For example, selecting x from x, y, x
                    // appends two ids and makes count 2.
                    for (int i = 0; i < exercises.size(); i++) {
                        if (exercises.get(i).getCaption().equals(caption)){
                            ++count;
                            builder.append(exercises.get(i).getId());
                            builder.append(",");
                        }
                    }
                }
                String joinedIds = builder.toString();
                // Drops the trailing comma left after the last id, so "5,9," becomes "5,9".
                String items = joinedIds.substring(0,joinedIds.length()-1);
                Intent intent = new Intent();
                // ListenExerciseHomeworkSavaActivity broadcasts its items under this same action
                // string.
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                //在Bundle对象里面加入我们要交换的数据
                Bundle bundle = new  Bundle();

                ListenExerciseHomeworkItem homeworkItem = new ListenExerciseHomeworkItem();
                homeworkItem.setListenTimes(1);
                // Module id 26 is fixed, the same value ListenExerciseHomeworkSavaActivity sets.
                homeworkItem.setMoudleId(26);
                // SubjectCount is the number of selected captions, while LittleCount below is the
                // number of question ids gathered.
                homeworkItem.setSubjectCount(selectedPositions.size());
                homeworkItem.setItems(items);
                homeworkItem.setLittleCount(count);
                homeworkItem.setUnitId(unitId);
                homeworkItem.setUnitName(unitName);
                // This keeps the listen count at 1, whatever the number of chosen captions.
                homeworkItem.setListenTimes(1);

                bundle.putParcelable("item", homeworkItem);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                // Closes every ListenExerciseListActivity in the collector's stack, compared by
                // simple class name, before this activity finishes itself.
                for (int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        // the stack shrinks when an activity is killed
                        i--;
                    }
                }
                finish();
            }

        }
    }

    /**
     * Holds the checkbox and title of one caption row; itemView is also kept in a public field.
     */
    static class ListenExerciseViewHolder extends RecyclerView.ViewHolder{

        public View itemView;
        public CheckBox checkBox;
        public TextView titleView;

        public ListenExerciseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Adapter over the caption strings. It tracks checked state per position in checkedStates,
     * reports row clicks through its own ItemClickListener, and serves as the click listener of
     * every row view.
     */
    private static class ListenExerciseAdapter extends RecyclerView.Adapter implements View.OnClickListener{
        public ListenExerciseAdapter(List<String> captions, Context context) {
            this.captions = captions;
            this.context = context;
            initCheckedStates();
        }

        private void initCheckedStates() {
            if (captions != null && captions.size() >= 0){
                for (int i = 0; i < captions.size(); i++) {
                    checkedStates.put(i,false);

                }
            }

        }

        private List<String> captions = new ArrayList<>();
        /**
         * Never changed in the shown code, so every row's checkbox is visible.
         */
        private boolean showCheckboxes = true;
        /**
         * Maps position to checked flag. The constructor fills it with false for every caption,
         * and bindItem fills any gap.
         */
        private Map<Integer,Boolean> checkedStates = new HashMap<>();
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ListenExerciseViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return captions == null?0:captions.size();
        }

        public void bindItem(ListenExerciseViewHolder holder, final int position) {
            if (showCheckboxes){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            // The position is stored as the tag so onClick can recover it. It is reset on every
            // bind because a recycled view can hold a different row.
            holder.itemView.setTag(position);
            // A fresh listener on each bind captures this position, so a recycled checkbox writes
            // to its current row. It is attached before setChecked below, so that call may fire
            // it, writing back the same value.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(position,isChecked);
                }
            });
            // Guards against unboxing a null in setChecked for a position missing from the map.
            if (checkedStates.get(position) == null){
                checkedStates.put(position,false);
            }
            holder.checkBox.setChecked(checkedStates.get(position));
            String caption = captions.get(position);
            holder.titleView.setText(caption);
        }

        public ListenExerciseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listen_exercise_homework, parent, false);
            ListenExerciseViewHolder holder = new ListenExerciseViewHolder(view);
            // One shared listener serves all rows; the position comes from the view tag, not from
            // the holder.
            view.setOnClickListener(this);
            return holder;
        }

        private ItemClickListener itemClickListener;

        @Override
        public void onClick(View v) {
            // Does nothing until setOnItemClickListener has been called.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, (Integer) v.getTag());
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * 改变某个选项的选中状态
         */
        public void toggleChecked(int position) {
            // Unboxes the stored flag, so the position must already be in checkedStates; the
            // constructor and bindItem put it there.
            if (checkedStates.get(position)){
                checkedStates.put(position,false);
            }else{
                checkedStates.put(position,true);
            }
            // Rebinding the row pushes the new state into its checkbox.
            notifyItemChanged(position);
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }
    }


}
