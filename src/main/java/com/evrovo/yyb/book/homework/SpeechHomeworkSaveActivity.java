/*
 * Lets the user choose how many times each selected speech module is to be done, then sends the
 * result out as a broadcast. initData reads the book, the unit and the selected module IDs from
 * the launching Intent and binds the views. initListeners then uses those fields to set the title
 * and show sections, so it relies on running after initData. Saving builds a SpeechHomeworkItem
 * with module ID 20 and broadcasts it under "RECEIVER_Add_SPEECH_HOMEWORK". It then removes open
 * SpeechActivity and SpeechListActivity screens through ActivityCollector and finishes.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.yyb.book.speechevaluation.SpeechActivity;
import com.evrovo.yyb.book.speechevaluation.SpeechListActivity;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;

import java.util.ArrayList;

/**
 * @description 录制作业
 */
public class SpeechHomeworkSaveActivity extends BaseActivity {

    /**
     * Choices offered by both count spinners. The selected Integer is read back on save through
     * toString and parseInt, so choosing 3 yields 3.
     */
    private Integer[] timeList = {1, 2, 3};
    private LinearLayout challengeLayout, evaluatingLayout;
    private BookInfoItem bookInfoItem;
    /**
     * Module IDs from the "selectedList" extra. 0 turns on the challenge section and its count,
     * and 1 turns on the evaluation section and its count; both may be present.
     */
    private ArrayList<Integer> typeList;
    private SpeechEvaluationListUnitItem speechEvaluationListUnitItem;
    private Spinner review, challenge;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_speech_save_activity;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        speechEvaluationListUnitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("speechEvaluationListUnitItem");
        typeList = intent.getIntegerArrayListExtra("selectedList");


        challengeLayout = findLinearLayout(R.id.ll_challenge);
        evaluatingLayout = findLinearLayout(R.id.ll_evaluating);

        review = (Spinner) findView(R.id.homework_listen_number);
        challenge = (Spinner) findView(R.id.homework_listen_number2);

        // One adapter instance serves both spinners, because both show the same 1 to 3 choices.
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, timeList);
        review.setAdapter(arrayAdapter);
        challenge.setAdapter(arrayAdapter);

        findView(R.id.hw_cr_cancel).setOnClickListener(this);
        findView(R.id.hw_cr_save).setOnClickListener(this);
        // Tapping either arrow icon opens the matching spinner's dropdown through performClick in
        // onClick.
        findView(R.id.homework_spinner_iv).setOnClickListener(this);
        findView(R.id.homework_spinner_iv2).setOnClickListener(this);
    }


    @Override
    protected void initListeners() {

        findTextView(R.id.homework_title).setText(bookInfoItem.getName() + speechEvaluationListUnitItem.getName());
        setToolbarTitle("语音评测作业");

        //根据传递过来的模块ID判断显示哪个模块
        if (typeList.contains(0)) {
            challengeLayout.setVisibility(View.VISIBLE);
        }
        if (typeList.contains(1)) {
            evaluatingLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.hw_cr_cancel:
                finish();
                break;

            case R.id.hw_cr_save:

                // Both spinners are read even when their section stays hidden. A spinner the user
                // never touched holds its first choice, 1.
                int reviewNumber = Integer.parseInt(review.getSelectedItem().toString());
                int challengeNumber = Integer.parseInt(challenge.getSelectedItem().toString());
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_SPEECH_HOMEWORK");
                Bundle bundle = new Bundle();
                SpeechHomeworkItem speechHomeworkItem = new SpeechHomeworkItem();
                speechHomeworkItem.setUnitName(getIntent().getStringExtra("name"));
                speechHomeworkItem.setUnitId(speechEvaluationListUnitItem.getOralunitId());
                speechHomeworkItem.setName(speechEvaluationListUnitItem.getName());
                speechHomeworkItem.setMoudleId(20);
                // Type 1 stores the review spinner's value as the evaluation count, and type 0
                // stores the challenge spinner's value as the challenge count. A module that was
                // not selected leaves its count unset on the item.
                if (typeList.contains(1)) {
                    speechHomeworkItem.setEvaluationCount(reviewNumber);
                }
                if (typeList.contains(0)) {
                    speechHomeworkItem.setChallengeCount(challengeNumber);
                }

                bundle.putParcelable("item", speechHomeworkItem);

                intent.putExtras(bundle);
                sendBroadcast(intent);
                //关闭语音评测列表及评测页面
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    // Matching is by simple class name. The i-- keeps the loop on the same index
                    // after a kill. If killActivity drops the entry from the stack list, the entry
                    // that shifts into that slot is still checked rather than skipped.
                    if (activity.getClass().getSimpleName().equals(SpeechActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    } else if (activity.getClass().getSimpleName().equals(SpeechListActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }

                finish();
                break;

            case R.id.homework_spinner_iv:
                review.performClick();
                break;

            case R.id.homework_spinner_iv2:
                challenge.performClick();
                break;

        }
    }

}
