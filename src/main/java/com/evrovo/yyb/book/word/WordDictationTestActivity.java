/*
 * Runs a word dictation session. Each word in the passed list gets its own page in a pager. Its
 * audio is downloaded when needed, then played, repeated and advanced according to three settings:
 * play order, switch interval and repeat count. These settings are saved as ints through
 * CommonUtils. initData reads the intent and restores the settings. initListeners creates the
 * player and calls refreshPages, which rebuilds currentItems and loads the first word. Selecting a
 * page runs onPageChanged and then playWord. The player's completion callback runs onWordPlayed,
 * which starts either a three-second repeat countdown or the interval countdown that moves the
 * pager on. In homework mode the last page offers redo, result and submit buttons.
 */
package com.evrovo.yyb.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;
import com.evrovo.yyb.framework.widget.TitledViewPagerAdapter;
import com.evrovo.yyb.message.ConfirmDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordDictationTestActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView {
    private static final String TAG = WordDictationTestActivity.class.getSimpleName();

    /**
     * Pairs the label shown in the action sheet with the setting value, kept as a string.
     * showOptionSheet parses the value with Integer.parseInt, so each value must be an integer
     * string such as "-1" or "20".
     */
    public class Option {
        private String label;
        private String value;

        public Option(String label, String value) {
            this.setLabel(label);
            this.setValue(value);
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private Button playModelButton;
    private Button playTypeButton;
    private Button playRepeatButton;
    private List<Option> playModelOptions;
    private List<Option> switchOptions;
    private List<Option> repeatOptions;

    private TextView dictationProgressText;
    private TextView dictationCountText;
    private TextView repeatProgressText;
    private TextView repeatTimesText;
    private NoScrollViewPager viewPager;
    private TitledViewPagerAdapter pagerAdapter;

    private Button prevButton;
    private Button nextButton;
    private Button showResultButton;

    private LinearLayout homeworkLayout;
    private LinearLayout footBottom;
    /**
     * Page index of the word currently loaded. onPageChanged compares a newly selected index
     * against it to decide whether to stop audio and reset repeats. The download callback compares
     * against it to decide whether a finished file should play now.
     */
    private int currentIndex = 0;
    /**
     * Number of finished plays of the current word. onWordPlayed increments it and compares it
     * with repeatCount.
     */
    private int playedRepeats = 0;

    private int playModelIndex = 0;
    private int switchIndex = 0;
    private int repeatIndex = 0;

    /**
     * Parallel lists of page views and page titles, shared with the pager adapter. They are filled
     * only on the first refreshPages, one entry per word.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<String> pageNames = new ArrayList<>();
    private LayoutInflater inflater;
    private Handler handler = new Handler();
    private AudioPlayer audioPlayer;
    private int repeatWait = 0;
    private int switchWait = 0;
    /**
     * While true, playWord only loads the source and draws the page with the waiting tip instead
     * of playing, so the session waits for a tap on the play icon. It is set back to true whenever
     * a setting is changed.
     */
    private boolean firstPlay = true;

    /**
     * Each cancel method nulls its timer, so a non-null value means a countdown was started since
     * the last cancel.
     */
    private CountDownTimer repeatTimer;
    private CountDownTimer intervalTimer;

    /**
     * 1 shuffles currentItems on every refresh; 2 keeps the original order.
     */
    private int playOrder;
    /**
     * Seconds before the next word after the last repeat. -1 means manual switching, which is also
     * the only mode in which the pager can be swiped.
     */
    private int switchInterval;
    /**
     * How many times each word is played, from 1 to 5 through the option sheet.
     */
    private int repeatCount;

    private String bookId;
    private String saveDirPath;
    private WordDictationListItem listItem;

    // 单词原始列表数据
    private List<WordDictationItem> originalItems;
    // 打乱后的数据列表
    private List<WordDictationItem> currentItems;

    private boolean doHomework;
    private String homeworkId;
    private int hearTimes;
    /**
     * Counts dictation passes for homework. It starts at 1 for the first pass, and each tap on the
     * redo button adds one.
     */
    private int listenCount = 1;

    /**
     * Builds the start intent for practice use. The list is put as a Serializable, so its
     * implementation must be serializable or the cast throws ClassCastException. Without the
     * homework extras, initData reads hearTimes as 0 and homeworkId as null.
     */
    public static Intent newIntent(Context context,String bookId, String saveDownLoadPath, WordDictationListItem listItem, List<WordDictationItem> items, boolean isDoHomework) {
        Intent intent = new Intent(context, WordDictationTestActivity.class);
        intent.putExtra("bookId",bookId);
        intent.putExtra("saveDownLoadPath", saveDownLoadPath);
        intent.putExtra("listItem", listItem);
        intent.putExtra("isDoHomework",isDoHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) items);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Homework variant that also carries the required number of passes and the homework id used
     * when submitting.
     */
    public static Intent newIntent(Context context,String bookId,String saveDownLoadPath, WordDictationListItem listItem,
                                   List<WordDictationItem> items, boolean isDoHomework, int hearTimes, String homeworkId) {
        Intent intent = new Intent(context, WordDictationTestActivity.class);
        intent.putExtra("bookId",bookId);
        intent.putExtra("saveDownLoadPath", saveDownLoadPath);
        intent.putExtra("listItem", listItem);
        intent.putExtra("isDoHomework",isDoHomework);
        intent.putExtra("hearTimes", hearTimes);
        intent.putExtra("homeworkId", homeworkId);

        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) items);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_dication_test;
    }

    @Override
    protected void initData() {
        // Fills originalItems, the three settings and the empty pager adapter that refreshPages
        // later depends on.
        presenter = new SpeechShowPresenter(this);
        //获取数据
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        saveDirPath = intent.getStringExtra("saveDownLoadPath");
        listItem = (WordDictationListItem) intent.getSerializableExtra("listItem");
        // refreshPages copies this list without a null check, so the caller must always supply
        // items.
        originalItems = (List<WordDictationItem>) intent.getSerializableExtra("items");
        doHomework = intent.getBooleanExtra("isDoHomework", false);
        homeworkId = intent.getStringExtra("homeworkId");
        hearTimes = intent.getIntExtra("hearTimes", 0);

        // listItem is dereferenced here, so the listItem extra must be present.
        setToolbarTitle(listItem.getName());

        // Option values are the integers that are later stored and compared: play order 1 is
        // random and 2 is sequential.
        playModelOptions = new ArrayList<>();
        playModelOptions.add(new Option("随机播放", "1"));
        playModelOptions.add(new Option("顺序播放", "2"));

        switchOptions = new ArrayList<>();
        // -1 marks manual switching; the other values are seconds for the interval countdown.
        switchOptions.add(new Option("手工切换", "-1"));
        switchOptions.add(new Option("5秒自动切换", "5"));
        switchOptions.add(new Option("10秒自动切换", "10"));
        switchOptions.add(new Option("20秒自动切换", "20"));

        repeatOptions = new ArrayList<>();
        repeatOptions.add(new Option("重复1次", "1"));
        repeatOptions.add(new Option("重复2次", "2"));
        repeatOptions.add(new Option("重复3次", "3"));
        repeatOptions.add(new Option("重复4次", "4"));
        repeatOptions.add(new Option("重复5次", "5"));

        playModelButton = (Button) findViewById(R.id.menu_play_model);
        playTypeButton = (Button) findViewById(R.id.menu_play_type);
        playRepeatButton = (Button) findViewById(R.id.menu_play_repeat);

        playModelButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);
        playRepeatButton.setOnClickListener(this);

        dictationProgressText = (TextView) findViewById(R.id.tv_dication_progress);
        dictationCountText = (TextView) findViewById(R.id.tv_dication_count);
        repeatProgressText = (TextView) findViewById(R.id.tv_repeat_progress);
        repeatTimesText = (TextView) findViewById(R.id.tv_repeat_times);

        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);

        prevButton = (Button) findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        showResultButton = (Button) findViewById(R.id.show_result_button);
        showResultButton.setOnClickListener(this);

        homeworkLayout = findLinearLayout(R.id.ll_do_homework);
        footBottom = findLinearLayout(R.id.foot_bottom);
        findButton(R.id.btn_result).setOnClickListener(this);
        findButton(R.id.btn_do_again).setOnClickListener(this);
        findButton(R.id.btn_save_homework).setOnClickListener(this);


        //根据存储数据设置回显设置
        playOrder = CommonUtils.getInt(WordDictationTestActivity.this, "word_dictation_test_order", 1);
        // The defaults are random order, a 5-second switch and one play, which match option
        // indexes 0, 1 and 0.
        switchInterval = CommonUtils.getInt(WordDictationTestActivity.this, "word_dictation_test_switch", 5);
        repeatCount = CommonUtils.getInt(WordDictationTestActivity.this, "word_dictation_test_repeat", 1);

        // Matches the stored int against the option values as strings. For example, switchInterval
        // 10 becomes "10" and selects index 2. If nothing matches, the index stays 0 and the
        // button keeps its layout text.
        for (int i = 0; i < playModelOptions.size(); i++) {
            if (playModelOptions.get(i).getValue().equals(playOrder + "")) {
                playModelIndex = i;
                playModelButton.setText(playModelOptions.get(i).getLabel());
                break;
            }
        }

        for (int i = 0; i < switchOptions.size(); i++) {
            if (switchOptions.get(i).getValue().equals(switchInterval + "")) {
                switchIndex = i;
                playTypeButton.setText(switchOptions.get(i).getLabel());
                break;
            }
        }

        for (int i = 0; i < repeatOptions.size(); i++) {
            if (repeatOptions.get(i).getValue().equals(repeatCount + "")) {
                repeatIndex = i;
                playRepeatButton.setText(repeatOptions.get(i).getLabel());
                break;
            }
        }


        // pages
        inflater = LayoutInflater.from(this);

        // The adapter starts empty and shares pageViews and pageNames; refreshPages fills them on
        // its first run.
        pagerAdapter = new TitledViewPagerAdapter(pageViews, pageNames);
        viewPager.setAdapter(pagerAdapter);
        // Selecting a page runs onPageChanged, whether the selection comes from a swipe, a button
        // or the interval timer.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_play_model: {
                // The sheet type (0, 1 or 2) picks which option list and which setting
                // showOptionSheet edits.
                showOptionSheet(0);
                break;
            }
            case R.id.menu_play_type: {
                showOptionSheet(1);
                break;
            }
            case R.id.menu_play_repeat: {
                showOptionSheet(2);
                break;
            }
            case R.id.prev_button: {
                // currentItems stays null until the first refreshPages, which runs from
                // initListeners.
                if (currentItems == null) break;

                if (currentIndex > 0) {
                    viewPager.setCurrentItem(currentIndex - 1, true);
                }
                break;
            }
            case R.id.next_button: {
                if (currentItems == null) break;
                // Moving the pager instead of calling playWord lets onPageSelected handle stopping
                // the audio and loading the next word.
                if (currentIndex < currentItems.size() - 1) {
                    viewPager.setCurrentItem(currentIndex + 1, true);
                }
                break;
            }

            case R.id.show_result_button: {
                // The result screen receives currentItems, which is in shuffled order when random
                // play is set.
                Intent intent = WordDictationTestResultActivity.createIntent(this, bookId, listItem.getId(), listItem.getName(), currentItems);
                finish();
                startActivity(intent);

                break;
            }

            case R.id.btn_do_again:
                // 听写次数加1
                listenCount++;
                // When the pager is already on page 0, onPageSelected does not fire, so the first
                // word is restarted directly.
                if (currentIndex == 0) {
                    // The player is stopped here because onPageChanged stops it only when the
                    // index changes, and 0 is already current. Once a word has played, firstPlay
                    // is false, so playWord starts the audio at once.
                    audioPlayer.stop();
                    playedRepeats = 0;
                    // With playedRepeats at 0, this shows 1 for any repeatCount of at least 1.
                    repeatProgressText.setText(((playedRepeats + 1 > repeatCount) ? 1 : playedRepeats + 1) + "");
                    onPageChanged(0);
                } else {
                    viewPager.setCurrentItem(0);
                }
                // For a single word the homework buttons stay visible, since the only page is also
                // the last one.
                if (originalItems == null || originalItems.size() > 1) {
                    homeworkLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_result:
                // Audio is stopped before leaving, but this activity stays open, so the user can
                // come back to the same session.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                startActivity(WordDictationTestResultActivity.createIntent(this, bookId, listItem.getId(), listItem.getName(), currentItems));
                break;
            case R.id.btn_save_homework:
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                // For example, hearTimes 3 and listenCount 2 gives the unfinished label. The
                // dialog still allows submitting either way.
                String result = listenCount >= hearTimes ? "已完成" : "未完成";
                ConfirmDialog.show(WordDictationTestActivity.this, "提示", "需听写" + hearTimes
                        + "次,已听写" + listenCount + "次," + result + "听写作业,确认提交作业吗？(提交之后不可再次提交)", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {

                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        // Sends the number of passes made as listenTimes with status "1", whatever
                        // the comparison above showed.
                        submitHomework(UserSession.getUid(), homeworkId, listItem.getId(), listenCount + "", "1");
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Shows an action sheet of the chosen setting's labels. Picking one stores the new value,
     * persists it and restarts the session through refreshPages; cancelling leaves everything
     * unchanged.
     */
    private void showOptionSheet(final int type) {

        List<Option> options = null;
        switch (type) {
            case 0:
                options = playModelOptions;
                break;
            case 1:
                options = switchOptions;
                break;
            case 2:
                options = repeatOptions;
                break;
        }

        String[] labels = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = options.get(i).getLabel();
        }

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles(labels)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean b) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                switch (type) {
                    case 0:
                        playModelIndex = i;
                        // The sheet reports the tapped position i, which indexes the same list the
                        // labels were built from.
                        playOrder = Integer.parseInt(playModelOptions.get(i).getValue());
                        playModelButton.setText(playModelOptions.get(i).getLabel());
                        CommonUtils.setInt(WordDictationTestActivity.this, "word_dictation_test_order", playOrder);
                        break;
                    case 1:
                        switchIndex = i;
                        switchInterval = Integer.parseInt(switchOptions.get(i).getValue());
                        playTypeButton.setText(switchOptions.get(i).getLabel());
                        CommonUtils.setInt(WordDictationTestActivity.this, "word_dictation_test_switch", switchInterval);

                        break;
                    case 2:
                        repeatIndex = i;
                        repeatCount = Integer.parseInt(repeatOptions.get(i).getValue());
                        playRepeatButton.setText(repeatOptions.get(i).getLabel());
                        CommonUtils.setInt(WordDictationTestActivity.this, "word_dictation_test_repeat", repeatCount);

                        break;
                }

                // A new setting restarts the test, so the end-of-test homework buttons are hidden.
                // For a single-word list, refreshPages shows them again at once.
                if (homeworkLayout.getVisibility() == View.VISIBLE) {
                    homeworkLayout.setVisibility(View.GONE);
                }
                // Setting firstPlay makes the restarted first word wait for a tap instead of
                // playing on its own.
                firstPlay = true;
                refreshPages();
            }
        }).show();
    }

    @Override
    protected void initListeners() {
        // The player must exist before refreshPages, because playWord hands it the audio source.
        audioPlayer = new AudioPlayer(this, audioListener);
        refreshPages();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled first so that no countdown fires on a destroyed activity. Pausing
        // by listener stops this screen's downloads, and the player is stopped and released last.
        cancelIntervalTimer();

        cancelRepeatTimer();
        FileDownloader.getImpl().pause(downloadListener);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * 更新页面列表，包括如果单词列表没有内容则进行初始化生成ViewPage页面
     * <p>
     * if items is empty then create pages view and view not empty then update items
     */
    private void refreshPages() {

        // Only manual mode lets the user swipe; in auto mode pages change only through the
        // interval timer.
        viewPager.setCanScroll(switchInterval == -1);

        if (viewPager.isCanScroll()) {

            // With a single word, the first page is also the last, so the end-of-test controls
            // appear now rather than waiting for onPageChanged.
            if (originalItems != null && originalItems.size() == 1) {
                if (doHomework) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                    footBottom.setVisibility(View.GONE);

                } else {
                    showResultButton.setVisibility(View.VISIBLE);
                }
                nextButton.setVisibility(View.GONE);

            } else {
                nextButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (originalItems != null && originalItems.size() == 1) {
                if (doHomework) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                    footBottom.setVisibility(View.GONE);
                } else {
                    showResultButton.setVisibility(View.VISIBLE);
                }
            }
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

        }

        // Timers and the repeat count are reset before the list is rebuilt, so a countdown started
        // for the old order cannot replay or advance the new one.
        cancelIntervalTimer();
        cancelRepeatTimer();
        playedRepeats = 0;

        // 重新初始化目标数据，主要是重置播放的时候状态的变量
        currentItems = new ArrayList<>();
        // The copy holds the same item objects as originalItems. Tips, playing flags and
        // downloaded file paths set earlier therefore carry over, and download callbacks still
        // find their tagged item by indexOf.
        currentItems.addAll(originalItems);
        if (playOrder == 1) {
            Collections.shuffle(currentItems);
        }

        dictationCountText.setText(currentItems.size() + "");
        repeatTimesText.setText(repeatCount + "");

        //如果pageViews为空表示第一次进入curIndex also is zero
        if (pageViews.isEmpty()) {
            // Pages are inflated only on the first run, one per word. Later runs keep the same
            // views, and updatePageView fills each of them by index from the reordered
            // currentItems.
            for (int i = 0; i < currentItems.size(); i++) {
                View view = inflater.inflate(R.layout.fragment_word_dication_test_item, null);
                pageViews.add(view);
                pageNames.add(currentItems.get(i).getName());
            }
            pagerAdapter.setData(pageViews, pageNames);
            pagerAdapter.notifyDataSetChanged();

            // 加载第一个单词
            currentIndex = 0;
            // No page-selected event fires for the initial page 0, so the first word is loaded
            // directly.
            playWord(0);
        } else {
            // On later runs, moving to page 0 triggers onPageChanged, which resets playback. If
            // the pager is already on page 0, no event fires, so playWord is called here instead.
            if (currentIndex == 0) {
                playWord(0);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Redraws one page from its item: the tip text, the play or pause icon, the paraphrase and the
     * play-icon handler. While firstPlay is true, the tip is replaced by the waiting text.
     */
    private void updatePageView(int index) {
        View view = pageViews.get(index);
        WordDictationItem item = currentItems.get(index);

        TextView tips = (TextView) view.findViewById(R.id.tv_tips);
        tips.setText(item.getTip());

        ImageView play = (ImageView) view.findViewById(R.id.image_play);
        if (item.isPlaying()) {
            play.setBackgroundResource(R.drawable.icon_pause);
        } else {
            play.setBackgroundResource(R.drawable.icon_play);
        }

        if (firstPlay) {
            tips.setText("等待播放");
        }

        // Tapping the icon cancels both countdowns, so a manual pause or play also stops a pending
        // repeat or auto-advance. The listener is set again on every redraw, replacing the earlier
        // one.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelIntervalTimer();

                cancelRepeatTimer();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    audioPlayer.play();
                }
            }
        });

        TextView tvChinese = (TextView) view.findViewById(R.id.tv_paraphrase);
        tvChinese.setText(item.getParaphrase());
    }


    /**
     * Waits three seconds with one-second ticks, showing the remaining whole seconds on the page,
     * then replays the source already loaded for that word. millisUntilFinished / 1000 truncates,
     * so 2400 ms shows 2.
     */
    private void startRepeatCountdown(final int position) {
        repeatTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                WordDictationItem item = currentItems.get(position);
                item.setTip(millisUntilFinished / 1000 + " 秒后重复");
                updatePageView(position);
            }

            @Override
            public void onFinish() {
                audioPlayer.play();
            }
        };
        repeatTimer.start();
    }


    private void cancelRepeatTimer() {

        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    private void startIntervalCountdown(final int position) {
        // Counts down switchInterval seconds; for example, 10 gives a 10000 ms timer. On the last
        // page the tip says the test will end; otherwise it says the next word will play.
        intervalTimer = new CountDownTimer(switchInterval * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                WordDictationItem item = currentItems.get(position);
                String tip = (position == pageViews.size() - 1) ? "秒后结束测试" : "秒后播放下一单词";
                item.setTip(millisUntilFinished / 1000 + tip);
                updatePageView(position);
            }

            @Override
            public void onFinish() {
                WordDictationItem item = currentItems.get(position);
                // The tip is reset before moving so that the page shows waiting text if it is
                // visited again.
                item.setTip("等待播放");
                updatePageView(position);
                // On the last page, ViewPager clamps the requested index to the last page, so the
                // current item stays equal to position. That equality is how the end of the test
                // is detected for homework.
                viewPager.setCurrentItem(position + 1, true);
                if (position == viewPager.getCurrentItem() && doHomework && homeworkLayout.getVisibility() == View.GONE) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                    footBottom.setVisibility(View.GONE);
                }
            }
        };
        intervalTimer.start();
    }

    private void cancelIntervalTimer() {
        if (intervalTimer != null) {
            intervalTimer.cancel();
            intervalTimer = null;
        }
    }

    // on word play end and repeat >= 1
    private void onWordPlayed(int index) {
        // Example with repeatCount 3: after the first play, playedRepeats is 1, the label shows 2
        // and a repeat countdown starts. After the third play it is 3, the label stays at 3, and
        // the interval countdown starts unless switching is manual.
        playedRepeats++;
        repeatProgressText.setText(((playedRepeats + 1 > repeatCount) ? repeatCount : playedRepeats + 1) + "");
        if (playedRepeats < repeatCount) { //repeat
            repeatWait = 0;
            startRepeatCountdown(index);
        } else { //auto change to next
            // In manual mode nothing more happens; the user moves on with the buttons or a swipe.
            if (switchInterval != -1) {
                switchWait = 0;
                startIntervalCountdown(index);
            }

        }
    }

    // on page selected and stop playing and call to playWord() to play new word
    private void onPageChanged(int index) {
        // In manual mode the buttons track the position, and prev is hidden on page 0. On the last
        // page, next is hidden, and in homework mode the footer is swapped for the homework
        // buttons.
        if (viewPager.isCanScroll()) {
            if (doHomework) {
                footBottom.setVisibility(index < currentItems.size() - 1 ? View.VISIBLE : View.GONE);
                homeworkLayout.setVisibility(index < currentItems.size() - 1 ? View.GONE : View.VISIBLE);
                prevButton.setVisibility(index <= 0 ? View.INVISIBLE : View.VISIBLE);
            } else {

                prevButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility(index < currentItems.size() - 1 ? View.VISIBLE : View.GONE);
            }

        } else {

            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if (!doHomework) {
            // Outside homework, the result button appears only on the last page.
            showResultButton.setVisibility(index >= currentItems.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            showResultButton.setVisibility(View.GONE);
        }


        // Shows the 1-based position capped at the list size; for example, index 4 of 5 words
        // shows 5.
        dictationProgressText.setText((index + 1 > originalItems.size() ? originalItems.size() : index + 1) + "");

        // Only a real move to another word stops the audio and resets the repeats. Reselecting the
        // same index, as on redo, keeps the counts the caller set.
        if (index != currentIndex) {
            audioPlayer.stop();
            playedRepeats = 0;
            repeatProgressText.setText(((playedRepeats + 1 > repeatCount) ? 1 : playedRepeats + 1) + "");
        }

        cancelIntervalTimer();
        cancelRepeatTimer();

        // currentIndex is updated before playWord so that a download finishing later is matched
        // against this page.
        currentIndex = index;
        playWord(currentIndex);
    }

    // 播放指定单词
    private void playWord(int index) {
        WordDictationItem item = currentItems.get(index);
        String saveFile = item.getSaveFilePath();
        // An item without a saved path is downloaded first; completed then stores the path and
        // calls playWord again if the page is still current. An item without an audio URL does
        // nothing, so its page keeps its last tip.
        if (TextUtils.isEmpty(saveFile)) {//如果本地文件为空，则下载文件
            if (!TextUtils.isEmpty(item.getAudioFile())) {
                // With no network the activity finishes and no download is queued.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, "请连接网络~");
                    finish();
                    return;
                }
                // The path is a plain concatenation with no separator added, so saveDirPath is
                // used as given. completed rebuilds the same path to record it.
                String filePath = saveDirPath + item.getId() + item.getSuffix();
                FileDownloader
                        .getImpl()
                        .create(item.getAudioFile())
                        .setListener(downloadListener)
                        .addHeader("Accept-Encoding", "identity")
                        .setCallbackProgressTimes(100)
                        .setPath(filePath)
                        .setTag(item)
                        .start();
            }
        } else { //如果本地文件不为空，则播放音频
            audioPlayer.setSource(saveFile);
            // The page index is passed as the player tag, and each player callback reads it from
            // tags[0] to find the item to update.
            audioPlayer.setTags(index);

            // On the first play, only the page is drawn and the player waits for a tap on the play
            // icon.
            if (firstPlay) {
                updatePageView(index);
                firstPlay = false;
            } else {
                audioPlayer.play();
            }
        }
    }

    /**
     * Tracks downloads started by playWord and updates the tagged item's tip and status, so its
     * page shows that the download is pending, finished or failed.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The tag holds the item set in playWord; its page index is looked up in currentItems.
            int index = currentItems.indexOf(task.getTag());
            WordDictationItem item = currentItems.get(index);
            item.setTip("正在下载音频，请稍后");
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            updatePageView(index);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Skipped once the activity is finishing, so no playback starts on a closing screen.
            if (!isFinishing()) {
                int index = currentItems.indexOf(task.getTag());
                WordDictationItem item = currentItems.get(index);
                item.setTip("等待播放");
                String saveFile = saveDirPath + item.getId() + item.getSuffix();
                item.setDownLoadId(-1);
                item.setDownLoadStatus(-3);
                item.setSaveFilePath(saveFile);
                updatePageView(index);
                // Playback follows only if the user is still on that word. A download for a page
                // already left just stores the path for later.
                if (index == currentIndex) {
                    playWord(index);
                }
            }

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            int index = currentItems.indexOf(task.getTag());
            WordDictationItem item = currentItems.get(index);
            // The failed item keeps no saved path, so the next playWord on that page tries the
            // download again.
            item.setDownLoadStatus(-1);
            item.setTip("下载音频失败");
            updatePageView(index);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }
    };


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag by the user stops the current audio before the new page is selected. This can
            // only happen in manual mode, where swiping is allowed.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }
    }


    /**
     * Receives player events tagged with the page index and mirrors them on that page. onComplete
     * also drives the repeat and auto-advance logic.
     */
    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onSeekComplete(Object... tags) {
        }

        @Override
        public void onPrepared(Object... tags) {
        }

        @Override
        public void onPlay(Object... tags) {  //start playing
            if (!isFinishing()) {
                // Events without tags are ignored, since no page can be matched to them.
                if (tags.length > 0) {
                    int index = (int) tags[0];
                    WordDictationItem item = currentItems.get(index);
                    item.setTip("正在播放");
                    item.setPlaying(true);
                    updatePageView(index);
                }
            }
        }

        @Override
        public void onPause(Object... tags) { //pause playing
            if (!isFinishing()) {
                if (tags.length > 0) {
                    int index = (int) tags[0];
                    WordDictationItem item = currentItems.get(index);
                    item.setTip("暂停播放");
                    item.setPlaying(true);
                    updatePageView(index);
                }
            }
        }

        @Override
        public void onStop(Object... tags) { //stop playing
            if (!isFinishing()) {
                if (tags.length > 0) {
                    int index = (int) tags[0];
                    WordDictationItem item = currentItems.get(index);
                    item.setTip("等待播放");
                    item.setPlaying(false);
                    updatePageView(index);
                }
            }
        }

        @Override
        public void onComplete(Object... tags) {  //finish playing

            if (!isFinishing()) {
                if (tags.length > 0) {
                    int index = (int) tags[0];
                    WordDictationItem item = currentItems.get(index);
                    item.setTip("等待播放");
                    item.setPlaying(false);
                    updatePageView(index);
                    // Completion is the only player event that advances the session.
                    onWordPlayed(index);
                }
            }

        }

        @Override
        public void onProgress(int duration, double progress, Object... tags) {
        }

        @Override
        public void onError(int what, int extra, Object... tags) {
        }
    };

    @Override
    public void showProgress(String fullPath, int uploadCount, int totalCount, int percent) {

    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> items) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showSubmitResult(boolean result) {
        // The success toast is shown and the activity finishes whatever result arrives. true sends
        // the list refresh broadcast; false opens the homework report screen instead.
        showToast("提交成功");
        if (result) {
            sendRefreshBroadcast();
        } else {
            startActivity(HomeworkReportActivity.newIntent(this, homeworkId, true));
        }
        finish();
    }

    public void submitHomework(String userId, String homeworkId, String resourceId, String listenTimes, String status) {
        // Packs the submission fields into a HomeworkSubmitItem and hands it to the presenter.
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(userId);
        item.setHomeworkId(homeworkId);
        item.setResourceId(resourceId);
        item.setListenTimes(listenTimes);
        item.setStatus(status);
        presenter.submitHomework(item);
    }

    /**
     * 作业提交完成后发送广播刷新列表
     */
    private void sendRefreshBroadcast() {
        // The action string is the one the receiving list must register for.
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }

    public void pausePlayback() {
        // Pauses the player if it is playing and cancels both countdowns, so nothing replays or
        // advances on its own until the play icon is tapped or another word is loaded.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        cancelRepeatTimer();
        cancelIntervalTimer();
    }
}
