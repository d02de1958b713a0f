/*
 * Shows a listening exercise set as paged question screens, plays each question's audio, and
 * outside view mode ends on an answer-sheet page that grades the answers and submits them. The
 * exercise list comes from the launching Intent or is loaded from one of two server calls, and
 * showExercises turns it into one fragment per page. Page changes drive the shared state:
 * currentIndex, currentFragment and the single AudioPlayer are replaced together on every switch.
 * Reaching the sheet page runs collectAnswers, which writes the user's choices and correctness
 * back into the exercise objects before the sheet shows them.
 */
package com.evrovo.yyb.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity receives the sheet's jump and submit callbacks through OnSheetActionListener and
 * handles the prev/next buttons in onClick.
 */
public class ListenExerciseShowActivity extends BaseActivity implements ListenExerciseSheetItemFragment.OnSheetActionListener {

    private static final String TAG = ListenExerciseShowActivity.class.getSimpleName();

    /**
     * buildWordOptions picks from this array by index, so the order of the three types matters to
     * the random ranges used there.
     */
    private static final String[] ANSWER_TYPES = {ListenExercise.TYPE_1,ListenExercise.TYPE_2,ListenExercise.TYPE_3};

    /**
     * Starts answer mode with no exercise list, so initListeners has to load the questions from
     * the server using moduleId and exerciseId.
     */
    public static Intent makeIntent(Context context, String bookId, String moduleId, String exerciseId, String exerciseName) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode",false);
        intent.putExtra("bookId",bookId);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("exerciseName",exerciseName);
        return intent;
    }

    /**
     * Starts answer mode with an exercise list already supplied, which initListeners shows
     * directly; homeworkId and isDoHomework are passed on to the answer sheet.
     */
    public static Intent makeHomeworkIntent(Context context, String bookId, String moduleId, String exerciseId, String exerciseName,  ArrayList<ListenExercise> exerciseList, boolean doHomework, String homeworkId) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode",false);
        intent.putExtra("bookId",bookId);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("exerciseName",exerciseName);
        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("isDoHomework",doHomework);
        intent.putExtra("listenExerciseList",exerciseList);
        return intent;
    }

    /**
     * Starts answer mode for a mistakes unit; without a list, initListeners loads the questions
     * through listErrorSubjects.
     */
    public static Intent makeMistakesIntent(Context context, String bookId, String moduleId, String exerciseId, String exerciseName, MistakesUnitItem mistakesUnitItem) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode",false);
        intent.putExtra("bookId",bookId);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("exerciseName",exerciseName);
        intent.putExtra("mistakesUnitItem",mistakesUnitItem);
        return intent;
    }

    /**
     * The position goes under the key "postion", the same spelling initData reads, so both must
     * change together.
     */
    public static Intent makeViewIntent(Context context, String bookId, String exerciseId, String exerciseName, ArrayList<ListenExercise> exerciseList, int position) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode",true);
        intent.putExtra("bookId",bookId);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("exerciseName",exerciseName);
        intent.putExtra("listenExerciseList",exerciseList);
        intent.putExtra("postion",position);
        return intent;
    }

    /**
     * In view mode there is no answer-sheet page, the fragments are created read-only, answers are
     * not reset on page change, and the next button is hidden on the last page.
     */
    private boolean viewMode = false;
    private String bookId;
    private String moduleId;
    private String exerciseId;
    private String exerciseName;
    private String homeworkId;
    /**
     * Page to open first; it is read from the Intent and only used when a list is supplied or in
     * view mode.
     */
    private int position;
    private boolean doHomework;
    /**
     * Stays null until initListeners loads the questions when no list is passed in; most methods
     * below assume it has been filled.
     */
    private ArrayList<ListenExercise> exerciseList;
    private MistakesUnitItem mistakesUnitItem;

    // 主界面, 滑动控件
    private NoScrollViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private TextView progressText;
    private View buttonBar;
    private Button prevButton;
    private Button nextButton;

    /**
     * Stays -1 until the first page is shown; prev/next step it and onPageSelected resets it to
     * the selected page.
     */
    private int currentIndex = -1;
    private List<Fragment> fragments;
    /**
     * Null while the answer-sheet page is current, because only question pages are
     * ListenExerciseBaseFragment objects.
     */
    private ListenExerciseBaseFragment currentFragment;

    /**
     * Only one player exists at a time; playAudio stops and drops the old one before making a new
     * one.
     */
    private AudioPlayer audioPlayer;

    /**
     * The onComplete handler is the only one with code: it clears the current page's playing flag
     * when the audio ends.
     */
    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onPause(Object... objects) {

        }

        @Override
        public void onStop(Object... objects) {

        }

        @Override
        public void onProgress(int playIndex, double progress, Object... objects) {

        }

        @Override
        public void onError(int what, int extra, Object... objects) {

        }

        @Override
        public void onComplete(Object... objects) {
            if (currentFragment!=null)
                currentFragment.setPlaying(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_show;
    }

    @Override
    protected void initData() {
        // Every extra is read here, and the keys must match the ones written by the make*Intent
        // methods.
        Intent intent = super.getIntent();
        viewMode = intent.getBooleanExtra("viewMode",false);
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        exerciseId = intent.getStringExtra("exerciseId");
        exerciseName = intent.getStringExtra("exerciseName");
        homeworkId = intent.getStringExtra("homeworkId");
        position = intent.getIntExtra("postion", 0);
        doHomework = intent.getBooleanExtra("isDoHomework",false);
        // Null when the Intent carries no list; initListeners uses that to decide whether to load
        // the questions.
        exerciseList = (ArrayList<ListenExercise>)intent.getSerializableExtra("listenExerciseList");

        mistakesUnitItem = intent.getParcelableExtra("mistakesUnitItem");

        viewPager = (NoScrollViewPager)findViewById(R.id.view_pager);
        // Every page switch, from the buttons, the sheet or setCurrentItem, goes through
        // onPageSelected, which keeps the buttons, audio and current fragment in step with the
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // currentIndex follows the real page, so a later prev/next click steps from here
                // even if its own ++/-- differed.
                currentIndex = index;
                progressText.setText(index+1+"/"+exerciseList.size());
                // Page index equal to exerciseList.size() is the answer sheet appended after the
                // questions, and it has no prev/next bar. With 5 questions, pages 0 to 4 are
                // questions and page 5 is the sheet.
                buttonBar.setVisibility(index == exerciseList.size() ? View.GONE : View.VISIBLE);
                prevButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
                // In view mode there is no sheet, so next is hidden on the last question; outside
                // view mode the last question's next button opens the sheet.
                if (viewMode)nextButton.setVisibility(index == exerciseList.size()-1 ? View.INVISIBLE : View.VISIBLE);
                nextButton.setText(index == exerciseList.size()-1 ? "答题卡" : "下一题");

                // Pausing first keeps audio from the old page from playing on while the new page
                // loads its own file.
                if (audioPlayer!=null) audioPlayer.pause();

                // This check only matches outside view mode, because view mode has no page at
                // index exerciseList.size().
                if (index == exerciseList.size()) { // 播放结束的页面(答题卡)

                    currentFragment = null;

                    // 收集用户答案
                    collectAnswers();

                    ((ListenExerciseSheetItemFragment)fragments.get(index)).updateExercises(exerciseList);
                } else {
                    // currentIndex was set above, which playAudio needs because it reads the
                    // exercise at currentIndex rather than its index argument.
                    currentFragment = (ListenExerciseBaseFragment) fragments.get(index);
                    playAudio(index);
                    // Outside view mode each visit to a question page calls reset on its fragment.
                    if (!viewMode) currentFragment.reset();
                }
                // Message 100 makes the handler hide the soft keyboard, so a keyboard opened for a
                // fill-in page does not stay up on the next page.
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        progressText = (TextView) findViewById(R.id.progress);
        buttonBar = findViewById(R.id.button_bar);
        prevButton = (Button)findViewById(R.id.btn_prev);
        prevButton.setVisibility(View.INVISIBLE);
        prevButton.setOnClickListener(this);
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // The same single-question button setup is repeated in showExercises, because the list may
        // only arrive from the server after this runs.
        if (exerciseList!=null && exerciseList.size()==1) {
            if (viewMode) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setText("答题卡");
            }
        }
    }

    @Override
    protected void initListeners() {

        setToolbarTitle(exerciseName);

        // Branch order sets the data source: a supplied list wins, then a mistakes unit, then a
        // plain listening load for module "26" outside homework.
        if (exerciseList != null) { // 已经有数据了
            // 展示视图
            showExercises();

            // The delay gives the adapter set in showExercises time to attach before jumping to the
            // requested page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 切换到 指定的下标
                    viewPager.setCurrentItem(position);
                }
            }, 100);
        } else if (mistakesUnitItem != null) {
            showLoading();
            // Module code "26" is sent as a fixed value here, so mistake questions are always
            // loaded as listening questions.
            HttpManager.getInstance().getAltApiService().listErrorSubjects(bookId, UserSession.getUid(), "26", exerciseId).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                    hideLoading();

                    // A null obj leaves an empty list, and showExercises then shows the not-found
                    // toast because no question page exists.
                    exerciseList = new ArrayList<ListenExercise>();
                    if (baseCallModel.obj!=null) {
                        exerciseList = (ArrayList)JSONObject.parseArray(baseCallModel.obj.toString(), ListenExercise.class);
                    }

                    showExercises();
                }

                @Override
                public void onBizError(BaseCallModel baseCallModel) {
                    hideLoading();
                    CommonUtils.showToast(ListenExerciseShowActivity.this, baseCallModel.msg);
                }

                @Override
                public void onError(String s) {
                    hideLoading();
                    CommonUtils.showToast(ListenExerciseShowActivity.this, s);
                }
            });
        } else if ("26".equals(moduleId) && !doHomework) { // 听力, 且不是做作业
            showLoading();
            // getQuestions is called with the user id and exercise id only, and the reply is
            // parsed the same way as in the mistakes branch.
            HttpManager.getInstance().getApiService().getQuestions(UserSession.getUid(), exerciseId).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel baseCallModel) {
                    hideLoading();

                    exerciseList = new ArrayList<ListenExercise>();
                    if (baseCallModel.obj!=null) {
                        exerciseList = (ArrayList)JSONObject.parseArray(baseCallModel.obj.toString(), ListenExercise.class);
                        // Inside this branch moduleId is "26", so this "17" check never passes and
                        // buildWordOptions is not called from here.
                        if ("17".equals(moduleId)) {
                            buildWordOptions();
                        }
                    }

                    showExercises();
                }

                @Override
                public void onBizError(BaseCallModel baseCallModel) {
                    hideLoading();
                    CommonUtils.showToast(ListenExerciseShowActivity.this, baseCallModel.msg);
                }

                @Override
                public void onError(String s) {
                    hideLoading();
                    CommonUtils.showToast(ListenExerciseShowActivity.this, s);
                }
            });
        } else if ("17".equals(moduleId) && !doHomework) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the player here ends playback when the screen closes, since the player outlives
        // the pages.
        if (audioPlayer!=null) audioPlayer.stop();
    }

    /**
     * Needs an exercise page to be current, because both branches use currentFragment. With no
     * player yet, for example after a download failed, it calls playAudio again for the current
     * page.
     */
    public void toggleAudio() {
        if (isFinishing()) return;
        if (audioPlayer==null) {
            playAudio(currentIndex);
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

    /**
     * index is only used by the download callback to check that the user is still on the page that
     * started the download.
     */
    public void playAudio(final int index) {
        if (isFinishing()) return;
        if (audioPlayer!=null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        // An exercise with no titleMp3 gets no player, so audioPlayer stays null and the next
        // toggleAudio call tries playAudio again.
        ListenExercise exercise = exerciseList.get(currentIndex);
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            // The local cache folder depends on bookId and exerciseId, and the file name is
            // derived from the audio URL, so a file already downloaded for the same exercise is
            // played from disk.
            final String path = DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadListenExercuse, exerciseId);
            String ext = exercise.getTitleMp3().substring(exercise.getTitleMp3().lastIndexOf("."));
            final String fileName = path + CommonUtils.urlToFileName(exercise.getTitleMp3());

            // Files already on disk are played at once in the else branch; the rest are downloaded
            // to the same path first.
            if (!FileUtils.fileExists(fileName)) {
                // The Accept-Encoding identity header asks the server not to compress the
                // response, so the bytes written to fileName are the audio file itself.
                FileDownloader.getImpl()
                        .create(AppUtils.toChannelUrl(exercise.getTitleMp3()))
                        .setPath(fileName)
                        .addHeader("Accept-Encoding","identity")
                        .setCallbackProgressTimes(50)
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void progress(BaseDownloadTask task, int soFar, int total) {
                                super.progress(task, soFar, total);
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if (isFinishing()) return;
                                // If the user has moved to another page while the file downloaded,
                                // the file stays cached but is not played now.
                                if (currentIndex == index) {
                                    if (audioPlayer != null) {
                                        audioPlayer.stop();
                                        audioPlayer = null;
                                    }
                                    // A new player is created on the finished file, and the
                                    // fragment is told it is playing so its UI matches.
                                    audioPlayer = new AudioPlayer(ListenExerciseShowActivity.this, fileName, audioListener, true);
                                    currentFragment.setPlaying(true);
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
			                    CommonUtils.showShortToast(ListenExerciseShowActivity.this, "下载音频出错！");
                            }
                        }).start();
            } else {
                    // Cached path: the player is built at once without going through the
                    // downloader.
                    audioPlayer = new AudioPlayer(this, fileName, audioListener, true);
                    currentFragment.setPlaying(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
	    super.onClick(view);
        // Each button changes currentIndex first, then asks the pager to move; onPageSelected then
        // confirms the same index.
        switch (view.getId()) {
            case R.id.btn_prev:
                viewPager.setCurrentItem(--currentIndex, true);
                break;
            case R.id.btn_next:
                // On the last question this moves to index exerciseList.size(), the answer sheet.
                viewPager.setCurrentItem(++currentIndex, true);
                break;
        }
    }

    /**
     * Returns the hint text for a generated word question with an HTML line break after it, or an
     * empty string for any other type, in which case the name is left without a prefix.
     */
    private String getTypeHint(String type) {
        String title = "";
        if (type.equals(ListenExercise.TYPE_1)) {
            title = "根据听力找单词" + "<br>";
        } else if (type.equals(ListenExercise.TYPE_2)) {
            title = "根据释义找单词" + "<br>";
        } else if (type.equals(ListenExercise.TYPE_3)) {
            title = "根据单词找释义" + "<br>";
        }
        return title;
    }

    /**
     * Turns a plain word list into four-option text questions with a random question type each,
     * then shuffles the page order. The option loop can only reach four distinct indexes when the
     * list holds at least four exercises.
     */
    private void buildWordOptions() {

        // A shallow copy: it holds the same exercise objects, and the option indexes below refer
        // to its order.
        ArrayList<ListenExercise> originalList = (ArrayList<ListenExercise>)exerciseList.clone();
        for (int order = 0; order < exerciseList.size(); order++) {
            ListenExercise exercise = exerciseList.get(order);
            exercise.setType(ListenExercise.TYPE_1);
            exercise.setCategory(ListenExercise.CATEGORY_CHOOSE_TXT);
            String type;
            if (TextUtils.isEmpty(exercise.getTitleMp3())) { // 没有听力

                // Without audio the range starts at index 1, leaving TYPE_1, the listening type,
                // out of the pick.
                type = ANSWER_TYPES[CommonUtils.randomInt(1, 2)];
            } else {
                type = ANSWER_TYPES[CommonUtils.randomInt(0, 2)];
            }

            if (ListenExercise.TYPE_1.equals(type)) {
                exercise.setName("");
            } else if (ListenExercise.TYPE_2.equals(type)) {
                exercise.setAudioFile(null);
            } else if (ListenExercise.TYPE_3.equals(type)) {
                exercise.setAudioFile(null);
            }

            // Keys are exercise indexes used as options; the question's own index goes in first so
            // the right answer is always among them. Repeated random picks only overwrite a key,
            // so the loop runs until four distinct keys exist. For order 2 with six words, picks
            // 5, 2, 0, 5, 3 give keys {2, 5, 0, 3}.
            Map<Integer, Integer> optionMap = new HashMap<>();
            optionMap.put(order, order);
            do {
                int optionIndex = CommonUtils.randomInt(0, exerciseList.size() - 1);
                optionMap.put(optionIndex, null);
            } while (optionMap.size() < 4);

            List<ListenExerciseOption> options = new ArrayList<>();
            // The options follow the HashMap's key order, and the correct one is the entry whose
            // key equals order.
            for (Integer optionIndex : optionMap.keySet()) {
                ListenExercise option = originalList.get(optionIndex);
                ListenExerciseOption item = new ListenExerciseOption();
                item.setId(option.getId());
                // A TYPE_2 question asks for the word, so its options show names; the other types
                // show paraphrases.
                item.setContent(ListenExercise.TYPE_2.equals(type)?option.getName() : option.getParaphrase());
                item.setIsRight(order == optionIndex ? "1" : "0");
                options.add(item);
            }
            exercise.setOptionList(options);
            // For TYPE_2 the question text becomes the paraphrase before the hint is added, so the
            // user sees a meaning and picks the word.
            if (ListenExercise.TYPE_2.equals(type)) {
                exercise.setName(exercise.getParaphrase());
            }
            exercise.setName(getTypeHint(type)+exercise.getName());
        }
        // Shuffling runs after all options are built, because the option indexes above depend on
        // the list's original order.
        Collections.shuffle(exerciseList);

    }

    /**
     * Builds one fragment per exercise and, outside view mode, the answer-sheet fragment last,
     * then attaches the pager adapter and selects the first page after a short delay.
     */
    private void showExercises() {

        progressText.setText("1"+"/"+exerciseList.size());
        if (exerciseList.size() == 1) {
            if (viewMode) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setText("答题卡");
            }
        }

        fragments = new ArrayList<>();
        for (int index = 0; index < exerciseList.size(); index++) {

            ListenExercise exercise = exerciseList.get(index);

            // TYPE_3 is checked before category, so such an exercise becomes a judge page whatever
            // its category is.
            if (ListenExercise.TYPE_3.equals(exercise.getType())) { // 图片判断题
                fragments.add(ListenExerciseJudgeItemFragment.newInstance(exercise, viewMode));
            } else if (ListenExercise.CATEGORY_CHOOSE_PIC.equals(exercise.getCategory()) || ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {// 图片选择题, 图片多选题
                fragments.add(ListenExercisePicItemFragment.newInstance(exercise, viewMode));
            } else if (ListenExercise.CATEGORY_CHOOSE_TXT.equals(exercise.getCategory()) || ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {// 文字选择题, 文字多选
                fragments.add(ListenExerciseTxtItemFragment.newInstance(exercise, viewMode));
            } else if (ListenExercise.CATEGORY_SPACE_PICK.equals(exercise.getCategory()) || ListenExercise.CATEGORY_SPACE_INPUT.equals(exercise.getCategory())) {// 填空题(单空/多空)
                fragments.add(ListenExerciseSpaceItemFragment.newInstance(exercise, viewMode));
            }
        }

        // The sheet gets the same list objects that collectAnswers later fills in, and the last
        // argument tells it whether the set came from a mistakes unit.
        if (!viewMode) fragments.add(ListenExerciseSheetItemFragment.newInstance(exerciseList,
                                                                                        bookId,
                                                                                        exerciseId,
                                                                                        exerciseName,
                                                                                        homeworkId,
                                                                                        doHomework,
                                                                                        mistakesUnitItem != null ? true : false));

        // Pages are the fragments' root views: the adapter returns the view as the page key, so
        // isViewFromObject compares the view to itself.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Outside view mode the count has one extra page for the answer sheet, matching
                // the extra fragment added above.
                return viewMode ? exerciseList.size() : exerciseList.size()+1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the view is removed; the fragment stays added to the manager, so
                // instantiateItem can reuse it and its answers are kept.
                container.removeView(fragments.get(position).getView());
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Fragments are added to the manager without a container, and their views are then
                // put into the pager by hand.
                Fragment fragment = fragments.get(position);

                // Committing and then running the pending transactions creates the fragment's view
                // right away, which getView below needs.
                if (!fragment.isAdded()) { // 如果fragment还没有added
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commit();
                    /**
                     * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                     * 会在进程的主线程中,用异步的方式来执行。
                     * 如果想要立即执行这个等待中的操作,就要调用这个方法（只能在主线程中调用）。
                     * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
                     */
                    getSupportFragmentManager().executePendingTransactions();

                }

                // A view still in the container is not added twice.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView()); // 为viewpager增加布局
                }

                // The returned view is the page key that destroyItem and isViewFromObject work
                // with.
                return fragment.getView();
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // Outside view mode the sheet is also counted, so one exercise gives size 2 there and size
        // 1 in view mode; with no exercise page the not-found message is shown.
        if (fragments.size() > (viewMode ? 0 : 1)) {
            // Waiting gives the pager time to create its first pages before setCurrentItem and
            // playAudio touch the fragments.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (viewMode) { // 查看模式, 从指定的位置播放
                        // 切换到 指定的下标
                        viewPager.setCurrentItem(position);
                        // 如果是第1个元素，不会调用onPageSelected
                        if (position==0) {
                            currentIndex = 0;
                            currentFragment = (ListenExerciseBaseFragment)fragments.get(0);
                            playAudio(currentIndex);
                        }
                    } else { // 是做作业, 从第1个开始
                        currentIndex = 0;
                        if (viewPager.getCurrentItem()!=0)viewPager.setCurrentItem(0);
                        currentFragment = (ListenExerciseBaseFragment)fragments.get(0);
                        currentFragment.reset();
                        playAudio(currentIndex);
                    }
                }
            }, 100);
        } else {
            showToast("未找到题目");
        }
    }

    /**
     * The only message is 100, sent by onPageSelected, which hides the keyboard when the input
     * method is active and a view has focus.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    InputMethodManager imm = ( InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ( imm.isActive() && getCurrentFocus()!=null )
                        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }

    };

    /**
     * Writes each answered question's result into its exercise object. The loop stops before the
     * last fragment, the answer sheet. Each fragment's answer has one trailing separator, cut off
     * before the ';' split: "1;0;0;" becomes "1;0;0" and then ["1", "0", "0"].
     */
    private void collectAnswers() {
        for (int index = 0; index < fragments.size()-1; index++) {
            String answer = ((ListenExerciseBaseFragment) fragments.get(index)).getAnswer();
            // An empty answer leaves that exercise's earlier flags as they were.
            if (TextUtils.isEmpty(answer)) continue;
            answer = answer.substring(0, answer.length() - 1);
            String[] answerItems = answer.split(";");
            ListenExercise homeworkItem = exerciseList.get(index);
            // For single-choice items answer item i is option i's selected flag, "1" or "0". The
            // question is done when any option is "1", and right only if every flag equals the
            // option's isRight. With isRight 0,1,0 and answer "0;1;0;", it is finished and right.
            if (ListenExercise.CATEGORY_CHOOSE_PIC.equals(homeworkItem.getCategory()) || ListenExercise.CATEGORY_CHOOSE_TXT.equals(homeworkItem.getCategory())) { // 图片选择题 或 文字选择题
                homeworkItem.setUserFinished(false);
                homeworkItem.setUserRight(true);
                for (int i = 0; i < answerItems.length; i++) {
                    homeworkItem.getOptionList().get(i).setUserSelected(answerItems[i]);
                    if ("1".equals(answerItems[i])) { // 如果有1个1, 说明已完成
                        homeworkItem.setUserFinished(true);
                    }
                    // One mismatching option is enough to mark the question wrong.
                    if (!homeworkItem.getOptionList().get(i).getIsRight().equals(answerItems[i])) homeworkItem.setUserRight(false);
                }
            } else if (ListenExercise.CATEGORY_SPACE_PICK.equals(homeworkItem.getCategory()) || ListenExercise.CATEGORY_SPACE_INPUT.equals(homeworkItem.getCategory())) { // 填空题
                // Fill-in answers use "*" for an empty blank, so any "*" marks the question
                // unfinished.
                homeworkItem.setUserFinished(true);
                for (String answerItem : answerItems) {
                    if ("*".equals(answerItem)) {homeworkItem.setUserFinished(false);break;}
                }
                homeworkItem.setUserAnswer(answer);
                ListenExerciseOption item = null;
                // The correct blanks come from the first option marked isRight "1"; its content
                // holds them joined by ';', like the user's answer.
                for (int i = 0; i < homeworkItem.getOptionList().size(); i++) {
                    ListenExerciseOption candidate = homeworkItem.getOptionList().get(i);
                    if ("1".equals(candidate.getIsRight())) {item = candidate;break;}
                }
                homeworkItem.setUserRight(true);
                // Blanks are compared in order, and the first difference marks the answer wrong.
                // Correct "cat;dog" against "cat;*" is wrong at the second blank.
                String[] answers = item.getContent().split(";");
                for (int i = 0; i <answers.length; i++) {
                    if (!answers[i].equals(answerItems[i])) {homeworkItem.setUserRight(false);break;}
                }
            } else if (ListenExercise.CATEGORY_SORT_PIC.equals(homeworkItem.getCategory()) || ListenExercise.CATEGORY_SORT_TXT.equals(homeworkItem.getCategory())) { // 图片多选题 或 文字多选
                // For ordering items each answer item is the index given for that option, or "*"
                // when left empty.
                homeworkItem.setUserFinished(true);
                for (String answerItem : answerItems) {
                    if ("*".equals(answerItem)) {homeworkItem.setUserFinished(false);break;}
                }
                homeworkItem.setUserAnswer(answer);
                homeworkItem.setUserRight(true);
                for (int i = 0; i < homeworkItem.getOptionList().size(); i++) {
                    ListenExerciseOption option = homeworkItem.getOptionList().get(i);
                    // Any option not left as "*" counts as selected.
                    option.setUserSelected("*".equals(answerItems[i]) ? "0" : "1");
                    // isRight is overwritten with the result for this user's answer, so the option
                    // then shows whether this slot matched its answerIndex.
                    option.setIsRight(option.getAnswerIndex().equals(answerItems[i]) ? "1" : "0");
                    if (!option.getAnswerIndex().equals(answerItems[i]))homeworkItem.setUserRight(false);
                }
            }
        }
    }

    /**
     * The sheet calls this when an item is tapped; onPageSelected then updates the buttons and
     * plays that page's audio.
     */
    @Override
    public void onItemAction(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * 当完成submit时被触发
     */
    @Override
    public void onSubmit(String accuracy, ArrayList<ListenExercise> homeworkList) {
        // Turns the per-question results into a comma list: right, wrong, right gives "1,0,1,",
        // cut to "1,0,1". homeworkList must not be empty, or the trim below would get a negative
        // end index.
        StringBuffer tf = new StringBuffer();
        for (int pos = 0; pos < homeworkList.size(); pos++) {
            if (homeworkList.get(pos).isUserRight()){
                tf.append("1");
                tf.append(",");
            } else {
                tf.append("0");
                tf.append(",");
            }
        }
        String result = tf.substring(0,tf.length() - 1).toString();
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("finishCount",accuracy);
        intent.putExtra("tf",result);
        // The result goes back to the caller with code 5, carrying exerciseId, homeworkId, the
        // accuracy as finishCount and the 1/0 list as tf.
        setResult(5,intent);
        // The result screen gets this activity's exerciseList, whose answers collectAnswers filled
        // in, and this screen finishes after starting it.
        Intent resultIntent = ListenExerciseResultActivity.createIntent(ListenExerciseShowActivity.this, false,
                bookId, exerciseId, exerciseName, exerciseList);
        startActivity(resultIntent);
        finish();
    }
}
