package com.evrovo.yyb.book.clickread.newclick;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.clickread.newclick.model.ClickReadBoxItem;
import com.evrovo.yyb.book.clickread.newclick.model.RectInfoItem;
import com.evrovo.yyb.book.clickread.newclick.view.ClickReadHost;
import com.evrovo.yyb.book.clickread.newclick.view.ClickReadSetDialog;
import com.evrovo.yyb.book.clickread.request.ClickReadPresenter;
import com.evrovo.yyb.book.clickread.request.ClickReadSubmitCallback;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.presenter.HomeworkSpeechPresenter;
import com.evrovo.yyb.book.homework.view.HomeworkSpeechView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.ScreenUtils;
import com.evrovo.yyb.framework.utils.ToastUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.widget.FragmentListAdapter;
import com.evrovo.yyb.message.AlertDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新版点读本
 */
public class ClickActivity extends BaseActivity<HomeworkSpeechPresenter> implements ClickReadSubmitCallback,
    ClickPageFragment.ClickListener, ClickReadHost, HomeworkSpeechView {
  ViewPager viewPager;

  String id, name, path;

  Spinner spinner;

  RectInfoItem rectInfo;

  private FloatingActionsMenu actionMenu;
  private FloatingActionButton continueButton;
  private FloatingActionButton repeatButton;
  private FloatingActionButton pauseButton;
  private FloatingActionButton stopButton;

  AudioPlayer audioPlayer;
  TextView pageIndexView;
  TextView pageTotalView;
  private ClickReadPresenter presenter;

  private ArrayList<Fragment> pageFragments = null;

  boolean handleSpinnerSelection = true;

  String mp3Path;

  float speed = 1.0f;
  boolean showTranslate = false;
  boolean showClickArea = false;
  private int currentPage = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.clickread_activity;
  }

  @Override
  protected void initData() {
    id = getIntent().getStringExtra("id");
    name = getIntent().getStringExtra("name");
    path = getIntent().getStringExtra("path");
    super.presenter = new HomeworkSpeechPresenter(ClickActivity.this);
    presenter = new ClickReadPresenter(getIntent().getStringExtra("bookId"), this);

    setToolbarTitle("课本点读");
    viewPager = (ViewPager) findView(R.id.view_pager);
    findView(R.id.back_btn).setOnClickListener(this);
    findView(R.id.set_btn).setOnClickListener(this);
    pageIndexView = findTextView(R.id.page_index);
    pageTotalView = findTextView(R.id.page_total);

    actionMenu = (FloatingActionsMenu) findView(R.id.actionmenu);
    continueButton = (FloatingActionButton) findView(R.id.btn_continue);
    repeatButton = (FloatingActionButton) findView(R.id.btn_repeat);
    stopButton = (FloatingActionButton) findView(R.id.btn_stop);
    pauseButton = (FloatingActionButton) findView(R.id.btn_pause);
    spinner = (Spinner) findView(R.id.spinner);

    continueButton.setOnClickListener(this);
    repeatButton.setOnClickListener(this);
    stopButton.setOnClickListener(this);
    pauseButton.setOnClickListener(this);

    showTranslate = ScreenUtils.getBoolean(ClickActivity.this, "show_translate", true);
    showClickArea = ScreenUtils.getBoolean(ClickActivity.this, "show_click_read_area", false);
    speed = ScreenUtils.getFloat(ClickActivity.this, "speed", 1.0f);
    highlightColor = R.drawable.box_orange;
  }



  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back_btn) {
      finish();
    } else if (v.getId() == R.id.set_btn) {
      ClickReadSetDialog.show(ClickActivity.this, speed, showTranslate, showClickArea,
          new ClickReadSetDialog.OnSaveListener() {
            @Override
            public void onSave(float speed, boolean showTranslate, boolean showClickArea) {
              // Each setting is stored and applied only when it actually changed.
              if (ClickActivity.this.speed != speed) {
                ClickActivity.this.speed = speed;
                ScreenUtils.putFloat(ClickActivity.this, "speed", ClickActivity.this.speed);
                applyPlaybackSpeed();
              }

              if (ClickActivity.this.showTranslate != showTranslate) {
                ClickActivity.this.showTranslate = showTranslate;
                ScreenUtils.putBoolean(ClickActivity.this, "show_translate",
                    ClickActivity.this.showTranslate);
              }

              if (ClickActivity.this.showClickArea != showClickArea) {
                ClickActivity.this.showClickArea = showClickArea;
                ScreenUtils.putBoolean(ClickActivity.this, "show_click_read_area",
                    ClickActivity.this.showClickArea);
                // Area visibility affects every page, so each fragment redraws its backgrounds,
                // not just the visible one.
                for (int i = 0; pageFragments != null && i < pageFragments.size(); i++) {
                  ((ClickPageFragment) pageFragments.get(i)).refreshAllBackgrounds();
                }
              }

            }
          });

    } else if (v.getId() == R.id.btn_continue) {
      actionMenu.collapse();
      actionMenu.setVisibility(View.GONE);
      pauseButton.setVisibility(View.VISIBLE);
      stopButton.setVisibility(View.VISIBLE);
      continuousPlay = true;
      if (!audioPlayer.isPlaying()) {
        // When nothing is playing, continuous play starts from the first box of the current page.
        // Otherwise it goes on from the current clip.
        List<ClickReadBoxItem> firstList = rectInfo.getGroupList(currentPage);
        if (firstList != null && firstList.size() > 0) {
          onBoxClick(firstList.get(0));
        }
      }
    } else if (v.getId() == R.id.btn_repeat) {
      // Repeat mode waits for two box taps to pick its range. Any playing audio is paused
      // meanwhile.
      showToast("请点击选择复读起始区域");
      audioPlayer.pause();
      actionMenu.collapse();
      actionMenu.setVisibility(View.GONE);
      stopButton.setVisibility(View.VISIBLE);
      repeatStart = -1;
      repeatEnd = -1;
      repeatMode = true;
    } else if (v.getId() == R.id.btn_stop) {
      audioPlayer.pause();
      actionMenu.setVisibility(View.VISIBLE);
      pauseButton.setVisibility(View.GONE);
      stopButton.setVisibility(View.GONE);
      // Clears the highlight on any range ends already picked, and resets them to -1 so the next
      // repeat starts fresh.
      if (repeatMode) {
        if (repeatStart != -1) {
          ClickReadBoxItem item = rectInfo.getRectInfo().get(repeatStart);
          item.setBgColor(0);
          ((ClickPageFragment) pageFragments.get(item.getGroup())).refreshBackground(item
              .getIndex());
          repeatStart = -1;
        }
        if (repeatEnd != -1) {
          ClickReadBoxItem item = rectInfo.getRectInfo().get(repeatEnd);
          item.setBgColor(0);
          ((ClickPageFragment) pageFragments.get(item.getGroup())).refreshBackground(item
              .getIndex());
          repeatEnd = -1;
        }
      }

      continuousPlay = false;
      repeatMode = false;
      // Collapses the box that was playing when stop was pressed.
      if (currentItem != null) {
        ((ClickPageFragment) pageFragments.get(currentItem.getGroup())).collapseItem();
      }
    } else if (v.getId() == R.id.btn_pause) {
      // Toggles playback and swaps the icon so it shows the action the next tap will take.
      if (audioPlayer.isPlaying()) {
        audioPlayer.pause();
        pauseButton.setIcon(R.drawable.icon_clickread_play);
      } else {
        audioPlayer.play();
        pauseButton.setIcon(R.drawable.icon_clickread_pause);
      }
    }
  }


  @Override
  protected void initListeners() {
    // Without a local rectInfo.json the layout is fetched from the server first. Otherwise the
    // content loads straight away.
    if (!FileUtils.exists(path + "/rectInfo.json")) {
      showLoading();
      presenter.loadRectInfo(id, true);
    } else {

      loadContent();
    }
  }


  private void loadContent() {
    try {
      // Parses the file only once. rectInfo may already be set.
      if (rectInfo == null) {
        File file = new File(path + "/rectInfo.json");
        if (file.exists()) {
          rectInfo = JSON.parseObject(ScreenUtils.readFile(file.getPath()), RectInfoItem.class);
        }
      }
      // A missing or unparsable layout ends the screen once the dialog is confirmed.
      if (rectInfo == null) {
        AlertDialog.show(ClickActivity.this, "", "配置文件不存在", new AlertDialog.ConfirmClickListener() {
          @Override
          public boolean onConfirm() {
            finish();
            return true;
          }
        });
        return;
      }
      // Strips a ".mp3" suffix and anything after it from the audio name. For example, "u1.mp3"
      // becomes path + "record/u1".
      if (rectInfo.getMp3Name().indexOf(".mp3") >= 0) {
        mp3Path =
            path + "record/"
                + rectInfo.getMp3Name().substring(0, rectInfo.getMp3Name().indexOf(".mp3"));
      } else {
        mp3Path = path + "record/" + rectInfo.getMp3Name();
      }
      audioPlayer = new AudioPlayer(ClickActivity.this, mp3Path, playerListener, false);
      pageFragments = new ArrayList<Fragment>();
      for (int i = 0; i < rectInfo.getImageList().size(); i++) {
        String imgName = rectInfo.getImageList().get(i);
        // An empty image name gets a page without an image, so page positions stay equal to the
        // box groups.
        if (TextUtils.isEmpty(imgName)) {
          pageFragments.add(
              ClickPageFragment.newInstance(path + "/bookimgs/", rectInfo.getGroupList(i)));
          continue;
        }
        // The fragment is given the image path without its ".jpg" extension.
        int index = imgName.indexOf(".jpg");
        ClickPageFragment pageFragment =
            ClickPageFragment.newInstance(
                (path + "/bookimgs/" + imgName.substring(0, index)),
            rectInfo.getGroupList(i));

        pageFragments.add(pageFragment);
      }

      viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), pageFragments));

      viewPager.addOnPageChangeListener(pageListener);
      // The first page gets no onPageSelected call, so it is marked visible here.
      pageFragments.get(0).setUserVisibleHint(true);
      // Keeps up to four pages on each side alive, so their boxes can be highlighted or refreshed
      // while off screen.
      viewPager.setOffscreenPageLimit(4);
      viewPager.setCurrentItem(currentPage);
      pageIndexView.setText(currentPage + 1 + "");
      pageTotalView.setText("/" + rectInfo.getImageList().size());
      SimpleAdapter chapterAdapter =
          new SimpleAdapter(this, rectInfo.getChapterTitleList(),
              R.layout.clickread_group_spinner_item, new String[] {"title"},
              new int[] {R.id.group_title});

      spinner.setAdapter(chapterAdapter);
      // The dropdown offset and popup background are only set on API levels above 16.
      if (android.os.Build.VERSION.SDK_INT > 16) {
        spinner.setDropDownVerticalOffset(ScreenUtils.dpToPx(ClickActivity.this, 50));
        spinner.setPopupBackgroundResource(R.color.transparent);
      }
      spinner.setOnItemSelectedListener(spinnerListener);
    } catch (IOException e) {
      ToastUtils.show(Log.getStackTraceString(e));
    }

  }

  private AdapterView.OnItemSelectedListener spinnerListener =
      new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      // While this flag is true, a user pick in the spinner jumps the pager to that chapter's
      // first page.
      if (handleSpinnerSelection) {
        int position = (Integer) ((Map) rectInfo.getChapterTitleList().get(arg2)).get("position");
        viewPager.setCurrentItem(position);
        return;
      }

      // A selection made by the code from a page change only re-arms the flag. It does not move
      // the pager back.
      handleSpinnerSelection = true;

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}
  };

  private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
      pageIndexView.setText((position + 1) + "");
      if (currentPage != -1) {
        // Only one page fragment is marked visible at a time.
        pageFragments.get(currentPage).setUserVisibleHint(false);
      }
      pageFragments.get(position).setUserVisibleHint(true);
      currentPage = position;
      List<ClickReadBoxItem> list = rectInfo.getGroupList(currentPage);
      // The spinner follows the chapter of the first box on the new page. Pages with no boxes
      // leave it unchanged.
      if (list != null && list.size() > 0) {
        ClickReadBoxItem box = list.get(0);
        int spinnerIndex = box.getSpinnerIndex();
        if (spinnerIndex != spinner.getSelectedItemPosition()) {
          // Clears the flag so the selection set just below is not treated as a user pick.
          handleSpinnerSelection = false;
          spinner.setSelection(spinnerIndex);
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
  };


  private ClickReadBoxItem currentItem;

  private boolean continuousPlay = false;

  private boolean repeatMode = false;
  private int repeatStart = -1;
  private int repeatEnd = -1;

  private int highlightColor;
  private boolean resetHighlight;

  private PlayerCallback playerListener = new PlayerCallback() {
    @Override
    public void onPrepared(Object... objects) { }
    @Override
    public void onPlay(Object... objects) { }
    @Override
    public void onProgress(int i, double v, Object... objects) { }
    @Override
    public void onPause(Object... objects) { }
    @Override
    public void onStop(Object... objects) { }
    @Override
    public void onSeekComplete(Object... objects) { }
    @Override
    public void onError(int what, int extra, Object... objects) { }
    @Override
    public void onComplete(Object... objects) {
      // On clip end the box collapses, its play count goes up, and the next box is chosen by mode.
      if (currentItem != null) {
        ((ClickPageFragment) pageFragments.get(currentItem.getGroup())).collapseItem();
        if (currentItem != null) {
          currentItem.setPlayedCount(currentItem.getPlayedCount() + 1);
          if (resetHighlight && currentItem.getBgColor() != 0) {
            currentItem.setBgColor(0);
            ((ClickPageFragment) pageFragments.get(currentItem.getGroup())).refreshBackground(
                currentItem.getIndex());
          }
        }
        // Positions index the flat box list across all pages, so continuous play can cross page
        // boundaries.
        int nextPosition = currentItem.getPosition() + 1;
        // Continuous play stops by itself after the last box in the book.
        if (continuousPlay && nextPosition < rectInfo.getRectInfo().size()) {
          onBoxClick(rectInfo.getRectInfo().get(nextPosition));
        }
        // Once playback passes the last box of the range, it wraps back to repeatStart and loops
        // until stop is pressed.
        if (repeatMode) {
          if (nextPosition > repeatEnd) {
            nextPosition = repeatStart;
          }
          onBoxClick(rectInfo.getRectInfo().get(nextPosition));
        }
      }
    }
  };

  @Override
  public void onBoxClick(ClickReadBoxItem item) {
    if (repeatMode) {
      // In repeat mode the first tap only marks and highlights the start box. It does not play
      // anything.
      if (repeatStart == -1) {
        showToast("请点击选择复读结束区域");
        repeatStart = item.getPosition();
        item.setBgColor(highlightColor);
        ((ClickPageFragment) pageFragments.get(item.getGroup())).refreshBackground(item.getIndex());
        return;
      } else if (repeatEnd == -1) {
        // The second tap closes the range. Playback then jumps to the first box of the range and
        // stays in repeat mode.
        repeatEnd = item.getPosition();
        if (repeatStart > repeatEnd) {
          // Swaps the two indices so the range always runs forward, whichever end was tapped
          // first. For example, start 7 and end 3 become start 3 and end 7.
          repeatStart = repeatStart ^ repeatEnd;
          repeatEnd = repeatStart ^ repeatEnd;
          repeatStart = repeatStart ^ repeatEnd;
        }
        pauseButton.setVisibility(View.VISIBLE);
        item.setBgColor(highlightColor);
        ((ClickPageFragment) pageFragments.get(item.getGroup())).refreshBackground(item.getIndex());
        onBoxClick(rectInfo.getRectInfo().get(repeatStart));

        return;
      }
    }

    // Pauses the previous clip and collapses its box first, so only one box is active at a time.
    if (audioPlayer.isPlaying()) {
      audioPlayer.pause();
      if (currentItem != null) {
        ((ClickPageFragment) pageFragments.get(currentItem.getGroup())).collapseItem();
      }
    }
    currentItem = item;
    // Turns the pager to the box's page when the box lies on another page, as in continuous or
    // repeat play.
    if (item.getGroup() != currentPage) {
      viewPager.setCurrentItem(item.getGroup());
    }

    // Box times are in seconds and the player takes milliseconds. For example, begin 2.5 and end
    // 4.0 play from 2500 to 4000.
    audioPlayer.seekWithEnd((int) (item.getBegin() * 1000), (int) (item.getEnd() * 1000));
    ((ClickPageFragment) pageFragments.get(currentItem.getGroup())).onBoxItemClick(currentItem);
  }



  @Override
  protected void onDestroy() {
    super.onDestroy();
    // audioPlayer stays null when the content never loaded.
    if (audioPlayer != null) {
      audioPlayer.stop();
      audioPlayer.release();
    }

  }

  @Override
  public void showSpeechList(List<HomeworkSpeechShowItem> list) {}

  @Override
  public void onRecordResult(String msgId, int mp3Duration, int totalWords, int score) {}

  @Override
  public void setSubmitState(boolean flag) {}

  @Override
  public void onRecordSaved(String path) {}

  @Override
  public boolean isShowTranslate() {
    return showTranslate;
  }

  @Override
  public boolean isShowClickArea() {
    return showClickArea;
  }

  /**
   * Changing the speed may rebuild the player with another engine. The new player loads the same
   * file and resumes at the old position only if it was playing. At speed 1.0 the ExoPlayer engine
   * is replaced. From API 23 on, other speeds also replace ExoPlayer. Below API 16 only a toast is
   * shown. On API 16 to 22, the Android engine is replaced by the player built with the true flag.
   */
  private void applyPlaybackSpeed() {
    if (audioPlayer == null) {
      return;
    }
    boolean playing = audioPlayer.isPlaying();
    audioPlayer.setSpeed(speed);
    if (speed == 1.0f) {
      if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
        audioPlayer.pause();
        // The position must be read before the old player is replaced.
        int playTime = (int) audioPlayer.getPosition();
        audioPlayer.stop();
        audioPlayer.release();
        audioPlayer = new AudioPlayer(ClickActivity.this, playerListener);
        audioPlayer.setSource(mp3Path);
        audioPlayer.setSpeed(speed);
        if (playing) {
          audioPlayer.seekWithEnd(playTime, 0);
        }
      }
    } else {
      if (android.os.Build.VERSION.SDK_INT < 16) {
        showToast("您的手机不支持调节速率！");
      } else if ( android.os.Build.VERSION.SDK_INT >= 23) {
        if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
          audioPlayer.pause();
          int playTime = (int) audioPlayer.getPosition();
          audioPlayer.stop();
          audioPlayer.release();
          audioPlayer = new AudioPlayer(ClickActivity.this, playerListener);
          audioPlayer.setSource(mp3Path);
          audioPlayer.setSpeed(speed);
        if (playing) {
            audioPlayer.seekWithEnd(playTime, 0);
          }
        }
      } else {
        if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eAndroidPlayer) {
          audioPlayer.pause();
          int playTime = (int) audioPlayer.getPosition();
          audioPlayer.stop();
          audioPlayer.release();
          audioPlayer = new AudioPlayer(ClickActivity.this, true, playerListener);
          audioPlayer.setSource(mp3Path);
          audioPlayer.setSpeed(speed);
          if (playing) {
            audioPlayer.seekWithEnd(playTime, 0);
          }
        }
      }
    }

  }

  @Override
  public void onError(HttpErrorItem errorItem) {
    // Forces portrait before showing the error dialog.
    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    AlertDialog.show(ClickActivity.this, "配置文件不存在，请重新下载！",
        errorItem.getMsg(), new AlertDialog.ConfirmClickListener() {

      @Override
      public boolean onConfirm() {
        // Deleting the book folder removes rectInfo.json, so the next open requests the layout
        // again.
        FileUtils.delete(path);
        setResult(Activity.RESULT_OK);
        finish();
        return true;
      }
    });
  }

  @Override
  public void onSubmitSuccess(String id, String rect) {
    rectInfo = JSON.parseObject(rect, RectInfoItem.class);
    loadContent();
  }


}
