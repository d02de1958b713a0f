/*
 * Replays a set of listening questions from the mistake collection, one pager page per question,
 * with an answer-sheet page appended unless viewMode is set. The questions come either serialized
 * in the starting intent or, when absent, from a request for the current user's error subjects;
 * either way setupPages builds the fragments and the pager. Moving between pages, by the prev and
 * next buttons or by onItemAction from the sheet, goes through onPageSelected. That handler
 * updates the buttons, pauses audio, and either starts the question's audio or gathers every
 * question's answer into the exercise objects for the sheet. Audio files are downloaded on first
 * use and then played from local storage.
 */
package com.evrovo.yyb.book.mistakes;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.listenExercise.ListenExercise;
import com.evrovo.yyb.book.listenExercise.ListenExerciseBaseFragment;
import com.evrovo.yyb.book.listenExercise.ListenExerciseJudgeItemFragment;
import com.evrovo.yyb.book.listenExercise.ListenExerciseOption;
import com.evrovo.yyb.book.listenExercise.ListenExercisePicItemFragment;
import com.evrovo.yyb.book.listenExercise.ListenExerciseSheetItemFragment;
import com.evrovo.yyb.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.yyb.book.listenExercise.ListenExerciseSpaceItemFragment;
import com.evrovo.yyb.book.listenExercise.ListenExerciseTxtItemFragment;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力练习展示界面
 */
public class MistakesListenExerciseShowActivity extends ListenExerciseShowActivity implements ListenExerciseSheetItemFragment.OnSheetActionListener{

    private static final String[] defaultTypes = new String[]{"1", "2", "3"};

    private String bookId, moduleId,exerciseId, exerciseName;

