/*
 * Shows a downloaded book page by page in a pager and plays slices of one audio file when the
 * reader taps a rectangle on a page. initData reads the intent extras and wires the views.
 * initListeners restores saved settings and calls checkRectInfo, which reads a local rectInfo.json
 * or requests it. parseRectInfo turns the JSON into a ClickRead model of pages and word segments,
 * builds the unit spinner and the AudioPlayer, and initPages attaches the pager adapter. Taps,
 * continuous play and repeat ranges all go through playTrack, and the player's completion callback
 * moves along allTracks. In homework mode pages are limited to the assigned units, and the last
 * page shows tools to listen again or to submit.
 */
package com.evrovo.yyb.book.clickread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.clickread.request.ClickReadPresenter;
import com.evrovo.yyb.book.clickread.request.ClickReadSubmitCallback;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.widget.CustomViewPager;
import com.evrovo.yyb.framework.widget.FitHeightTextView;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzySubmitHelper;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the tap listener for every page view, the callback for loading rect info and the
 * view for homework submit results, and these roles share the same fields. clickRead, audioPlayer
 * and pageAdapter stay null until parseRectInfo and initPages succeed, which is why onPause and
 * onDestroy check the player for null.
 */
public class ClickYYBReadActivity extends BaseActivity<SpeechShowPresenter> implements ClickReadView.OnPointClickListener, ClickReadSubmitCallback, SpeechShowView {
    private static final String TAG = ClickYYBReadActivity.class.getSimpleName();

    /**
     * Pixel size of the first page's image file, read from its header when the pager builds
     * position 0. showGuideAt divides the page view's size by these values to scale rectangle
     * coordinates.
     */
    private int baseImageHeight;// 原始高度
    private int baseImageWidth;// 原始宽

    private ClickReadPresenter readPresenter;
    private ZzySubmitItem zzySubmitItem;
    private RelativeLayout clickReadToolsLayout;
    private LinearLayout doHomeworkToolsLayout;

    private CustomViewPager viewPager;
    private TextView pageNumberView;

    private ClickRead clickRead;
    private ClickReadPageAdapter pageAdapter;

    /**
     * Segment last passed to playTrack. playNextTrack finds its place in allTracks, the translate
     * switch uses its page id, and a speed change uses its end time.
     */
    private ClickRead.WordSegment currentTrack;

    private AudioPlayer audioPlayer; // 播放器
    private PopupWindow settingPopup;

    private FloatingActionsMenu actionMenu;
    private FloatingActionButton continueButton;
    private FloatingActionButton repeatButton;
    private FloatingActionButton stopButton;
    private FloatingActionButton pauseButton;
    BookInfoItem bookInfoItem;
    private ArrayList<Map<String, Object>> spinnerItems;

    private Spinner unitSpinner;

    private View guideAnchorView;


    /**
     * Raw JSON text. onSubmitSuccess sets it after a download; otherwise parseRectInfo reads it
     * from the book folder.
     */
    private String rectInfoJson;
    /**
     * Created only when the book opens in landscape. onDestroy cancels it so parsing never starts
     * after the screen is gone.
     */
    private CountDownTimer screenSwitchTimer;
    /**
     * Rectangle of the segment chosen during parsing for the first-run guide, in the image's own
     * pixels before any scaling.
     */
    private float firstRectLeft;
    private float firstRectTop;
    private float firstRectRight;
    private float firstRectBottom;
    String bookId;
    String bookName;
    String bookPath;
    private HomeworkDetailItem homeworkDetailItem;
    private String clazzId;
    /**
     * Unit ids assigned for homework. initListeners copies them into homeworkUnitIds, and it needs
     * the array to be non-null in homework mode.
     */
    private String[] homeworkList;

    private FitHeightTextView homeworkTextView;
    private FitHeightTextView homeworkAgainButton;
    private FitHeightTextView homeworkSubmitButton;

    private GuideView guideMain;
    private GuideView guideSetting;
    private GuideView guideMode;
    private GuideView guideUnit;

    private View settingButton;

    private RelativeLayout contentLayout;
    private RelativeLayout toolLayout;

    /**
     * Count of listens in homework mode. It starts at 1, each press of the listen-again button
     * raises it, and submitHomework sends it as the listen times.
     */
    private int currentRepeat = 1;
    /**
     * Every segment whose end time is at least one second, kept in page order. Continuous play and
     * the repeat indexes move along this list, so its order is the playback order.
     */
    private List<ClickRead.WordSegment> allTracks = new ArrayList<>();
    private float speed = 1.0f; // 文件播放速度

    private boolean continuousPlay = false; // 连续播放全文
    private boolean repeatMode = false; // 框复读模式
    private boolean showTranslate = true; // 显示翻译
    private boolean showClickReadArea = false; // 显示全部点读区域
    private boolean showRecite = false; // 背诵功能

    /**
     * Starts true. toggleScreenOrientation flips it before requesting an orientation, so the first
     * toggle from a landscape intent requests landscape.
     */
    private boolean isPortrait = true;
    /**
     * Indexes into allTracks for the two ends of the repeat range, -1 while not yet chosen.
     * onPointClicked fills the start and then the end, swapping them so that the start is never
     * after the end.
     */
    private int repeatStartIndex = -1;
    private int repeatEndIndex = -1;
    /**
     * Starts true, so the first selection callback after the listener is attached only clears the
     * flag and does not move the pager.
     */
    private boolean skipSpinnerCallback = true;
    /**
     * Set by showPointGain. Once set, reaching the last page no longer triggers the finish point
     * rule.
     */
    private boolean pointAwarded = false;

    private String pendingText = "";

