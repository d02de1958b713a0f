/*
 * Plays a downloaded book's audio one chapter at a time, with a seek bar, spinning tape images,
 * previous/next navigation, a repeat toggle and an optional homework-submit path. initData reads
 * the launch extras and wires the views, and initListeners relies on the path, doHomework and
 * chapterNos it set. initListeners parses rectInfo.json into chapter items holding millisecond
 * start/end points and per-image child segments, keeps only the assigned chapters in homework
 * mode, then opens the mp3 with playerListener. playChapter moves the player to the chapter at
 * position and marks it paused, while the player callbacks update the seek bar, section title and
 * animation and advance chapters. position, currentChapter and paused are shared by the click
 * handler, the callbacks and playChapter, and onDestroy saves the last position.
 */
package com.evrovo.yyb.book.listentext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.listentext.alarm.AlarmActivity;
import com.evrovo.yyb.book.listentext.model.ListenTextChapterItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听书字音频
 */
public class ListenTextActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView{

    /**
     * Index into chapterItems of the current chapter. Clicks and onComplete may push it one past
     * either end, and playChapter clamps it back into range.
     */
    private int position = 0;

    //播放章节列表
    private List<ListenTextChapterItem> chapterItems;
    //当前播放的章节
    private ListenTextChapterItem currentChapter;
    TextView partText;
    TextView seekTimeText;
    TextView seekTotalTimeText;
    ImageView bookImage;
    ImageView tapeLeftImage;
    ImageView tapeRightImage;
    ImageView repeatButton;
    ImageView preButton;
    ImageView playButton;
    ImageView nextButton;
    ImageView alarmButton;
    SeekBar seekBar;
    private ObjectAnimator leftAnimator, rightAnimator;

    /**
     * True when the next play press must reload the chapter through playChapter rather than
     * resume. It is set by playChapter and onComplete and cleared by onPlay, while onPause leaves
     * it alone so a plain pause resumes with play().
     */
    private boolean paused = false;

    /**
     * When true, onComplete keeps position so the same chapter is loaded again; the repeat button
     * flips it.
     */
    private boolean repeatAll = false;

    AudioPlayer audioPlayer;
    private String path;

    private String bookImageUrl;
    private String title;

    private String resourceId;

    private String unitName;

    private boolean doHomework;
    /**
     * Chapter numbers assigned by the homework. They filter chapterItems in initListeners, where a
     * local of the same name shadows this field, and are joined into the submit request.
     */
    private String[] chapterNos;