    private NoScrollViewPager viewPager;
    private TextView progressText;
    private View buttonBar;
    private Button prevButton, nextButton;
    private ListenExerciseBaseFragment currentFragment;
    private AudioPlayer audioPlayer;
    private ArrayList<ListenExercise> exercises;
    private List<Fragment> fragments;
    private int startPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_show;
    }

    private PagerAdapter pagerAdapter;

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        // viewMode shows the questions for reading only: there is no answer-sheet page, answers
        // are not reset on page change, and the next button is hidden on the last question.
        viewMode = getIntent().getBooleanExtra("viewMode", false);
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        exerciseId = intent.getStringExtra("exerciseId");
        exerciseName = intent.getStringExtra("exerciseName");
        // Page to open first, read from the "postion" extra; defaults to 0.
        startPosition = intent.getIntExtra("postion",0);
        // When the intent holds no list, exercises stays null and initListeners fetches the
        // questions instead.
        exercises = (ArrayList<ListenExercise>) intent.getSerializableExtra("listenExerciseList");

        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page indexes equal exercise indexes; index exercises.size() is the answer sheet,
                // which exists only outside viewMode. Example with 3 questions: pages 0 to 2 are
                // questions, page 3 is the sheet, and the next button reads "答题卡" on page 2.
                currentPosition = position;
                progressText.setText((position + 1) + "/" + exercises.size());
                buttonBar.setVisibility(position == exercises.size() ? View.GONE : View.VISIBLE);
                prevButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                if (viewMode) {
                    nextButton.setVisibility(position == exercises.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                }
                nextButton.setText(position == exercises.size() - 1 ? "答题卡" : "下一题");

                // Audio of the page being left is paused before the new page's audio replaces the
                // player.
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }

                // On the sheet page there is no current question. Answers from all question pages
                // are copied into exercises before the sheet is refreshed with them.
                if (position == exercises.size()) {
                    currentFragment = null;
                    collectAnswers();
                    ((ListenExerciseSheetItemFragment) fragments.get(position)).updateExercises(exercises);
                } else {
                    currentFragment = (ListenExerciseBaseFragment) fragments.get(position);
                    playAudio(position);
                    // Outside viewMode a question is cleared every time its page is shown again.
                    if (!viewMode) {
                        currentFragment.reset();
                    }
                }
                // Message 100 makes inputHandler hide the soft keyboard, which a fill-in page may
                // have left open.
                inputHandler.sendEmptyMessage(100);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        progressText = (TextView) findViewById(R.id.progress);
        buttonBar = findViewById(R.id.button_bar);
        prevButton = (Button) findViewById(R.id.btn_prev);
        prevButton.setVisibility(View.INVISIBLE);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // With a single question, its only page is also the last one. Showing page 0 first fires
        // no page change, so the next button is set up here the way onPageSelected would for the
        // last page.
        if (exercises != null && exercises.size() == 1) {
            if (viewMode) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setText("答题卡");
            }
        }
    }

    private boolean viewMode = false;

    /**
     * Only completion acts here: it turns the current page's play indicator off; the other
     * callbacks do nothing.
     */
    private PlayerCallback audioCallback = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {

        }

        @Override
        public void onPause(Object... objects) {

        }

        @Override
        public void onStop(Object... objects) {

        }

        @Override
        public void onComplete(Object... objects) {
            if (currentFragment != null) {
                currentFragment.setPlaying(false);
            }
        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }

        @Override
        public void onProgress(int i, double v, Object... objects) {

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }
    };

    /**
     * Stays -1 until a page is selected or setupPages sets it to 0.
     */
    private int currentPosition = -1;

    @Override
    protected void initListeners() {
        setToolbarTitle(exerciseName);
        if (exercises != null) {
            setupPages();
            // Jumps to the requested start page after a 100 ms delay, so the pages built by
            // setupPages are attached first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(startPosition);
                }
            },100);
        } else {
            showLoading();
            // The fixed module id "26" is the same one MistakesListActivity routes to its recycler
            // list screen. The button setup below repeats the one in initData, which ran while
            // exercises was still null.
            HttpManager.getInstance().getAltApiService().listErrorSubjects(bookId, UserSession.getUid(), "26", exerciseId).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel baseCallModel) {
                    hideLoading();
                    exercises = new ArrayList<>();
                    if (baseCallModel.obj != null) {
                        // A null obj leaves an empty list. setupPages then builds at most the
                        // sheet page and shows "未找到题目".
                        exercises = (ArrayList<ListenExercise>) com.alibaba.fastjson.JSONObject.parseArray(baseCallModel.obj.toString(),ListenExercise.class);
                    }
                    if (exercises != null && exercises.size() == 1) {
                        if (viewMode) {
                            nextButton.setVisibility(View.INVISIBLE);
                        } else {
                            nextButton.setText("答题卡");
                        }
                    }
                    setupPages();
                }

                @Override
                public void onBizError(BaseCallModel baseCallModel) {
                    // Either failure only hides the loading view and shows the message; no pages
                    // are built.
                    hideLoading();
                    CommonUtils.showMessage(MistakesListenExerciseShowActivity.this,baseCallModel.msg);
                }

                @Override
                public void onError(String errorMessage) {
                    hideLoading();
                    CommonUtils.showMessage(MistakesListenExerciseShowActivity.this,errorMessage);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any player so audio from the current page ends with the screen.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper; message 100
     * is the only code it acts on.
     */
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard only when an input method is active and some view holds
                    // focus, since the window token comes from the focused view.
                    if (imm.isActive() && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
            }
        }
    };

    @Override
    public void toggleAudio() {
        // With no player yet, for example while the audio has not loaded, this starts one for the
        // current page. Otherwise it toggles play and pause and mirrors the state on the page.
        if (isFinishing()) return;
        if (audioPlayer == null) {
            playAudio(currentPosition);
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                currentFragment.setPlaying(false);
            } else {
                audioPlayer.play();
                currentFragment.setPlaying(true);
            }
        }
    }

    @Override
    public void playAudio(int position) {
        // Any previous player is stopped and dropped first so two pages never play at once. The
        // exercise is read from currentPosition. The position argument is only used, when a
        // download finishes, to check that the user is still on that page.
        if (isFinishing()) return;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        final ListenExercise exercise = exercises.get(currentPosition);
        // Questions without a title mp3 get no player, so a later toggleAudio calls playAudio
        // again.
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            // Files are cached per book and exercise under the listen-exercise folder, with a name
            // taken from the mp3 url by getFileNameFromUrl, so a file downloaded once is played
            // from disk next time.
            String filepath = DownLoadFileDefine.buildPath(
                    bookId,
                    DownLoadFileDefine.eDownLoadFileName.eDownLoadListenExercuse,
                    exerciseId
            );
            final String filepathStr = filepath + CommonUtils.getFileNameFromUrl(exercise.getTitleMp3());
            if (!FileUtils.isFileExists(filepathStr)) {
                // Requests the file through AppUtils.toChannelUrl with Accept-Encoding set to
                // identity, which asks the server not to compress it. Progress is reported up to
                // 50 times, though the progress hook only calls the base class.
                FileDownloader.getImpl()
                        .create(AppUtils.toChannelUrl(exercise.getTitleMp3()))
                        .setPath(filepathStr)
                        .addHeader("Accept-Encoding", "identity")
                        .setCallbackProgressTimes(50)
                        .setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        // A download that finishes after the user has moved to another page or
                        // closed the screen is kept on disk but not played.
                        if (isFinishing() || currentPosition != position) return;
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                            audioPlayer = null;
                        }
                        audioPlayer = new AudioPlayer(MistakesListenExerciseShowActivity.this,
                                filepathStr, audioCallback, true);
                        currentFragment.setPlaying(true);
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        // On failure only a hint is shown; the page's play state is left as it
                        // was.
                        CommonUtils.showHint(MistakesListenExerciseShowActivity.this, "下载音频出错！");
                    }
                }).start();
            } else {
                // currentFragment must already point at this page's fragment, which onPageSelected
                // and setupPages set before calling here.
                audioPlayer = new AudioPlayer(MistakesListenExerciseShowActivity.this, filepathStr, audioCallback, true);
                currentFragment.setPlaying(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // currentPosition is moved first and the pager follows with a smooth scroll;
        // onPageSelected then stores the same index again. The prev button is invisible on page 0,
        // and outside viewMode next on the last question leads to the sheet.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_prev:
                viewPager.setCurrentItem((--currentPosition), true);
                break;
            case R.id.btn_next:
                viewPager.setCurrentItem((++currentPosition), true);
                break;
        }
    }

    private void setupPages() {
        // The counter always starts at 1. One fragment is built per exercise, chosen by type and
        // category: type "3" uses the judge page whatever the category. Otherwise categories 1 and
        // 5 use the picture page, 2 and 6 the text page, and 3 and 4 the fill-in page.
        progressText.setText("1/" + exercises.size());
        fragments = new ArrayList<>();
        for (int i=0;i<exercises.size();i++) {
            ListenExercise exercise = exercises.get(i);
            if ("3".equals(exercise.getType())) {
                fragments.add(ListenExerciseJudgeItemFragment.newInstance(exercise, viewMode));
            } else {
                if ("1".equals(exercise.getCategory()) || "5".equals(exercise.getCategory())) {
                    fragments.add(ListenExercisePicItemFragment.newInstance(exercise, viewMode));
                } else if ("2".equals(exercise.getCategory()) || "6".equals(exercise.getCategory())) {
                    fragments.add(ListenExerciseTxtItemFragment.newInstance(exercise, viewMode));
                } else if ("3".equals(exercise.getCategory()) || "4".equals(exercise.getCategory())) {
                    fragments.add(ListenExerciseSpaceItemFragment.newInstance(exercise, viewMode));
                }
            }
        }
        // The sheet receives the same exercises list, which collectAnswers later fills in place.
        if (!viewMode) {
            fragments.add(ListenExerciseSheetItemFragment.newInstance(exercises, bookId, exerciseId, exerciseName,null,false,false));
        }
        // The pager holds fragment views, not fragments: instantiateItem adds the fragment if
        // needed and returns its view, which is why isViewFromObject compares them directly.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewMode ? exercises.size() : (exercises.size() + 1);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(fragments.get(position).getView());
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = fragments.get(position);
                if (!fragment.isAdded()) {
                    // The transaction is executed at once so the fragment's view exists before
                    // getView is used below. commitAllowingStateLoss lets this run even after the
                    // state has been saved.
                    android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(fragment, fragment.getClass().getSimpleName());
                    transaction.commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
                // destroyItem detaches the view but keeps the fragment added, so a revisited page
                // reuses the same view; the parent check keeps it from being added twice.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
                return fragment.getView();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // At least one question page is required, plus the sheet outside view mode. With only the
        // sheet, or nothing, a not-found message is shown instead.
        if (fragments.size() > (viewMode ? 0 : 1)) {
            // After 100 ms the pager has attached its pages. In viewMode it jumps to
            // startPosition, and because staying on page 0 fires no onPageSelected, page 0 is set
            // up by hand. Otherwise it always starts at question 0, cleared, with its audio.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewMode) {
                        viewPager.setCurrentItem(startPosition);
                        if (startPosition==0) {
                            currentPosition = 0;
                            currentFragment = (ListenExerciseBaseFragment) fragments.get(0);
                            playAudio(currentPosition);
                        }
                    } else {
                        currentPosition = 0;
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        currentFragment = (ListenExerciseBaseFragment) fragments.get(0);
                        currentFragment.reset();
                        playAudio(currentPosition);
                    }
                }
            }, 100);
        } else {
            showToast("未找到题目");
        }
    }

    /**
     * Copies each question page's answer into its exercise, skipping the last fragment, the sheet.
     * Each answer string ends with a separator that is cut off before splitting on ";", so
     * "1;0;1;" becomes "1", "0", "1". An empty answer leaves the exercise unchanged.
     */
    private void collectAnswers() {
        for (int i = 0; i < fragments.size() - 1; i++) {
            String answer = ((ListenExerciseBaseFragment) (fragments.get(i))).getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.substring(0, answer.length() - 1);
                String[] answerArray = answer.split(";");
                ListenExercise exercise = exercises.get(i);
                // Choice categories: the raw answer marks each option as chosen or not. The
                // question counts as finished if any option is "1", and right only if every option
                // matches its isRight flag. Example: answer "1;0" against flags "1","0" is
                // finished and right; "0;0" is neither.
                if ("1".equals(exercise.getCategory()) || "2".equals(exercise.getCategory())) {
                    exercise.setUserFinished(false);
                    exercise.setUserRight(true);
                    for (int j = 0; j < answerArray.length; j++) {
                        exercise.getOptionList().get(j).setUserSelected(answerArray[j]);
                        if ("1".equals(answerArray[j])) {
                            exercise.setUserFinished(true);
                        }
                        if (!exercise.getOptionList().get(j).getIsRight().equals(answerArray[j])) {
                            exercise.setUserRight(false);
                        }
                    }
                } else if ("3".equals(exercise.getCategory()) || "4".equals(exercise.getCategory())) {
                    // Fill-in categories: "*" marks a blank, so any "*" leaves the question
                    // unfinished. The answer is compared part by part with the content of the
                    // first option flagged right, split on ";". Example: "cat;*" against "cat;dog"
                    // is unfinished and wrong.
                    exercise.setUserFinished(true);
                    for (String anAnswerArray : answerArray) {
                        if ("*".equals(anAnswerArray)) {
                            exercise.setUserFinished(false);
                            break;
                        }
                    }
                    exercise.setUserAnswer(answer);
                    ListenExerciseOption standAnswer = null;
                    for (int j = 0; j < exercise.getOptionList().size(); j++) {
                        if ("1".equals(exercise.getOptionList().get(j).getIsRight())) {
                            standAnswer = exercise.getOptionList().get(j);
                            break;
                        }
                    }
                    exercise.setUserRight(true);
                    String[] standAnswerArray = standAnswer.getContent().split(";");
                    for (int j = 0; j < standAnswerArray.length; j++) {
                        if (!standAnswerArray[j].equals(answerArray[j])) {
                            exercise.setUserRight(false);
                            break;
                        }
                    }
                } else if ("5".equals(exercise.getCategory()) || "6".equals(exercise.getCategory())) {
                    // Categories 5 and 6: each part is one option's chosen index, with "*" for
                    // none. Each option's isRight is overwritten with whether that index equals
                    // its answerIndex, and the question is right only if all of them match.
                    exercise.setUserFinished(true);
                    for (String anAnswerArray : answerArray) {
                        if ("*".equals(anAnswerArray)) {
                            exercise.setUserFinished(false);
                            break;
                        }
                    }
                    exercise.setUserAnswer(answer);
                    exercise.setUserRight(true);
                    for (int j = 0; j < exercise.getOptionList().size(); j++) {
                        ListenExerciseOption listenExerciseOption = exercise.getOptionList().get(j);
                        listenExerciseOption.setUserSelected("*".equals(answerArray[j]) ? "0" : "1");
                        listenExerciseOption.setIsRight(listenExerciseOption.getAnswerIndex().equals(answerArray[j]) ? "1" : "0");
                        if (!listenExerciseOption.getAnswerIndex().equals(answerArray[j])) {
                            exercise.setUserRight(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemAction(int position) {
        // Called by the sheet to jump to a question; onPageSelected then resets it unless in
        // viewMode.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onSubmit(String correctNumber, ArrayList<ListenExercise> exerciseList) {

    }
}