    // 跳转方法
    public static Intent createIntent(
            Context context,
            BookInfoItem bookInfoItem,
            String bookId,
            String bookName,
            String bookPath,
            boolean isHScreen) {
        // Book id, path and name go in as string extras, and the orientation flag and book info go
        // in a bundle, under the keys that initData reads.
        Intent intent = new Intent(context, ClickYYBReadActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", isHScreen);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createHomeworkIntent(
            Context context,
            BookInfoItem bookInfoItem,
            HomeworkDetailItem homeworkDetailItem,
            String clazzId,
            String bookId,
            String bookName,
            String bookPath,
            String[] homeworkList,
            int listenCount,
            boolean isDoHomework,
            boolean isHScreen) {
        // isDoHomework chooses between the isDoHomework and isHomework flags. initData reads only
        // isDoHomework, so a false value leaves page filtering and the homework tools off.
        Intent intent = new Intent(context, ClickYYBReadActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        intent.putExtra("clazzId", clazzId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", isHScreen);
        if (isDoHomework)
            bundle.putBoolean("isDoHomework", true);
        else
            bundle.putBoolean("isHomework", true);
        bundle.putInt("listenCount", listenCount);
        bundle.putStringArray("listHomework", homeworkList);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        bundle.putParcelable("homeworkDetailItem", homeworkDetailItem);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createZzyIntent(
            Context context,
            BookInfoItem bookInfoItem,
            String bookId,
            String bookName,
            String bookPath,
            boolean isHScreen,
            ZzySubmitItem zzySubmitItem) {
        // Adds a ZzySubmitItem. Its presence alone turns on the last-page tools and sends the
        // submission through ZzySubmitHelper.
        Intent intent = new Intent(context, ClickYYBReadActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", isHScreen);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        bundle.putParcelable("zzySubmitItem", zzySubmitItem);
        intent.putExtras(bundle);
        return intent;
    }

    private List<String> homeworkUnitIds = new ArrayList<>();
    /**
     * Required number of listens from the intent, 1 by default. With a value of 1 the listen-again
     * button is hidden from the start.
     */
    int listenCount = 1;
    private boolean isDoHomework = false;
    boolean isHorizontalScreen = false;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The point rule fires on reaching the last page, unless a point was already shown or
            // the reader is doing homework.
            if(!pointAwarded && !isDoHomework) {
                if (position == clickRead.mPages.size()-1) {
                    triggerPointRule(PointRuleEnum.eFinishClickread);
                }
            }
            // position is 0-based and the addition runs before the string join, so position 4 in a
            // ten-page book shows "5/10".
            pageNumberView.setText(position + 1 + "/" + clickRead.mPages.size());
            // The listener is detached while the spinner is synced to the page, so this
            // setSelection doesn't send the pager back to the unit's start page. It is attached
            // again after 100 ms.
            unitSpinner.setOnItemSelectedListener(null);
            int index = -1;
            // Spinner items are in ascending start-page order, so the loop keeps the last unit
            // whose start page is not after the current page. With units starting at pages 0, 4
            // and 9 and current page 6, index ends at 1.
            for (int i = 0; i < spinnerItems.size(); i++) {
                Integer unitStartPage = Integer.valueOf(spinnerItems.get(i).get("value").toString());
                if (viewPager.getCurrentItem() < unitStartPage) {
                    break;
                } else
                    index = i;
            }
            // index stays -1 when the current page lies before the first unit's start, and the
            // spinner is then left as it is.
            if (index != -1 && unitSpinner.getSelectedItemPosition() != index) {
                unitSpinner.setSelection(index);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    unitSpinner.setOnItemSelectedListener(unitSelectedListener);
                }
            }, 100);

            // In homework and Zzy modes the submit tools show only on the last pager page.
            if (isDoHomework || zzySubmitItem != null) {
                if (position == pageAdapter.getCount() - 1) {
                    doHomeworkToolsLayout.setVisibility(View.VISIBLE);
                } else {
                    doHomeworkToolsLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onProgress(int duration, double progress, Object... args) {

        }

        @Override
        public void onPrepared(Object... args) {

        }

        @Override
        public void onPlay(Object... args) {
            // The pause button's icon follows the player state, showing pause while playing and
            // play otherwise.
            pauseButton.setIcon(R.drawable.icon_clickread_pause);
        }

        @Override
        public void onPause(Object... args) {
            pauseButton.setIcon(R.drawable.icon_clickread_play);
        }

        @Override
        public void onStop(Object... args) {

        }

        @Override
        public void onComplete(Object... args) {
            pauseButton.setIcon(R.drawable.icon_clickread_play);
            stopAllViews();
            if (repeatMode || continuousPlay) {
                playNextTrack();
            }
        }

        @Override
        public void onSeekComplete(Object... args) {

        }

        @Override
        public void onError(int what, int extra, Object... args) {

        }
    };
    private AdapterView.OnItemSelectedListener unitSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback only clears skipSpinnerCallback. Later ones jump the pager to the
            // chosen unit's start page, taken from the item's value.
            if (!skipSpinnerCallback) {
                Integer unitStartPage = Integer.valueOf(spinnerItems.get(position).get("value").toString());
                viewPager.setCurrentItem(unitStartPage);
            } else {
                skipSpinnerCallback = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // 功能：加载页面layout；
    @Override
    protected int getLayoutId() {
        return R.layout.activity_yyb_click_read;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    // 功能：初始化窗口；
    @Override
    protected void initWindow() {
        // The volume keys adjust the music stream, which the book audio plays on.
        super.initWindow();
        // 设置音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // 功能：初始化数据；
    @Override
    protected void initData() {
        // Reads every extra before any view work. bookInfoItem must be present, because its id
        // goes to ClickReadPresenter.
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        bookName = intent.getStringExtra("name");
        bookPath = intent.getStringExtra("path");
        clazzId = intent.getStringExtra("clazzId");
        isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        listenCount = intent.getIntExtra("listenCount", 1);
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        homeworkDetailItem = intent.getParcelableExtra("homeworkDetailItem");
        homeworkList = intent.getStringArrayExtra("listHomework");
        zzySubmitItem = intent.getParcelableExtra("zzySubmitItem");

        isHorizontalScreen = getIntent().getBooleanExtra("isHScreen", false);
        // For a landscape start the orientation is requested here, and initListeners delays
        // parsing by 200 ms for this case.
        if (isHorizontalScreen){
            toggleScreenOrientation();
        }
        // Keeps the screen on during long listening or continuous play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // presenter submits the plain homework result; readPresenter downloads rect info and
        // reports back through onSubmitSuccess or onError.
        presenter = new SpeechShowPresenter(this);

        readPresenter = new ClickReadPresenter(bookInfoItem.getId(), this);

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        findView(R.id.back).setOnClickListener(this);
        findViewById(R.id.screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScreenOrientation();
            }
        });
        settingButton = findView(R.id.setting);
        settingButton.setOnClickListener(this);
        pageNumberView = (TextView) findViewById(R.id.page_number_view);
        actionMenu = (FloatingActionsMenu) findViewById(R.id.actionmenu);
        continueButton = (FloatingActionButton) findViewById(R.id.btn_continue);
        repeatButton = (FloatingActionButton) findViewById(R.id.btn_repeat);
        stopButton = (FloatingActionButton) findViewById(R.id.btn_stop);
        pauseButton = (FloatingActionButton) findViewById(R.id.btn_pause);
        continueButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        clickReadToolsLayout = findRelativeLayout(R.id.clickread_tools);
        doHomeworkToolsLayout = findLinearLayout(R.id.do_homework_tools);
        homeworkAgainButton = (FitHeightTextView) findViewById(R.id.homework_again_btn);
        homeworkSubmitButton = (FitHeightTextView) findViewById(R.id.homework_submit_btn);
        homeworkAgainButton.setOnClickListener(this);
        homeworkSubmitButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        toolLayout = (RelativeLayout) findViewById(R.id.tool_layout);
        homeworkTextView = (FitHeightTextView) findViewById(R.id.tv_homework);
    }

    @Override
    public void onClick(View v) {
        // All buttons registered with this listener are handled here; the back button simply
        // finishes.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                showSettingPopup();
                break;
            case R.id.btn_repeat:
                // Entering repeat mode clears highlights and pauses audio. The range is chosen by
                // the next two taps in onPointClicked, and only the stop button stays visible to
                // leave the mode.
                CommonUtils.showToastIfNotEmpty(this,"请点击选择复读起始区域");
                stopAllViews();
                audioPlayer.pause();
                repeatMode = true;
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_continue:
                // Continuous play starts from the first segment of the current page and locks
                // paging until stop is pressed or the book ends.
                playFromCurrentPage();
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_stop:
                // Stop leaves whichever mode is on, forgets the repeat range, and unlocks the
                // paging and unit spinner that both modes lock.
                if (continuousPlay) {
                    continuousPlay = false;
                }
                if (repeatMode) {
                    repeatMode = false;
                    repeatStartIndex = -1;
                    repeatEndIndex = -1;
                }
                stopAllViews();
                audioPlayer.pause();
                actionMenu.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                viewPager.setPagingEnabled(true);
                unitSpinner.setEnabled(true);
                break;

            case R.id.btn_pause:
                // Toggles between pause and play and sets the icon directly, without waiting for
                // the player callback.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    pauseButton.setIcon(R.drawable.icon_clickread_play);
                } else {
                    audioPlayer.play();
                    pauseButton.setIcon(R.drawable.icon_clickread_pause);
                }
                break;
            case R.id.homework_submit_btn:
                submitHomework();
                break;
            case R.id.homework_again_btn:
                // audioPlayer stays null if parsing failed, hence the null check.
                if (null != audioPlayer && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    stopAllViews();
                }

                // Each press counts one more listen and restarts from the first page, and the
                // button hides once the count equals listenCount. With listenCount 3, the first
                // press makes it 2 and the second makes it 3, which hides the button.
                currentRepeat++;
                if (listenCount == currentRepeat) {
                    homeworkAgainButton.setVisibility(View.GONE);
                } else {
                    homeworkAgainButton.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(0);
                homeworkTextView.setText("已听" + currentRepeat + "遍，共需听" + listenCount + "遍");
                break;
        }
    }

    /**
     * Zzy items go through ZzySubmitHelper, which handles its own success and retry. Otherwise the
     * listen count is sent through saveHomeworkSubmit and the result comes back in
     * showSubmitResult; that path needs homeworkDetailItem.
     */
    public void submitHomework() {
        if (zzySubmitItem != null) {
            showLoading();
            ZzySubmitHelper.submitHomework(zzySubmitItem, new ZzySubmitHelper.SubmitCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    showToast(getResources().getString(R.string.homework_submit_success));
                    // RESULT_OK tells the caller the Zzy homework was submitted before the screen
                    // closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(HttpErrorItem error) {
                    hideLoading();
                    // The right button calls submitHomework again and repeats the whole request;
                    // the left button just closes the dialog.
                    ConfirmDialog.show(ClickYYBReadActivity.this,
                            getResources().getString(R.string.homework_submit_fail_msg),
                            error.getMsg(),
                            "取消",
                            getResources().getString(R.string.homework_submit_fail_agin_btn),
                            new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public boolean onLeftClick() {
                                    return true;
                                }

                                @Override
                                public boolean onRightClick() {
                                    submitHomework();
                                    return true;
                                }
                            });
                }
            });
        } else {
            // currentRepeat is sent as a string for the listen times, together with the chapter
            // number and page from the homework detail.
            saveHomeworkSubmit(
                    UserSession.getUid(),
                    homeworkDetailItem.getHomeworkId(),
                    clazzId,
                    bookId,
                    homeworkDetailItem.getChapterNo(),
                    homeworkDetailItem.getChapterPage(),
                    currentRepeat + "",
                    "1");
        }
    }

    @Override
    protected void initListeners() {
        if (isDoHomework) {
            for (String id : homeworkList) {
                homeworkUnitIds.add(id);
            }
            clickReadToolsLayout.setVisibility(View.GONE);
        }

        showTranslate = CommonUtils.getBooleanOr(this, "show_translate", true);
        showClickReadArea = CommonUtils.getBooleanOr(this, "show_click_read_area", false);
        showRecite = CommonUtils.getBooleanOr(this, "show_recite", false);
        speed = CommonUtils.getFloat(this, "speed", 1.0f);

        // 横屏时延迟200毫秒再加载点读数据
        if (isHorizontalScreen) {
            // onTick does nothing, since the interval equals the duration. onFinish skips parsing
            // if the activity is already finishing.
            screenSwitchTimer = new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        checkRectInfo();
                    }
                }
            };
            screenSwitchTimer.start();
        } else {
            checkRectInfo();
        }
    }

    /**
     * A local rectInfo.json takes precedence. Otherwise it is requested, and parsing continues in
     * onSubmitSuccess or ends in onError.
     */
    private void checkRectInfo() {
        if (!FileUtils.isFileExist(bookPath + "/rectInfo.json")) {
            // The loading indicator is cleared by hideLoading in onSubmitSuccess or onError.
            showLoading();
            readPresenter.loadRectInfo(bookId, true);
        } else {
            parseRectInfo();
        }
    }

    /**
     * Everything from reading the JSON to creating the player sits in one try. Any exception, such
     * as a missing key or a file name without ".mp3" or ".jpg", for which substring gets -1, leads
     * to onError with a parse-failed message before any page is shown.
     */
    private void parseRectInfo() {
        try {
            try {
                // rectInfoJson is already set when parsing follows a download, because
                // onSubmitSuccess sets it first. The file is read only otherwise. Read errors are
                // logged and then caught by the empty check below.
                if (TextUtils.isEmpty(rectInfoJson)) {
                    File file = new File(bookPath + "/rectInfo.json");
                    if (!file.exists()) {
                        onError(new HttpErrorItem(1, "", "文件不存在"));
                        return;
                    }
                    rectInfoJson = CommonUtils.readFileText(file.getPath());
                }
            } catch (Exception e) {
                LogUtils.log(Log.getStackTraceString(e));
            }

            if (TextUtils.isEmpty(rectInfoJson)) {
                onError(new HttpErrorItem(1, "", "文件不存在"));
                return;
            }

            JSONObject jsonObject = new JSONObject(rectInfoJson);
            JSONArray jsonArray = jsonObject.getJSONArray("rectInfo");
            // Drops everything from ".mp3" on, so "book.mp3" becomes "book". It is then stored
            // under the record folder without its extension.
            String mp3Name = jsonObject.getString("mp3Name").substring(0, jsonObject.getString("mp3Name").indexOf(".mp3"));
            // The -1 limit keeps trailing empty fields, so "A|B||" splits into four entries rather
            // than two, and chapter labels stay aligned by index with the image names.
            String[] imageNames = jsonObject.getString("imageName").split("\\|", -1);
            String[] chapterNos = jsonObject.getString("chapterNo").split("\\|", -1);

            clickRead = new ClickRead();
            clickRead.mBaseFilePath = bookPath + "/";
            clickRead.mMp3Name = "record/" + mp3Name;
            clickRead.mPages = new ArrayList<>();

            // segmentOrder numbers segments 1, 2, 3… across the whole book. keptPageIndex is the
            // 0-based position of each kept page.
            int segmentOrder = 1, keptPageIndex = -1;
            // split always returns at least one element, so chapterNos[0] exists even for an empty
            // string.
            String currentUnit = chapterNos[0];
            JSONObject jsonNode;
            ClickRead.Page page;
            ClickRead.WordSegment clickNode;
            for (int i = 0; i < imageNames.length; i++) {
                // 做作业时只保留布置的单元页面
                if (isDoHomework && (homeworkUnitIds.size() != 1 || homeworkUnitIds.get(0).length() <= 1)) {
                    // An empty chapterNo means the page belongs to the same unit as the previous
                    // page. currentUnit carries the last non-empty unit forward from chapterNos[0],
                    // and a page is kept only if that unit was assigned.
                    String unitNo = chapterNos[i];
                    // Example: with chapter labels ["U1", "", "U2"] and only "U2" assigned, pages
                    // 0 and 1 are skipped as unit U1 and page 2 switches currentUnit to U2 and is
                    // kept.
                    if (unitNo.equals("")) {
                        if (!homeworkUnitIds.contains(currentUnit))
                            continue;
                    } else {
                        if (currentUnit.equals(unitNo)) {
                            if (!homeworkUnitIds.contains(currentUnit))
                                continue;
                        } else {
                            currentUnit = unitNo;
                            if (!homeworkUnitIds.contains(currentUnit))
                                continue;
                        }
                    }
                }
                // Rises only for kept pages, so it equals the page's position in mPages and in the
                // pager.
                keptPageIndex++;
                page = new ClickRead.Page();
                // The title is a path under bookimgs, with ".jpg" and everything after it removed.
                // The adapter decodes mBaseFilePath plus this title.
                page.title = "bookimgs/" + imageNames[i].substring(0, imageNames[i].indexOf(".jpg"));
                ArrayList<ClickRead.WordSegment> words = new ArrayList<>();
                // Each page scans the whole rectInfo array and keeps the nodes whose group equals
                // the imageNames index i, so segments need not be sorted by page. segmentOrder
                // still counts up in page order.
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonNode = jsonArray.getJSONObject(j);
                    if (jsonNode.getInt("group") == i) {
                        clickNode = new ClickRead.WordSegment();
                        clickNode.order = segmentOrder++;
                        // id is the pager position that holds this segment. In homework mode pages
                        // are filtered out, so the kept-page counter keptPageIndex is used instead
                        // of the imageNames index i. playTrack and highlightTrack depend on this
                        // matching the adapter position.
                        clickNode.id = (isDoHomework ? keptPageIndex : i);
                        // The rect is in original image pixels; the page view draws it and the
                        // recite screen crops it under these names.
                        clickNode.left = 1.0f * (float) jsonNode.getDouble("left");
                        clickNode.top = 1.0f * (float) jsonNode.getDouble("top");
                        // Width and height are added to left and top, so a node with left 10 and
                        // width 50 gets right 60.
                        clickNode.right = 1.0f * (float) jsonNode.getDouble("width") + clickNode.left;
                        clickNode.bottom = 1.0f * (float) jsonNode.getDouble("height") + clickNode.top;
                        // Begin and end times in seconds. playTrack multiplies them by 1000 for
                        // seekWithEnd, so a begin of 12.5 becomes 12500 ms.
                        clickNode.startTime = (float) jsonNode.getDouble("begin");
                        clickNode.endTime = (float) jsonNode.getDouble("end");
                        clickNode.word = jsonNode.getString("translate");
                        // Only the exact string "1" marks a segment for recite. getString throws
                        // when a key is missing, which ends parsing in the catch below.
                        clickNode.marked = "1".equals(jsonNode.getString("isRecite"));
                        words.add(clickNode);
                        // The guide rectangle comes from the node at array index 1, and only if
                        // that node's page was kept. Only one page can match that node, so it is
                        // set at most once.
                        if (j == 1) {
                            firstRectLeft = clickNode.left;
                            firstRectTop = clickNode.top;
                            firstRectRight = clickNode.right;
                            firstRectBottom = clickNode.bottom;
                        }
                    }
                }
                page.words = words;
                clickRead.mPages.add(page);
            }

            Map<String, Object> map;
            // One spinner item per non-empty chapter label, with value holding the imageNames
            // index where that unit starts. Labels ["U1", "", "U2"] give the items U1→0 and U2→2.
            spinnerItems = new ArrayList<>();
            for (int i = 0; i < chapterNos.length; i++) {
                if (!TextUtils.isEmpty(chapterNos[i])) {
                    map = new HashMap<>();
                    map.put("name", chapterNos[i]);
                    map.put("value", i);
                    spinnerItems.add(map);
                }
            }

            // The player exists before setPlaybackSpeed runs, which applies the saved speed and
            // may rebuild the player.
            audioPlayer = new AudioPlayer(this, audioListener);
            audioPlayer.setSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
            setPlaybackSpeed(speed);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            onError(new HttpErrorItem(1, "", "文件解析失败"));
            return;
        }

        // Reached only when parsing succeeded, because the catch returns.
        initPages();
        pageNumberView.setText("1/" + clickRead.mPages.size());
        // Delayed by 100 ms so it reaches the page views the pager has built by then.
        // instantiateItem itself applies the area marks but not the recite prompts.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateAllReadAreas(showClickReadArea);
                updateTranslateVisibility(showRecite);
            }
        }.sendEmptyMessageDelayed(0, 100);
        unitSpinner = (Spinner) findViewById(R.id.spinner1);
        SimpleAdapter spinnerSimpleAdapter = new SimpleAdapter(this, spinnerItems, R.layout.simple_spinner_item2,
                new String[]{"name"}, new int[]{android.R.id.text1});
        unitSpinner.setAdapter(spinnerSimpleAdapter);
        unitSpinner.setOnItemSelectedListener(unitSelectedListener);

        // The guide shows once, since the saved flag is set before it shows, and never in homework
        // mode. The 300 ms delay gives the adapter time to fill currentPageView and the image
        // sizes that showGuideAt reads.
        if (!CommonUtils.getBoolean(this, "CLICK_READ_GUIDE") && !isDoHomework) {
            CommonUtils.putBoolean(this, "CLICK_READ_GUIDE", true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideAt(pageAdapter.currentPageView,
                            pageAdapter.imageWidth,
                            pageAdapter.imageHeight, firstRectLeft, firstRectTop, firstRectRight, firstRectBottom);
                }
            }, 300);
        }
    }

    /**
     * Sets the speed on the current player and may then rebuild it. At 1.0 on any API level, or
     * another speed on API 23 and up, an ExoPlayer-type player is rebuilt with the two-argument
     * constructor. On API 16 to 22 an Android-type player is rebuilt with the constructor that
     * takes true. Below 16 a toast warns instead. If audio was playing, the rebuilt player seeks
     * back to the saved position.
     */
    private void setPlaybackSpeed(float speed) {
        boolean isPlaying = false;
        if (null != audioPlayer)
            isPlaying = audioPlayer.isPlaying();
        audioPlayer.setSpeed(speed);

        if (1.0f == speed) {
            if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                audioPlayer.pause();
                int position = (int) audioPlayer.getPosition();
                audioPlayer.release();
                audioPlayer = new AudioPlayer(this, audioListener);
                audioPlayer.setSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                audioPlayer.setSpeed(speed);
                // Resuming plays up to the current segment's end in milliseconds, so an end of 8.2
                // s gives 8200.
                if (isPlaying)
                    audioPlayer.seekWithEnd(position, (int) (currentTrack.endTime * 1000));
            }
        } else if (Build.VERSION.SDK_INT < 16) {
            showToast("您的手机不支持调节速率！");
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                audioPlayer.pause();
                int position = (int) audioPlayer.getPosition();
                audioPlayer.release();
                audioPlayer = new AudioPlayer(this, audioListener);
                audioPlayer.setSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                audioPlayer.setSpeed(speed);
                if (isPlaying)
                    audioPlayer.seekWithEnd(position, (int) (currentTrack.endTime * 1000));
            }
        } else {
            if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eAndroidPlayer) {
                audioPlayer.pause();
                int position = (int) audioPlayer.getPosition();
                audioPlayer.release();
                audioPlayer = new AudioPlayer(this, true, audioListener);
                audioPlayer.setSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                audioPlayer.setSpeed(speed);
                if (isPlaying)
                    audioPlayer.seekWithEnd(position, (int) (currentTrack.endTime * 1000));
            }
        }
    }

    // 功能：activity销毁回调；
    @Override
    protected void onDestroy() {
        // Releases the player and cancels the landscape delay timer so a late onFinish cannot
        // parse after destruction.
        super.onDestroy();
        if (audioPlayer != null)
            audioPlayer.release();

        if (screenSwitchTimer != null) {
            screenSwitchTimer.cancel();
            screenSwitchTimer = null;
        }
    }

    // 展示引导
    public void showGuideAt(ClickReadView targetView, int imageWidth, int imageHeight,
                            float rectLeft, float rectTop, float rectRight, float rectBottom) {
        // Throws unless the target view exists and its parent is a RelativeLayout. The scale maps
        // image pixels to view pixels: a 1200 px wide image shown 600 px wide gives 0.5, so a
        // rectangle left of 200 becomes 100. extraHeight is the screen height the view leaves
        // uncovered, clamped at 0, and is passed on for centering.
        if (targetView == null) {
            throw new RuntimeException("targetView can't be null");
        }
        ViewParent rootView = targetView.getParent();
        if (rootView == null || !(rootView instanceof RelativeLayout)) {
            throw new RuntimeException("targetView parent must be RelativeLayout");
        }

        float scaleHeight = (float) targetView.getHeight() / 1 / baseImageHeight;
        float scaleWidth = (float) targetView.getWidth() / 1 / baseImageWidth;
        int viewHeight = targetView.getHeight();
        int extraHeight = CommonUtils.getScreenHeight(this) - viewHeight;
        showGuideOverlay((int) (firstRectLeft * scaleWidth),
                (int) (firstRectRight * scaleWidth),
                (int) (firstRectTop * scaleHeight),
                (int) (firstRectBottom * scaleHeight), extraHeight > 0 ? extraHeight : 0);
    }

    /**
     * Reuses an anchor view that is still attached. Otherwise it adds an empty view over the first
     * rectangle in contentLayout, moved down by half of extraHeight to match the vertical
     * centering done in instantiateItem. Left 100, right 300, top 50 and bottom 90 give a 200 by
     * 40 anchor. It then starts the guide chain.
     */
    public void showGuideOverlay(int firstRectLeft, int firstRectRight,
                                 int firstRectTop, int firstRectBottom, int extraHeight) {
        if (guideAnchorView != null && guideAnchorView.getParent() != null)
            guideAnchorView.setVisibility(View.VISIBLE);
        else {
            IntPair leftTopPoint = new IntPair(firstRectLeft, firstRectTop);
            IntPair leftBottomPoint = new IntPair(firstRectLeft, firstRectBottom);
            float width = new IntPair(firstRectRight, firstRectTop).getFirst() - leftTopPoint.getFirst();
            float height = leftBottomPoint.getSecond() - leftTopPoint.getSecond();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            layoutParams.leftMargin = leftTopPoint.getFirst();
            layoutParams.topMargin = leftTopPoint.getSecond() + extraHeight / 2;

            guideAnchorView = new View(this);
            contentLayout.addView(guideAnchorView, layoutParams);
        }

        showGuides();
    }

    /**
     * Each call flips isPortrait and requests the matching fixed orientation.
     */
    private void toggleScreenOrientation() {
        isPortrait = !isPortrait;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Only segments whose end time truncates to more than zero join allTracks, so a segment ending
     * before one second is never reached by continuous or repeat play. A tap still plays it.
     */
    protected void initPages() {
        int k = 0;
        for (ClickRead.Page page : clickRead.mPages) {
            for (ClickRead.WordSegment wordSegment : page.words) {
                if ((int) wordSegment.endTime > 0)
                    allTracks.add(wordSegment);
            }
            k++;
        }

        pageAdapter = new ClickReadPageAdapter(this);
        viewPager.setAdapter(pageAdapter);

        // A one-page book has no page change to show the tools, so they are shown here. The listen
        // label starts at currentRepeat, which is 1.
        if (isDoHomework || zzySubmitItem != null) {
            if (pageAdapter.getCount() == 1)
                doHomeworkToolsLayout.setVisibility(View.VISIBLE);
            else
                doHomeworkToolsLayout.setVisibility(View.GONE);
            if (listenCount == 1) {
                homeworkAgainButton.setVisibility(View.GONE);
            }
            homeworkTextView.setText("已听" + currentRepeat + "遍，共需听" + listenCount + "遍");
        }
    }

    /**
     * Builds a new popup each time it opens and dims the window to 0.4 while it is shown.
     * onDismiss restores full opacity.
     */
    private void showSettingPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_click_read_expand, null);
        final TextView speedValue = (TextView) layout.findViewById(R.id.speed_value);
        SeekBar speedSeekBar = (SeekBar) layout.findViewById(R.id.speed_seekbar);
        // Progress is (speed - 0.5) * 10, so a speed of 1.0 puts the bar at 5.
        speedSeekBar.setProgress(Math.round((speed - 0.5f) * 10));
        speedValue.setText(speed + "");
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the label; progress 12 reads 1.7. The speed is saved and
                // applied to the player on release.
                speed = (float) (progress / 10.0 + 0.5);
                speedValue.setText(speed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                speed = (float) (seekBar.getProgress() / 10.0 + 0.5);
                speedValue.setText(speed + "");
                CommonUtils.putFloat(ClickYYBReadActivity.this, "speed", speed);
                setPlaybackSpeed(speed);
            }
        });
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPopup.dismiss();
            }
        });
        SwitchCompat translateSwitch = (SwitchCompat) layout.findViewById(R.id.translate_switch);
        translateSwitch.setChecked(showTranslate);
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showTranslate = isChecked;
                CommonUtils.putBoolean(ClickYYBReadActivity.this, "show_translate", showTranslate);
                // Only the highlighted segment's page is updated, and only while audio plays.
                // Other highlights pick up showTranslate the next time highlightTrack runs.
                if (audioPlayer.isPlaying() && pageAdapter.getPageView(currentTrack.id) != null)
                    pageAdapter.getPageView(currentTrack.id).setShowText(showTranslate);
            }
        });
        SwitchCompat areaSwitch = (SwitchCompat) layout.findViewById(R.id.area_switch);
        areaSwitch.setChecked(showClickReadArea);
        areaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showClickReadArea = isChecked;
                CommonUtils.putBoolean(ClickYYBReadActivity.this, "show_click_read_area", showClickReadArea);
                updateAllReadAreas(showClickReadArea);
            }
        });
        SwitchCompat reciteSwitch = (SwitchCompat) layout.findViewById(R.id.recite_switch);
        reciteSwitch.setChecked(showRecite);
        reciteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showRecite = isChecked;
                CommonUtils.putBoolean(ClickYYBReadActivity.this, "show_recite", showRecite);
                updateTranslateVisibility(showRecite);
            }
        });
        // A focusable popup with outside touch enabled, so a tap outside closes it and runs
        // onDismiss.
        settingPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    @Override
    public void onPointClicked(float x, float y) {
        if (actionMenu.isExpanded()) {
            actionMenu.collapse();
        }

        ClickRead.Page page = clickRead.mPages.get(viewPager.getCurrentItem());
        if (null != page) {
            for (ClickRead.WordSegment word : page.words) {
                if (word.left < word.right && word.top < word.bottom && x >= word.left && x < word.right && y >= word.top && y < word.bottom) {
                    // 背诵界面
                    if (word.marked && showRecite) {
                        // Pauses audio, then opens the recite screen with the segment's area
                        // cropped from a freshly decoded full-size page image.
                        stopAllViews();
                        audioPlayer.pause();
                        startActivity(ClickReadReciteActivity.newIntent(this,
                                ClickReadView.cropBitmap(BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.title), word)));
                    } else {
                        // The first tap marks the start and highlights it. The second sets the end
                        // and starts the loop; a start index of 7 with an end tap at 3 gives the
                        // range 3 to 7. Later taps inside the range play that segment, and a tap
                        // outside ends repeat mode and plays the tapped segment alone.
                        if (repeatMode) {
                            int index = allTracks.indexOf(word);
                            if (repeatStartIndex == -1) {
                                CommonUtils.showToastIfNotEmpty(this, "请点击选择复读终点区域");
                                repeatStartIndex = index;
                                highlightTrack(word);
                            } else if (repeatEndIndex == -1) {
                                CommonUtils.showToastIfNotEmpty(this, "复读开始");
                                if (repeatStartIndex > index) {
                                    repeatEndIndex = repeatStartIndex;
                                    repeatStartIndex = index;
                                } else
                                    repeatEndIndex = index;
                                pauseButton.setVisibility(View.VISIBLE);
                                viewPager.setPagingEnabled(false);
                                unitSpinner.setEnabled(false);
                                playRepeatRange();
                            } else {
                                if (index >= repeatStartIndex && index <= repeatEndIndex) {
                                    playTrack(word);
                                } else {
                                    CommonUtils.showToastIfNotEmpty(this, "复读停止");
                                    viewPager.setPagingEnabled(true);
                                    unitSpinner.setEnabled(true);
                                    // callOnClick runs the stop branch of onClick, which clears
                                    // the repeat state, pauses audio and restores the menu.
                                    stopButton.callOnClick();
                                    playTrack(word);
                                }
                            }
                        } else {
                            playTrack(word);
                        }
                    }
                }
            }
        }
    }

    /**
     * Locks paging even when audio is already playing; in that case the current segment goes on
     * and onComplete continues from it. Otherwise the first segment in allTracks whose page id
     * matches the current page plays. On a page with no segment nothing plays, and the lock stays
     * until stop.
     */
    private void playFromCurrentPage() {
        continuousPlay = true;
        viewPager.setPagingEnabled(false);
        unitSpinner.setEnabled(false);
        if (audioPlayer.isPlaying())
            return;
        int curPage = viewPager.getCurrentItem();
        for (ClickRead.WordSegment track : allTracks) {
            if (track.id == curPage) {
                playTrack(track);
                break;
            }
        }
    }

    /**
     * Playback always starts at the lower end of the range, whichever end was tapped first.
     */
    private void playRepeatRange() {
        playTrack(allTracks.get(repeatStartIndex));
    }

    /**
     * Moves the pager to the segment's page when needed. After 200 ms it clears highlights,
     * highlights the segment and plays from its start to its end in milliseconds, so begin 3.25
     * and end 5.0 play from 3250 to 5000 ms. The delay lets the target page view be in pageViews
     * when highlightTrack looks it up.
     */
    private void playTrack(final ClickRead.WordSegment track) {
        currentTrack = track;
        if (currentTrack.id != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(currentTrack.id);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAllViews();
                    highlightTrack(track);
                    audioPlayer.seekWithEnd((int) (track.startTime * 1000), (int) (track.endTime * 1000));
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAllViews();
                    highlightTrack(track);
                    audioPlayer.seekWithEnd((int) (track.startTime * 1000), (int) (track.endTime * 1000));
                }
            }, 200);
        }
    }

    /**
     * Continuous play takes one step along allTracks and, after the last segment, restores the
     * menu and unlocks paging. Repeat mode wraps from the end index back to the start, so a range
     * of 4 to 6 plays 4, 5, 6, 4. If currentTrack is not in allTracks, nothing plays next.
     */
    private void playNextTrack() {
        int index = allTracks.indexOf(currentTrack);
        if (index != -1) {
            if (continuousPlay) {
                if (index < allTracks.size() - 1) {
                    playTrack(allTracks.get(index + 1));
                } else {
                    continuousPlay = false;
                    actionMenu.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    viewPager.setPagingEnabled(true);
                    unitSpinner.setEnabled(true);
                }
            } else if (repeatMode) {
                if (index >= repeatEndIndex) {
                    index = repeatStartIndex;
                } else {
                    index++;
                }
                playTrack(allTracks.get(index));
            }
        }
    }

    /**
     * pageViews holds only the views the pager currently keeps, so pages built later get area
     * marks from instantiateItem instead.
     */
    private void updateAllReadAreas(boolean show) {
        for (ClickReadView pageView : pageAdapter.pageViews.values()) {
            if (pageView != null)
                pageView.setAllReadMarks(show);
        }
    }

    private void updateTranslateVisibility(boolean show) {
        for (ClickReadView pageView : pageAdapter.pageViews.values()) {
            if (pageView != null)
                pageView.setRecitePrompts(show);
        }
    }

    /**
     * Clears the highlight rectangle on every live page view before a new segment is shown or
     * playback stops.
     */
    private void stopAllViews() {
        for (ClickReadView pageView : pageAdapter.pageViews.values()) {
            if (pageView != null)
                pageView.hideRect();
        }
    }

    /**
     * Looks up the page view by the segment's id. If the pager has not built that page, nothing is
     * drawn.
     */
    private void highlightTrack(ClickRead.WordSegment track) {
        if (track == null)
            return;
        ClickReadView pageView = pageAdapter.getPageView(track.id);
        if (pageView != null)
            pageView.showTrack(track, showTranslate);
    }

    /**
     * Builds one ClickReadView per page from its image file and keeps the live ones in pageViews,
     * keyed by position. Position equals WordSegment.id, so playback can reach a page's view. The
     * screen size is measured once in the constructor.
     */
    private class ClickReadPageAdapter extends PagerAdapter {
        private Map<Integer, ClickReadView> pageViews = new HashMap<>();
        ClickYYBReadActivity activity;

        public ClickReadPageAdapter(ClickYYBReadActivity activity) {
            super();
            this.activity = activity;
            screenWidth = CommonUtils.getScreenWidth(ClickYYBReadActivity.this);
            screenHeight = CommonUtils.getScreenHeight(ClickYYBReadActivity.this);
            screenArea = screenWidth * screenHeight;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry makes lookups for pages the pager has dropped return null, so no
            // highlight is drawn on a detached view.
            pageViews.remove(position);
        }

        @Override
        public int getCount() {
            return clickRead.mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_yyb_click_read, container, false);
            container.addView(itemView);
            // Holds the view built most recently, which after a swipe may be a neighbouring page
            // rather than the visible one.
            currentPageView = (ClickReadView) itemView.findViewById(R.id.book_click_read);

            Bitmap bitmap;
            ClickRead.Page page = clickRead.mPages.get(position);

            BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.title, opts);

            currentPageView.setScreenHeight(CommonUtils.getScreenHeight(ClickYYBReadActivity.this));
            currentPageView.setRealSize(opts.outWidth, opts.outHeight);
            if (position == 0) {
                baseImageHeight = opts.outHeight;
                baseImageWidth = opts.outWidth;
            }
            opts.inSampleSize = CommonUtils.calculateInSampleSize(opts, screenWidth, screenHeight);
            opts.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.title, opts);
                if (bitmap == null) {
                    return itemView;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                itemView.findViewById(R.id.book_click_tip).setVisibility(View.VISIBLE);
                return itemView;
            }

            currentPageView.setImageBitmap(bitmap);
            currentPageView.setTrackInfo(page.words);
            currentPageView.setTouchListener(this.activity);
            currentPageView.setShowAllReadClick(showClickReadArea);
            pageViews.put(position, currentPageView);
            // These are the sampled bitmap's sizes, and the view is scaled to the screen width. A
            // 1000×1500 bitmap on a 1080 px wide screen gets a height of 1500 * 1080 / 1000 =
            // 1620.
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            scaledHeight = (imageHeight * screenWidth / imageWidth);
            ViewGroup.LayoutParams layoutParams = currentPageView.getLayoutParams();
            layoutParams.height = scaledHeight;
            currentPageView.setLayoutParams(layoutParams);

            // 图片高度不足一屏时垂直居中
            if ((screenHeight - scaledHeight) > 0) {
                RelativeLayout clickReadLayout = (RelativeLayout) itemView.findViewById(R.id.ll_click_read);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clickReadLayout.getLayoutParams();
                // Centers short pages: a screen height of 1920 with a scaled height of 1620 gives
                // a top margin of 150.
                params.setMargins(0, (screenHeight - scaledHeight) / 2, 0, 0);
                clickReadLayout.setLayoutParams(params);
            }
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        ClickReadView currentPageView;
        int screenWidth = 0;    //屏幕的宽
        int screenHeight = 0;   //屏幕的高
        int screenArea = 0;     //屏幕的面积
        int scaledHeight;
        int imageWidth;
        int imageHeight;

        /**
         * Returns null for a position that the pager has not built or has already destroyed.
         */
        ClickReadView getPageView(int id) {
            return pageViews.get(id);
        }
    }

    //region -------------------------------- 作业展示 --------------------------------

    @Override
    public void showProgress(String fullPath, int uploadCount, int totalCount, int percent) {
    }

    // 重写方法：作业提交结果；
    @Override
    public void showSubmitResult(boolean result) {
        // Shows the success toast and finishes in both cases. true sets result code 2 for the
        // caller, and false first opens the homework report.
        hideLoading();
        showToast("提交成功");
        if (result) {
            setResult(2);
        } else {
            startActivity(HomeworkReportActivity.newIntent(this, homeworkDetailItem.getHomeworkId(), true));
        }
        finish();
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> list) {
    }

    //endregion

    //region -------------------------------- 点读配置与作业提交 --------------------------------
    @Override
    public void onSubmitSuccess(String bookId, String rectInfoJson) {
        hideLoading();
        this.rectInfoJson = rectInfoJson;
        parseRectInfo();
    }

    @Override
    public void onError(HttpErrorItem error) {
        hideLoading();
        // Handles both download and parse failures. It returns to portrait, and confirming the
        // dialog deletes the book folder, sets RESULT_OK and closes the screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AlertDialog.show(this, "配置文件不存在，请重新下载！", error.getMsg(), new AlertDialog.ConfirmClickListener() {
            @Override
            public boolean onConfirm() {
                FileUtils.deleteFile(bookPath);
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
    }

    /**
     * Needs homeworkDetailItem for the detail id. The result comes back through the presenter in
     * showSubmitResult, which also hides the loading indicator.
     */
    public void saveHomeworkSubmit(String userId, String homeworkId, String classId, String bookId, String chapterNo, String chapterPage, String listenTimes, String state) {
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(userId);
        item.setHomeworkId(homeworkId);
        item.setResourceId(bookId);
        item.setClazzId(classId);
        item.setChapterNo(chapterNo);
        item.setChapterPage(chapterPage);
        item.setListenTimes(listenTimes);
        item.setStatus(state);
        item.setDetailId(homeworkDetailItem.getDetailId());

        showLoading();
        presenter.submitHomework(item);
    }
    //endregion

    //region -------------------------------- 引导 --------------------------------

    private void showGuides() {
        // Builds all four guides but shows only the main one. Each guide's click hides it and
        // shows the next, so all of them must be built before the first is tapped.
        showFirstGuide();
        showSettingGuide();
        showModeGuide();
        showUnitGuide();
    }

    private void showFirstGuide() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.click_guide);
        // In portrait the highlight is a square around the anchor over the first rectangle. In
        // landscape a circle highlights the tv_guide1 view.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            guideMain = GuideView.GuideViewBuilder.newInstance(this)
                    .setTargetView(guideAnchorView)
                    .setCustomGuideView(imageView)
                    .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                    .setShape(GuideView.MyShape.SQUARE)
                    .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                    .setOnClickListener(new GuideView.GuideViewListener() {
                        @Override
                        public void onClickedGuideView() {
                            guideMain.hide();
                            guideSetting.show();
                        }
                    }).build();
        } else {
            guideMain = GuideView.GuideViewBuilder.newInstance(this)
                    .setTargetView(findView(R.id.tv_guide1))
                    .setCustomGuideView(imageView)
                    .setDirection(GuideView.Direction.LEFT_BOTTOM)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                    .setOnClickListener(new GuideView.GuideViewListener() {
                        @Override
                        public void onClickedGuideView() {
                            guideMain.hide();
                            guideSetting.show();
                        }
                    }).build();
        }
        guideMain.show();
    }

    private void showSettingGuide() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.click_read_setting);

        guideSetting = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(settingButton)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT)
                .setOffset(CommonUtils.dipToPx(this, -10), CommonUtils.dipToPx(this, -10))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideSetting.hide();
                        guideMode.show();
                    }
                }).build();
    }

    private void showModeGuide() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.click_read_mode);

        linearLayout.addView(imageView);
        // Measuring with unspecified sizes gives the layout's height before it is attached, and
        // that height is used as the guide's vertical offset.
        linearLayout.measure(0, 0);

        guideMode = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(repeatButton)
                .setCustomGuideView(linearLayout)
                .setDirection(GuideView.Direction.LEFT_TOP)
                .setOffset(CommonUtils.dipToPx(this, -20), linearLayout.getMeasuredHeight())
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideMode.hide();
                        // The unit guide is skipped when the spinner has no items, since there is
                        // no unit to point at.
                        if (unitSpinner.getAdapter().getCount() > 0) {
                            guideUnit.show();
                        }
                    }
                }).build();
    }

    private void showUnitGuide() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.click_read_unit);

        guideUnit = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(findView(R.id.spinner1))
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideUnit.hide();
                    }
                }).build();
    }

    //endregion

    // 处理打点触发
    @Override
    public void showPointGain(PointRuleEnum pointRule, int pointGain) {
        // The flag is set before the base class handles the gain, so no later page change triggers
        // the same rule again.
        pointAwarded = true;

        super.showPointGain(pointRule, pointGain);
    }

    @Override
    protected void onPause() {
        // Audio pauses whenever the screen leaves the foreground. The highlight and mode state
        // stay as they are.
        super.onPause();
        if (audioPlayer != null)
            audioPlayer.pause();
    }

    /**
     * Pauses only when playing, and leaves highlights and modes unchanged.
     */
    public void pausePlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying())
            audioPlayer.pause();
    }
}