    /**
     * Builds the extras read by initData; without the homework keys, isDoHomework defaults to
     * false there.
     */
    public static Intent newIntent(Context context, String id, String title, String unitName, String path, String bookImage, int position) {
        Intent intent = new Intent(context, ListenTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("unitName", unitName);
        bundle.putInt("position", position);
        bundle.putString("bookImage", bookImage);
        bundle.putString("id", id);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same extras as newIntent plus the assigned chapter numbers, the homework flag and the
     * homework detail, which submitListenHomework needs.
     */
    public static Intent newIntentWithHomework(Context context, String id, String title, String unitName, String path, String bookImage, int position, String[] chapterNos , boolean doHomework, HomeworkDetailItem homeworkDetailItem) {
        Intent intent = new Intent(context, ListenTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("unitName", unitName);
        bundle.putInt("position", position);
        bundle.putString("bookImage", bookImage);
        bundle.putString("id", id);
        bundle.putString("path", path);
        bundle.putStringArray("chapter" , chapterNos);
        bundle.putBoolean("isDoHomework" , doHomework);
        bundle.putParcelable("homeworkDetailItem" , homeworkDetailItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listen_text_activity;
    }

    private HomeworkDetailItem homeworkDetail;

    @Override
    protected void initData() {
        // The presenter performs submitHomework and reports back through showSubmitResult.
        presenter = new SpeechShowPresenter(this);
        Intent intent = getIntent();
        resourceId = intent.getStringExtra("id");
        path = intent.getStringExtra("path");
        bookImageUrl = intent.getStringExtra("bookImage");
        title = intent.getStringExtra("title");
        unitName = intent.getStringExtra("unitName");
        position = intent.getIntExtra("position", 0);
        doHomework = intent.getBooleanExtra("isDoHomework",false);
        chapterNos = intent.getStringArrayExtra("chapter");
        homeworkDetail = intent.getParcelableExtra("homeworkDetailItem");

        setToolbarTitle(unitName);
        partText = findTextView(R.id.listen_text_part_tv);
        seekTimeText = findTextView(R.id.listen_text_seek_time_tv);
        seekTotalTimeText = findTextView(R.id.listen_text_seek_total_time_tv);
        bookImage = findImageView(R.id.listen_text_book_iv);
        tapeLeftImage = findImageView(R.id.listen_text_tape_left_iv);
        tapeRightImage = findImageView(R.id.listen_text_tape_right_iv);
        repeatButton = findImageView(R.id.listen_text_repeat);
        preButton = findImageView(R.id.listen_text_pre);
        playButton = findImageView(R.id.listen_text_play);
        nextButton = findImageView(R.id.listen_text_next);
        alarmButton = findImageView(R.id.listen_text_alarm);
        seekBar = (SeekBar) findView(R.id.listen_text_seek);

        // In homework mode the repeat and alarm controls are hidden, so chapters always advance in
        // order.
        if (doHomework){
            repeatButton.setVisibility(View.GONE);
            alarmButton.setVisibility(View.GONE);
        }

        repeatButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        submitButton = findButton(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label; progress is milliseconds from the chapter
                // start, so 65000 shows as 65 seconds.
                if(fromUser){
                    seekTimeText.setText(AppUtils.formatDuration(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing while the thumb is dragged keeps onProgress from moving the bar under
                // the finger.
                if(audioPlayer != null){
                    audioPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(audioPlayer != null){
                    SystemClock.sleep(200);
                    // Progress is relative to the chapter, so the chapter start is added back and
                    // the chapter end stays the stop point; with start 30000 and progress 5000 the
                    // player seeks to 35000. currentChapter must already be set by playChapter.
                    audioPlayer.seekWithEnd(seekBar.getProgress() + currentChapter.getStartPoint(), currentChapter.getEndPoint());
                }
            }
        });
    }

    /**
     * Receives AudioPlayer events; stop, prepare, error and seek-complete events are ignored.
     */
    private PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onStop(Object... objects) {

        }

        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onError(int what, int extra, Object... objects) {
        }

        @Override
        public void onPlay(Object... objects) {
            //播放
            playButton.setImageResource(R.drawable.icon_pause5);
            // Clearing paused makes the next play press pause instead of reloading the chapter.
            paused = false;
            startTapeAnimation();
        }

        @Override
        public void onPause(Object... objects) {
            //暂停
            playButton.setImageResource(R.drawable.icon_play5);
            stopTapeAnimation();
        }

        @Override
        public void onProgress(int position, double duration, Object... objects) {
            //当前播放时间
            int time = (int) audioPlayer.getPosition() - currentChapter.getStartPoint();
            seekBar.setProgress(time);
            seekTimeText.setText(AppUtils.formatDuration(time / 1000));
            // Children are in start order, so the loop keeps the title of the last child whose
            // start is before the callback's position argument and stops at the first one not yet
            // reached. With children starting at 0, 10000 and 20000 and position 15000, the second
            // child's title is shown; empty titles leave the previous text.
            for(int i = 0; i < currentChapter.getChilds().size(); i++) {
                if(position > currentChapter.getChilds().get(i).getStartPoint()) {
                    if(!TextUtils.isEmpty(currentChapter.getChilds().get(i).getChapterTitle())){
                        partText.setText(currentChapter.getChilds().get(i).getChapterTitle());
                    }
                } else {
                    break;
                }
            }

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        // Runs at the natural end of the chapter slice. In single mode
        // it advances to the next chapter. In repeat mode it keeps position, so the same chapter
        // is loaded again. Either way playChapter only loads it and leaves it paused.
        @Override
        public void onComplete(Object... objects) {
            //自然播放完成
            playButton.setImageResource(R.drawable.icon_play5);
            // Marks the chapter as finished so a play press reloads it through playChapter.
            paused = true;
            stopTapeAnimation();
            if (doHomework){
               // The check uses position before it is advanced, so the submit button appears only
               // when the last assigned chapter has finished.
               if (position >= chapterItems.size()-1){
                   submitButton.setVisibility(View.VISIBLE);
               }else {
                   submitButton.setVisibility(View.GONE);
               }
            }
            if(!repeatAll){
                position++;
            }
            // After the last chapter, position becomes size and playChapter only clamps it back
            // without reloading; the next play press then reloads the last chapter because paused
            // is true.
            playChapter();
        }
    };

    /**
     * Builds the two rotations once, each an endless linear 360-degree turn per second, and
     * restarts them on later calls.
     */
    private void startTapeAnimation() {
        if(leftAnimator == null || rightAnimator == null){
            leftAnimator = ObjectAnimator.ofFloat(tapeLeftImage, "rotation", new float[]{0, 360});
            rightAnimator = ObjectAnimator.ofFloat(tapeRightImage, "rotation", new float[]{0, 360});
            //设置动画的重复次数，这里-1代表无限
            leftAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rightAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //设置动画执行的时间
            leftAnimator.setDuration(1000);
            rightAnimator.setDuration(1000);
            //动画的插入器，LinearInterpolator为线性
            leftAnimator.setInterpolator(new LinearInterpolator());
            rightAnimator.setInterpolator(new LinearInterpolator());
        }
        leftAnimator.start();
        rightAnimator.start();
    }

    private void stopTapeAnimation() {
        // The animators exist only after the first startTapeAnimation, so a pause or completion
        // before any play must skip them.
        if(leftAnimator != null) {
           leftAnimator.cancel();
           leftAnimator.end();
        }
        if(rightAnimator != null) {
          rightAnimator.cancel();
          rightAnimator.end();
        }
    }

    /**
     * Called after repeatAll is flipped, so the toast and icon describe the new mode.
     */
    private void showRepeatMode() {
        if (repeatAll){
            showToast("循环播放");
            repeatButton.setImageResource(R.drawable.icon_repeat);
        } else {
            showToast("顺序播放");
            repeatButton.setImageResource(R.drawable.icon_repeat_one);
        }
    }


    private Button submitButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                //提交作业
                showLoading();
                submitListenHomework();
                break;
            case R.id.listen_text_repeat:
                repeatAll = !repeatAll;
                showRepeatMode();
                break;
            case R.id.listen_text_pre:
                // At the first chapter the previous button is invisible; if position still reaches
                // -1, playChapter resets it to 0 without reloading.
                if(audioPlayer != null) {
                    audioPlayer.pause();
                    position--;
                    playChapter();
                }
                break;
            case R.id.listen_text_play:
                if(audioPlayer == null)
                    return;
                // Playing pauses; a finished or freshly loaded chapter (or none yet) is reloaded
                // through playChapter; a chapter paused mid-way resumes in place.
                if(audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else if(paused || currentChapter == null) {
                    playChapter();
                } else {
                    audioPlayer.play();
                }
                break;
            case R.id.listen_text_next:
                if(audioPlayer != null) {
                    audioPlayer.pause();
                    position++;
                    playChapter();
                }
                break;
            case R.id.listen_text_alarm:
                if(audioPlayer != null) {
                    audioPlayer.pause();
                }
                startActivity(AlarmActivity.createIntent(this));
                break;
        }
    }

    @Override
    protected void initListeners() {
        if (doHomework){
            ImageUtils.loadBookCover(bookImage,bookImageUrl);
        }else {
            ImageUtils.loadBookCover(bookImage,bookImageUrl);
        }

        // Without rectInfo.json there are no chapter timings, so the screen closes.
        if (!FileUtils.isFileExist(path + "/rectInfo.json")) {
            CommonUtils.showToast(this, "配置文件不存在，请重新下载！");
            finish();
            return;
        }


        try {
            // 从文件解析json
            String rectInfo = CommonUtils.readFileToString(new File(path + "/rectInfo.json").getPath());
            JSONObject rectJson = new JSONObject(rectInfo);
            JSONArray rectListJson = rectJson.getJSONArray("rectInfo");
            String mp3Name = CommonUtils.convertFileName(rectJson.getString("mp3Name"));
            // A limit of -1 keeps trailing empty entries, so "a||" gives three entries and index i
            // still lines up with image i.
            String[] imageNames = rectJson.getString("imageName").split("\\|", -1);
            String[] chapterNos = rectJson.getString("chapterNo").split("\\|", -1);
            String unitTitles = rectJson.has("chapterTitle") ? rectJson.getString("chapterTitle") : "";
            String[] unitTitleList = new String[0];
            if(!TextUtils.isEmpty(unitTitles)) {
                unitTitleList = unitTitles.split("\\|", -1);
            }
            // Groups the rect entries by their group value, keeping file order within a group;
            // each group number is matched to an image index below.
            SparseArray<List<JSONObject>> groupRectMap = new SparseArray<>();
            for (int i = 0; i < rectListJson.length(); i++) {
                JSONObject rectItem = rectListJson.getJSONObject(i);
                List<JSONObject> list = new ArrayList<>();
                if (groupRectMap.indexOfKey(rectItem.getInt("group")) >= 0) {
                    list = groupRectMap.get(rectItem.getInt("group"));
                }
                list.add(rectItem);
                groupRectMap.put(rectItem.getInt("group"), list);
            }

            //获取每段章节时间戳
            chapterItems = new ArrayList<ListenTextChapterItem>();
            // Each image either joins the last chapter or opens a new one when its chapter number
            // is non-empty and differs from that chapter's. With chapterNo "1|1|2", images 0 and 1
            // form chapter 1 and image 2 opens chapter 2; an empty number joins the previous
            // chapter.
            for (int i =0; i < imageNames.length; i++) {
                ListenTextChapterItem item = null;
                List<ListenTextChapterItem> childs = null;
                if (chapterItems.size() != 0) {
                    item = chapterItems.get(chapterItems.size() - 1);
                    childs = item.getChilds();
                }
                // chapterNos and the titles may be shorter than imageNames; every index into them
                // is guarded by a length check, and a missing entry counts as empty.
                if (item == null || (chapterNos.length > i && !TextUtils.isEmpty(chapterNos[i])
                        && !item.getChapterNo().equals(chapterNos[i]))) {
                    item = new ListenTextChapterItem();
                    chapterItems.add(item);
                    item = chapterItems.get(chapterItems.size() - 1);
                    childs = item.getChilds();
                }
                List<JSONObject> imageRects = null;
                if (groupRectMap.indexOfKey(i) >= 0) {
                    imageRects = groupRectMap.get(i);
                }
                if (imageRects != null) {// 对应时间戳
                    // A start point of -1 means unset, so the chapter start comes from its first
                    // image with rects while each later image extends the end. JSON times are
                    // seconds, and multiplying by 1000 then casting truncates, e.g. 12.3456 gives
                    // 12345.
                    if (item.getStartPoint() == -1) {
                        item.setStartPoint((int) (imageRects.get(0).getDouble("begin") * 1000));
                    }
                    item.setEndPoint((int) (imageRects.get(imageRects.size() - 1).getDouble("end") * 1000));
                    // Each image with rects becomes a child segment, whose start and title drive
                    // the section title in onProgress.
                    ListenTextChapterItem childItem = new ListenTextChapterItem();
                    childItem.setStartPoint((int) (imageRects.get(0).getDouble("begin") * 1000));
                    childItem.setEndPoint((int) (imageRects.get(imageRects.size() - 1).getDouble("end") * 1000));
                    childItem.setChapterNo(chapterNos.length > i ? chapterNos[i] : "");
                    // Titles are optional; a missing entry gives an empty title.
                    childItem.setChapterTitle(unitTitleList.length > i ? unitTitleList[i] : "");
                    childs.add(childItem);
                }
                // A new chapter takes its number and title from the image that opened it.
                if (TextUtils.isEmpty(item.getChapterNo())) {//父对应的chapter值
                    item.setChapterNo(chapterNos.length > i ? chapterNos[i] : "");
                    item.setChapterTitle(unitTitleList.length > i ? unitTitleList[i] : "");
                }
            }

//            重新选择播放的时刻
            List<ListenTextChapterItem> homeworkChapterItems = new ArrayList<>();
            // The filter is skipped when the file has a single chapter with an empty number;
            // otherwise the chapters follow the assigned order, and a number assigned twice
            // appears twice.
            if (doHomework && (chapterItems.size() != 1 || !chapterItems.get(0).getChapterNo().equals(""))) {
                for (String chapter: this.chapterNos){
                    for (ListenTextChapterItem item: chapterItems){
                        if (item.getChapterNo().equals(chapter)){
                            homeworkChapterItems.add(item);
                        }
                    }
                }
                chapterItems = homeworkChapterItems;
            }
            // Outside homework the first chapter starts at 0, so audio before the first rect is
            // also played.
            if(chapterItems.size()>0 && !doHomework) {
                chapterItems.get(0).setStartPoint(0);
            }
            if(FileUtils.isFileExist(path + "record/" + mp3Name)){
                // The first chapter is loaded and paused at once. If the file is absent,
                // audioPlayer stays null and every player button does nothing.
                audioPlayer = new AudioPlayer(this, path + "record/" + mp3Name, playerListener, false);
                playChapter();
                audioPlayer.pause();
            } else {
                showToast("未找到音频，请重新下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "配置文件读取失败，请重新下载！");
            finish();
        }

    }

    private void playChapter() {
        if(audioPlayer == null) {
            return;
        }
        // An out-of-range position is only clamped and nothing is loaded, so the current chapter
        // and player position stay as they were; with 3 chapters, 3 becomes 2.
        if(position <0) {
           position = 0;
        } else if(position > chapterItems.size() - 1) {
            position = chapterItems.size() - 1;
        } else {
            // The buttons hide at the list ends, so the first chapter has no previous and the last
            // no next.
            if (position <= 0) {
                preButton.setVisibility(View.INVISIBLE);
            }else {
                preButton.setVisibility(View.VISIBLE);
            }

            if (position >= chapterItems.size() -1){
                nextButton.setVisibility(View.INVISIBLE);
            }else {
                nextButton.setVisibility(View.VISIBLE);
            }
            currentChapter = chapterItems.get(position);
            // The bar and total label cover only the chapter slice; a chapter from 30000 to 95000
            // gets a max of 65000 and shows 65 seconds.
            seekTotalTimeText.setText(AppUtils.formatDuration((currentChapter.getEndPoint() - currentChapter.getStartPoint()) / 1000));
            seekBar.setMax(currentChapter.getEndPoint() - currentChapter.getStartPoint());
            seekBar.setProgress(0);
            partText.setText(currentChapter.getChapterTitle());
            // Set before the seek so that until onPlay clears it, a play press reloads this
            // chapter.
            paused = true;
            audioPlayer.seekWithEnd(currentChapter.getStartPoint(), currentChapter.getEndPoint());
        }
    }

    private void submitListenHomework(){
        // Each number is followed by a comma, so {"1", "3"} becomes "1,3,".
        StringBuilder chapterNos = new StringBuilder();
         for (String chapterNo : this.chapterNos){
             chapterNos.append(chapterNo);
             chapterNos.append(",");
         }

        HomeworkSubmitItem listenTextSubmitItem = new HomeworkSubmitItem();
        listenTextSubmitItem.setUserId(UserSession.getUid());
        // homeworkDetail comes from the homework intent, so this path needs newIntentWithHomework.
        listenTextSubmitItem.setHomeworkId(homeworkDetail.getHomeworkId());
        listenTextSubmitItem.setResourceId(resourceId);
        listenTextSubmitItem.setChapterNo(chapterNos.toString());
        listenTextSubmitItem.setListenTimes("1");
        listenTextSubmitItem.setStatus("1");
        listenTextSubmitItem.setDetailId(homeworkDetail.getDetailId());

        presenter.submitHomework(listenTextSubmitItem);
    }

    @Override
    protected void onPause() {

        // Only homework mode stops audio when the screen leaves the foreground; otherwise playback
        // continues.
        if (doHomework && audioPlayer != null ){
            if(audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released first, then the book details and chapter index are stored under
        // LISTEN_TEXT_ALARM.
        super.onDestroy();
        if(audioPlayer != null)
            audioPlayer.release();
        // 保存当前播放进度，供闹钟页面使用
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("id", resourceId);
        json.put("title", title);
        json.put("unitTitle", unitName);
        json.put("path", path);
        json.put("bookImage", bookImageUrl);
        json.put("position", position);
        CommonUtils.saveString(this, "LISTEN_TEXT_ALARM", json.toJSONString());
    }

    /**
     * These view callbacks are empty; this screen uses only showSubmitResult.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> items) {

    }

    @Override
    public void showProgress(String message, int current, int total, int status) {

    }

    @Override
    public void showSubmitResult(boolean result) {//提交成功
        hideLoading();
        showToast("提交成功");
        // On true the caller gets result code 2; on false the homework report opens. The screen
        // closes in both cases.
        if (result){
           setResult(2);
        }else {
            startActivity(HomeworkReportActivity.newIntent(ListenTextActivity.this, homeworkDetail.getHomeworkId() ,true));
        }
        finish();
    }
}
