/*
 * Lets the user pick how many times to listen, 1, 2 or 3, for an already chosen set of listening
 * questions, and saves this as homework. The joined item ids, book and unit names, unit id and
 * subject count arrive as string extras read in initListeners. Save builds a
 * ListenExerciseHomeworkItem with the spinner's choice and broadcasts it under the same action as
 * ListenExerciseHomeworkActivity. It then closes any open ListenExerciseListActivity and
 * ListenExerciseHomeworkActivity and finishes. Cancel only finishes.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;

public class ListenExerciseHomeworkSavaActivity extends BaseActivity{

    private Spinner numberSpinner;

    private String items;
    private String bookName;
    private String subjectCount;
    private String unitName;
    private String unitId;

    /**
     * Spinner choices for listen times; on save the chosen value is parsed back from its string
     * form.
     */
    private Integer[] numberOptions = {1, 2, 3};

    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("听力训练作业");
        numberSpinner = (Spinner) findView(R.id.homework_listen_number);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_list_item_1, numberOptions);
        numberSpinner.setAdapter(adapter);
        findView(R.id.hw_cr_cancel).setOnClickListener(this);
        findView(R.id.hw_cr_save).setOnClickListener(this);
        // The arrow image opens the spinner's drop-down through performClick.
        findView(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        items = getIntent().getStringExtra("item");
        bookName = getIntent().getStringExtra("bookName");
        // Kept as a string and parsed to int on save, so a missing or non-numeric extra makes
        // Integer.parseInt throw there.
        subjectCount = getIntent().getStringExtra("subjectCount");
        unitName = getIntent().getStringExtra("unitName");
        unitId = getIntent().getStringExtra("unitId");
        findTextView(R.id.homework_title).setText(bookName+unitName);
        // The subject count fills the %s slot of the prompt.
        findTextView(R.id.homework_page_tip).setText(String.format("已选%s题，做",subjectCount));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homework_spinner_iv:
                numberSpinner.performClick();
                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                String time = numberSpinner.getSelectedItem().toString();

                // toString followed by parseInt round-trips the Integer option; for example, 2
                // becomes "2" and then 2 again.
                int listenTimes = Integer.parseInt(time);
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                //在Bundle对象里面加入我们要交换的数据
                Bundle bundle = new  Bundle();

                ListenExerciseHomeworkItem homeworkItem = new ListenExerciseHomeworkItem();
                homeworkItem.setListenTimes(listenTimes);
                homeworkItem.setMoudleId(26);
                homeworkItem.setSubjectCount(Integer.parseInt(subjectCount));
                homeworkItem.setItems(items);
                homeworkItem.setUnitId(unitId);
                homeworkItem.setUnitName(unitName);

                bundle.putParcelable("item", homeworkItem);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                for (int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        // the stack shrinks when an activity is killed
                        i--;
                    }else if (activity.getClass().getSimpleName().equals(ListenExerciseHomeworkActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        // Same step back as in the branch above, so the entry that moves into slot
                        // i is checked too.
                        i--;
                    }
                }
                finish();
                break;
            default:break;
        }
    }
}
