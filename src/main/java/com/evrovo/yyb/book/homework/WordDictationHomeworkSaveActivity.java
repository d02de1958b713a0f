/*
 * Lets the user choose how many times the chosen words are to be dictated and returns the result
 * as a broadcast. createIntent packs the list item, the book name and the word count under the
 * keys that initListeners reads back, so an Intent built elsewhere must use the same keys. Saving
 * builds a WordDictationHomeworkItem with module ID 23, the ID that HomeworkItemAdapter renders as
 * a word-dictation row, and broadcasts it under "RECEIVER_Add_WORD_DICTATION". It then removes
 * open WordDictationListActivity and WordDictationShowActivity screens through ActivityCollector
 * and finishes.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.yyb.book.word.WordDictationListActivity;
import com.evrovo.yyb.book.word.WordDictationShowActivity;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;

/**
 * @description 单词听写作业布置
 */
public class WordDictationHomeworkSaveActivity extends BaseActivity {

    /**
     * Listen-count choices. The selected Integer is turned back into an int on save, so choosing 2
     * sets listen times to 2.
     */
    private Integer countOptions[] = {1, 2, 3};
    private Spinner listenCountSpinner;
    private WordDictationListItem wordItem;
    private String bookName, wordCount;

    /**
     * wordCount travels as a String but is parsed with Integer.parseInt on save, so it must hold a
     * plain decimal number such as "12".
     */
    public static Intent createIntent(Context context, WordDictationListItem item, String bookName, String wordCount) {
        Intent intent = new Intent(context, WordDictationHomeworkSaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putString("bookName", bookName);
        bundle.putString("wordCount", wordCount);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("单词听写作业");

        listenCountSpinner = (Spinner) findView(R.id.homework_listen_number);

        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_list_item_1, countOptions);
        listenCountSpinner.setAdapter(arrayAdapter);
        findView(R.id.hw_cr_cancel).setOnClickListener(this);
        findView(R.id.hw_cr_save).setOnClickListener(this);
        findView(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        wordItem = (WordDictationListItem) getIntent().getSerializableExtra("item");
        bookName = getIntent().getStringExtra("bookName");
        wordCount = getIntent().getStringExtra("wordCount");
        findTextView(R.id.homework_title).setText(bookName + wordItem.getName());
        // The count fills the format, so a wordCount of "5" shows 已选5个单词，听写.
        findTextView(R.id.homework_page_tip).setText(String.format("已选%s个单词，听写", wordCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                int listenNumber = Integer.parseInt(listenCountSpinner.getSelectedItem().toString());

                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_WORD_DICTATION");
                Bundle bundle = new Bundle();
                WordDictationHomeworkItem wordDictationHomeworkItem = new WordDictationHomeworkItem();
                wordDictationHomeworkItem.setListenTimes(listenNumber);
                // The quantity comes from the list item, while wordCount is the selected count the
                // caller supplied; both are sent.
                wordDictationHomeworkItem.setQuantity(wordItem.getQuantity());
                wordDictationHomeworkItem.setUnitId(wordItem.getId());
                wordDictationHomeworkItem.setUnitName(wordItem.getName());
                wordDictationHomeworkItem.setMoudleId(23);
                wordDictationHomeworkItem.setWordCount(Integer.parseInt(wordCount));

                bundle.putParcelable("item", wordDictationHomeworkItem);
                intent.putExtras(bundle);
                sendBroadcast(intent);

                //关闭单词听写列表及听写展示页面
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    // Matching is by simple class name. The i-- revisits the same index after a
                    // kill, so if killActivity drops the entry from the stack list, the next entry
                    // that shifts down is not skipped.
                    if (activity.getClass().getSimpleName().equals(WordDictationListActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    } else if (activity.getClass().getSimpleName().equals(WordDictationShowActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }

                finish();
                break;

            case R.id.homework_spinner_iv:
                // The arrow icon opens the dropdown as if the spinner itself had been tapped.
                listenCountSpinner.performClick();
                break;
        }
    }

}
