/*
 * Plays one question's downloaded audio on a detail page with a seek bar, 5-second skip buttons, a
 * loop toggle and a grid of speaker icons, each playing a time slice of the same file. Two
 * AudioPlayer instances share the file path and one listener. audioPlayer drives full playback and
 * the seek bar, while segmentPlayer plays slices through seekWithEnd. segmentMode records which
 * player the user last chose, currentIndex and currentTrumpet track the active icon, and
 * singleLoop with loopRestart restart full playback after it completes. Players are created when
 * the page becomes visible and released when it is hidden or torn down.
 */
package com.evrovo.yyb.book.grounding;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.grounding.adapter.TrumpetAdapter;
import com.evrovo.yyb.book.grounding.model.RectinfoBean;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 听材详情 fragment
 */
public class ListenerMaterialDetailFragment extends BaseFragment {
    private static final String TAG = ListenerMaterialDetailFragment.class.getSimpleName();
    private AudioPlayer audioPlayer, segmentPlayer;
    private TextView nowTimeText, totalTimeText, titleText;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private ImageButton backButton, playButton, speedButton, singleButton;
    private ImageView currentTrumpet;
    /**
     * Passes the question as a Serializable argument under "questionListBean", the key onCreate
     * reads back.
     */
    public static ListenerMaterialDetailFragment newInstance(UnitListBean.QuestionListBean questionListBean) {
        ListenerMaterialDetailFragment fragment = new ListenerMaterialDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("questionListBean", questionListBean);
        fragment.setArguments(args);
        return fragment;
    }

