/*
 * Runs a dictation over the words passed in the intent. The user taps play to hear the current
 * word through speech synthesis, types it, and taps next; each answer is graded against the word,
 * ignoring case, and appended to testBeanList. Progress is cached in a per-unit file, so reopening
 * the screen resumes at the next unanswered word. After the last word, all results go back to the
 * caller through setResult and the activity finishes. On destroy, an unfinished session is saved
 * as JSON and a finished one clears the cache.
 */
package com.velvalix.booksdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.XunFei.XFSynthesize;
import com.velvalix.booksdk.bean.ListenWorldResult;
import com.velvalix.booksdk.event.UnitOfWords;
import com.velvalix.booksdk.tool.FileUtil;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListenWordActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView unitNameTv, wordOrderTv, ibNext;
    private ImageView ibPlay;
    private EditText inputWordEt;
    /**
     * Zero-based index of the word being answered. It equals words.size() once the last answer is
     * recorded, which onDestroy uses to tell a finished session from an interrupted one.
     */
    private int count;
    private UnitOfWords.WordsBean currentWord;
    private String unitName;
    private String unitId;
    private ArrayList<UnitOfWords.WordsBean> words;
    private XFSynthesize xfSynthesize;
    /**
     * Holds one result per answered word, in order, so when restored its size is the index of the
     * next word to ask.
     */
    private List<ListenWorldResult.TestListBean> testBeanList = new ArrayList<>();
    private int oldWordIndex;
    private File file;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_words);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(RJUtils.getThemeColor(this, R.color.rjtheme_color));
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Intent intent = getIntent();
        unitName = intent.getStringExtra("unit_name");
        unitId = intent.getStringExtra("unit_id");
        words = intent.getParcelableArrayListExtra("words");
        // getSaveData must run before initData because it sets oldWordIndex and testBeanList;
        // initView must also come first because initData writes to the views.
        getSaveData();
        initView();
        initData(oldWordIndex);
        initListener();
    }

    private void getSaveData() {
        // There is one cache file per unit id. If parsing throws, testBeanList keeps its empty
        // list and oldWordIndex stays 0, so the session starts from the first word.
        file = FileUtil.getCachedFile(this, "listenword" + unitId);
        if (file.exists()) {
            try {
                testBeanList = FileUtil.parseFileList(file);
                if (testBeanList == null){
                    testBeanList = new ArrayList<>();
                }
                oldWordIndex = testBeanList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        unitNameTv = (TextView) findViewById(R.id.tv_unitname);
        wordOrderTv = (TextView) findViewById(R.id.tv_wordorder);
        ibNext = (TextView) findViewById(R.id.ib_next);
        ibPlay = (ImageView) findViewById(R.id.ib_play);
        inputWordEt = (EditText) findViewById(R.id.et_inputword);
    }

    private void initData(int oldWordIndex) {
        xfSynthesize = new XFSynthesize(this);
        unitNameTv.setText(unitName);
        // Example with 10 words: 4 saved results resume at words.get(4) and show 第5个单词, while 10
        // saved results mean the unit was fully answered, so the list is cleared and the session
        // restarts. Assigning 0 changes only the parameter, which shadows the field; count carries
        // the value forward.
        if (oldWordIndex >= words.size()) {
            currentWord = words.get(0);
            oldWordIndex = 0;
            testBeanList.clear();
        } else {
            currentWord = words.get(oldWordIndex);
        }
        count = oldWordIndex;
        setWordOrderTv(count + 1);
        if (count == words.size() - 1) {
            ibNext.setText(R.string.submit);
        }
    }

    private void setWordOrderTv(int position) {
        // The position is 1-based for display.
        wordOrderTv.setText("第" + position + "个单词");
    }

    private void initListener() {
        ibNext.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_next) {
            NextWord();
        } else if (id == R.id.ib_play) {
            playXF();
        }
    }

    private void playXF() {
        // The word is spoken, not displayed, so the user must type it from hearing alone.
        xfSynthesize.startSynthesize(currentWord.getWord());
    }

    private void NextWord() {
        // The result is recorded before count advances, so it is paired with the word that was on
        // screen.
        String answer = currentWord.getWord();
        handleResult(answer);
        count++;
        // Label switches to submit while the last word is shown; initData sets it when the session
        // starts at the last word.
        if (count == words.size() - 1) {
            ibNext.setText(R.string.submit);
        }
        // Example with 3 words: clicks move count from 0 to 1, then to 2 (the label becomes
        // submit), then to 3. At 3, all results go back to the caller with RESULT_OK and the
        // activity finishes.
        if (count == words.size()) {
            setWordOrderTv(words.size());
            Intent intent = new Intent();
            intent.putExtra("cmd_type", "wordwrite");
            intent.putExtra("unit_id", unitId);
            intent.putParcelableArrayListExtra("all_words_result", (ArrayList<? extends Parcelable>) testBeanList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            currentWord = words.get(count);
            setWordOrderTv(count + 1);
            inputWordEt.setText("");
        }

    }

    /**
     * 将作答之后的数据处理
     *
     * @param answer
     */
    private void handleResult(String answer) {
        String testAnswer = inputWordEt.getText().toString();
        // Because the comparison ignores case, typing APPLE for apple scores 1. The typed text,
        // not the correct word, is stored along with the word id.
        boolean correct = testAnswer.equalsIgnoreCase(answer);
        ListenWorldResult.TestListBean bean = new ListenWorldResult.TestListBean();
        bean.setResult(correct ? 1 : 0);
        bean.setTestWord(testAnswer);
        bean.setWordId(currentWord.getWord_id());
        testBeanList.add(bean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xfSynthesize != null) {
            xfSynthesize.destroyTts();
        }
        // Leaving by the toolbar or back while unfinished saves the answers so far as JSON for
        // getSaveData to resume from; a completed session overwrites the cache with an empty
        // string.
        if (count != words.size()) {
            Gson gson = new Gson();
            String wordString = gson.toJson(testBeanList);
            try {
                FileUtil.StringToFile(wordString, file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                FileUtil.StringToFile("", file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