    private UnitListBean.QuestionListBean questionBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Left null when there are no arguments. Every later callback dereferences it, so the
            // fragment has to be built through newInstance.
            questionBean = (UnitListBean.QuestionListBean) getArguments().getSerializable("questionListBean");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listening_material;
    }

    @Override
    protected void initView(View view) {
        Log.d(TAG, "initViewsAndEvents------" + questionBean.getId());
        nowTimeText = (TextView) view.findViewById(R.id.tv_now_time);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        titleText = (TextView) view.findViewById(R.id.tv_toolbar_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        backButton = (ImageButton) view.findViewById(R.id.ib_back);
        playButton = (ImageButton) view.findViewById(R.id.ib_play);
        speedButton = (ImageButton) view.findViewById(R.id.ib_speed);
        singleButton = (ImageButton) view.findViewById(R.id.ib_single_play);
    }

    @Override
    protected void loadData() {
        Log.d(TAG, "onFirstUserVisible------" + questionBean.getId());
        titleText.setText(questionBean.getName());
        // Runs when the page is first shown: creates the players, routes the four buttons to
        // onClick and builds the icon grid.
        initPlayers();
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        setupTrumpets();
    }
    private TrumpetAdapter trumpetAdapter;
    private void setupTrumpets() {
        // The question's rect info is a JSON array. Each element becomes one icon whose start and
        // end times are strings in seconds.
        final List<RectinfoBean> rectInfos = JSON.parseArray(questionBean.getRectInfo(), RectinfoBean.class);
        trumpetAdapter = new TrumpetAdapter(rectInfos, getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(trumpetAdapter);
        trumpetAdapter.setOnTrumpetClickListener(new TrumpetAdapter.OnTrumpetClickListener() {
            @Override
            public void onTrumpetClick(ImageView view, int position) {
                // Taps are ignored while the page is hidden, because onInvisible sets both players
                // to null.
                if (audioPlayer == null || segmentPlayer == null) {
                    return;
                }
                // Choosing a slice pauses full playback and rewinds it to 0, so the next play tap
                // starts the full track from the beginning.
                segmentMode = true;

                RectinfoBean rectInfo = rectInfos.get(position);
                playButton.setBackgroundResource(R.drawable.play);
                audioPlayer.pause();
                resetProgress();

                if (currentIndex != position) {
                    //播放新的
                    String startTime = rectInfo.getStart();
                    // Converts seconds to whole milliseconds, truncating: "1.25" becomes 1250 and
                    // "3.0004" becomes 3000.
                    int startMil = (int) (Float.parseFloat(startTime) * 1000);
                    String endTime = rectInfo.getEnd();
                    int endMil = (int) (Float.parseFloat(endTime) * 1000);
                    segmentPlayer.seekWithEnd(startMil, endMil);
                    view.setImageResource(R.drawable.trumpet_play_anmilist);
                    AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
                    drawable.start();

                    if (currentIndex != -1) {
                        //有前一个播放的
                        View lastView = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                        if (lastView != null) {
                            TrumpetAdapter.TrumpetViewHolder viewHolder = (TrumpetAdapter.TrumpetViewHolder) recyclerView.getChildViewHolder(lastView);
                            viewHolder.trumpetImage.setImageResource(R.drawable.trumpet4);
                        }
                    }

                } else {
                    // Tapping the same icon again toggles it: pause if the slice is playing,
                    // otherwise replay the slice from its start.
                    if (segmentPlayer.isPlaying()) {
                        //暂停正在播放的
                        segmentPlayer.pause();
                        view.setImageResource(R.drawable.trumpet4);
                    } else {
                        //重新播放
                        String startTime = rectInfo.getStart();
                        int startMil = (int) (Float.parseFloat(startTime) * 1000);
                        String endTime = rectInfo.getEnd();
                        int endMil = (int) (Float.parseFloat(endTime) * 1000);
                        segmentPlayer.seekWithEnd(startMil, endMil);
                        view.setImageResource(R.drawable.trumpet_play_anmilist);
                        AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
                        drawable.start();
                    }
                }

                currentTrumpet = view;
                currentIndex = position;
            }
        });
    }

    @Override
    protected void onVisible() {
        Log.d(TAG, "onUserVisible------" + questionBean.getId());

        initPlayers();

    }

    private void initPlayers() {
        // Players are created only when missing, so the repeat call from onVisible keeps existing
        // ones. The duration label and seek listener are rebuilt on every call.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(App.getAppContext(), questionBean.getSaveFilePath(), audioListener, false);
        }

        if (segmentPlayer == null) {
            segmentPlayer = new AudioPlayer(App.getAppContext(), questionBean.getSaveFilePath(), audioListener, false);
        }

        // Duration in milliseconds formatted as minutes and seconds; for example 125000 ms shows
        // as 02:05.
        int totalTime = (int) audioPlayer.getDuration();
        date = new Date();
        date.setTime(totalTime);
        // "mm:ss" wraps at an hour, so 61 minutes shows as 01:00; the formatter uses UTC so the
        // device time zone does not shift the duration.
        simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        totalTimeText.setText(simpleDateFormat.format(date));

        //进度监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the label here; playback ticks update it through
                // onProgress.
                if (fromUser) {
                    date.setTime(progress);
                    nowTimeText.setText(simpleDateFormat.format(date));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once when the drag ends. Progress is in milliseconds, matching the range
                // set in onPrepared.
                int position = seekBar.getProgress();
                audioPlayer.seekTo(position);
            }
        });
    }

    @Override
    protected void onInvisible() {
        // Releases both players when the page leaves view and restores the icon, seek bar and play
        // button. By the time resetProgress runs, audioPlayer is already null, so only the views
        // are reset.
        Log.d(TAG, "onUserInvisible------" + questionBean.getId());
        if (audioPlayer != null) {
            if (currentTrumpet != null) {
                currentTrumpet.setImageResource(R.drawable.trumpet4);
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        if (segmentPlayer != null) {
            segmentPlayer.release();
            resetProgress();
            if (playButton != null) {
                playButton.setBackgroundResource(R.drawable.play);
            }
            segmentPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_play:
                // Ignored while the page is hidden and the players are null.
                if (audioPlayer == null || segmentPlayer == null) {
                    return;
                }
                // Leaving slice mode stops the slice and resumes full playback from where the last
                // slice tap rewound it, which is 0.
                if (segmentMode) {
                    if (currentTrumpet != null) {
                        currentTrumpet.setImageResource(R.drawable.trumpet4);
                    }
                    segmentMode = false;
                    segmentPlayer.pause();
                    playButton.setBackgroundResource(R.drawable.pause);
                    audioPlayer.play();
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.play);
                    audioPlayer.pause();
                } else {
                    //播放开始状态
                    playButton.setBackgroundResource(R.drawable.pause);
                    audioPlayer.play();
                }
                break;
            case R.id.ib_back:
                // Remaining time in milliseconds. At or past the end, back restarts from 0;
                // otherwise it rewinds 5000 ms, e.g. from 12000 to 7000, and moves the seek bar by
                // the same amount.
                int playSurplus = (int) (audioPlayer.getPreparedDuration() - audioPlayer.getPosition());
                if (playSurplus <= 0) {
                    //重播
                    audioPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    updateNowTime();
                } else {
                    //减少
                    audioPlayer.seekTo((int) audioPlayer.getPosition() - 5000);
                    seekBar.setProgress(seekBar.getProgress() - 5000);
                    updateNowTime();
                }
                break;
            case R.id.ib_speed:
                int playAddSurplus = (int) (audioPlayer.getPreparedDuration() - audioPlayer.getPosition());
                // With under 5000 ms left it jumps to the end. For example, a 60000 ms track at
                // 57000 has 3000 left and seeks to 60000. Otherwise it skips 5000 ms ahead.
                if (playAddSurplus < 5000) {
                    //播放完成
                    audioPlayer.seekTo((int) audioPlayer.getPreparedDuration());
                    seekBar.setProgress((int) audioPlayer.getPreparedDuration());
                } else {
                    //增加
                    audioPlayer.seekTo((int) audioPlayer.getPosition() + 5000);
                    seekBar.setProgress(seekBar.getProgress() + 5000);
                }
                updateNowTime();
                break;
            case R.id.ib_single_play:
                // Only flips the flag and its icon. onComplete and onSeekComplete read singleLoop
                // to decide whether playback restarts.
                if (singleLoop) {
                    //循环播放
                    singleButton.setBackgroundResource(R.drawable.single_play);
                    singleLoop = false;
                } else {
                    //非循环播放
                    singleButton.setBackgroundResource(R.drawable.circulation_play);
                    singleLoop = true;
                }
                break;
            default:
                break;
        }
    }

    private Date date;
    private SimpleDateFormat simpleDateFormat;

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView------" + questionBean.getId());
        super.onDestroyView();
    }

    //更新时间显示
    private void updateNowTime() {
        // Shows the full player's current position in milliseconds as mm:ss.
        date.setTime(audioPlayer.getPosition());
        nowTimeText.setText(String.valueOf(simpleDateFormat.format(date)));
    }

    /**
     * One listener serves both players, so these callbacks read audioPlayer directly whichever
     * player fired them.
     */
    NoOpAudioListener audioListener = new NoOpAudioListener() {
        @Override
        public void onPrepared(Object... extras) {
            // The seek bar range is the full track length in milliseconds.
            seekBar.setMax((int) audioPlayer.getDuration());
        }

        @Override
        public void onProgress(int percent, double currentSecond, Object... extras) {
            // audioPlayer is null once the page is hidden, so late ticks are dropped.
            if (audioPlayer != null) {
                seekBar.setProgress((int) audioPlayer.getPosition());
                updateNowTime();
            }
        }


        @Override
        public void onComplete(Object... extras) {
            //播放结束
            loopRestart = singleLoop && !segmentMode;
            // loopRestart must be set before resetProgress, because its seekTo(0) leads to
            // onSeekComplete, which replays only while loopRestart is set, looping is on and slice
            // mode is off.
            resetProgress();
            if (singleLoop && !segmentMode) {
                //循环播放
                playButton.setBackgroundResource(R.drawable.pause);
            } else {
                playButton.setBackgroundResource(R.drawable.play);
            }
            if (currentTrumpet != null) {
                currentTrumpet.setImageResource(R.drawable.trumpet4);
            }
        }

        @Override
        public void onSeekComplete(Object... extras) {
            if (loopRestart && singleLoop && !segmentMode) {
                loopRestart = false;
                // Waits 200 ms after the seek before replaying, blocking the thread that delivers
                // this callback for that time.
                SystemClock.sleep(200);
                audioPlayer.play();
            }
        }
    };
    private boolean singleLoop;
    private boolean loopRestart;
    /**
     * -1 means no icon has been played yet, so there is no previous icon to restore.
     */
    private int currentIndex = -1;
    private boolean segmentMode;

    //状态恢复

    private void resetProgress() {
        // Rewinds full playback to 0 and zeroes the seek bar and label. Each part is null-checked
        // because this runs from onInvisible and the icon handler, when the players or views may
        // already be gone.
        if (audioPlayer != null) {
            audioPlayer.seekTo(0);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (nowTimeText != null) {
            nowTimeText.setText("00:00");
        }
    }

    @Override
    protected void release() {
        Log.d(TAG, "DetoryViewAndThing------" + questionBean.getId());
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (segmentPlayer != null) {
            segmentPlayer.release();
            segmentPlayer = null;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause------" + questionBean.getId());
        super.onPause();
        if (audioPlayer != null) {
            if (currentTrumpet != null) {
                currentTrumpet.setImageResource(R.drawable.trumpet4);
            }
            audioPlayer.pause();
        }

        if (segmentPlayer != null) {
            if(playButton!=null){
                playButton.setBackgroundResource(R.drawable.play);
            }
            segmentPlayer.pause();
        }
    }

}
