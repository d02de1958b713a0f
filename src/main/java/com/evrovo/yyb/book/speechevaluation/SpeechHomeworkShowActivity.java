/*
 * Shows a student's spoken-evaluation homework as a list that can be played back. initData reads
 * the report from the intent, prepares the RecyclerView, audio player and download listener.
 * initListeners then loads the unit's lines from the server, and the presenter fetches the
 * student's recordings. showSpeechItems merges those recordings into the lines by id before
 * building the adapter. Taps choose the row in playingPosition and togglePlayback starts, pauses
 * or resumes the player. The player and download callbacks push play state and progress back into
 * the adapter.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechHomeworkShowActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView {

    /**
     * The report travels as a Parcelable under "item"; initData reads it back under the same key,
     * so both must change together.
     */
    public static Intent createIntent(Context context,HomeworkReportItem item){
        Intent intent = new Intent(context,SpeechHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item",item);
        intent.putExtras(bundle);
        return intent;
    }

    private HomeworkReportItem homeworkReport;

    private MyRecyclerView recyclerView;

    /**
     * Filled only after the server call in initListeners; showSpeechItems and showEvaluationItems
     * both read it, so neither may run before it is set.
     */
    private List<SpeechEvaluationDetailItem> evaluationItems;

    private SpeechHomeworkAdapter adapter;

    private AudioPlayer audioPlayer;

    /**
     * Position of the row last tapped for playback, or -1 before any tap.
     */
    private int playingPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    /**
     * Ids of download tasks this screen follows; the failure callback ignores tasks not listed
     * here and onDestroy pauses those still registered.
     */
    private List<Integer> downloadIds = new ArrayList<>();

    @Override
    protected void initData() {
        setToolbarTitle("作业详情");

        // Uses the same "item" key that createIntent writes.
        homeworkReport = getIntent().getParcelableExtra("item");

        presenter = new SpeechShowPresenter(this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        recyclerView.setItemAnimator(null);

        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));

        showEmptyView(recyclerView,findLinearLayout(R.id.recyclerview_box));

        audioPlayer = new AudioPlayer(this,audioListener);

        // Registered here and removed in onDestroy, so callbacks stop once the screen is gone.
        DownloadManager.getInstance().addListener(downloadListener);

        showEmptyView(recyclerView,"该生未进行口语评测！",null);


    }




    @Override
    protected void initListeners() {
        // Without a resource id there is nothing to fetch, so an empty list is shown at once and
        // no request is made.
        if(TextUtils.isEmpty(homeworkReport.getResourceId())){
            evaluationItems = new ArrayList<>();
            showEvaluationItems();
        }else{
            showLoading();
            HttpManager.getInstance().getApiService().getOralUnitDetails(homeworkReport.getResourceId()).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    hideLoading();
                    // The response body is parsed as a JSON array of detail items; a null result,
                    // or a missing record id, falls through to an empty list.
                    evaluationItems = JSON.parseArray(model.obj.toString(), SpeechEvaluationDetailItem.class);

                    if(evaluationItems != null && !TextUtils.isEmpty(homeworkReport.getRecordId())) {
                        // The list is shown later, from showSpeechItems, once the presenter
                        // returns the recordings to merge.
                        presenter.loadSpeechShows(homeworkReport.getRecordId());
                    }else{
                        evaluationItems = new ArrayList<>();
                        showEvaluationItems();
                    }

                }

                @Override
                public void onBizError(BaseCallModel model) {
                    hideLoading();
                    showToast(model.msg);
                }

                @Override
                public void onError(String msg) {
                    hideLoading();
                    showToast(msg);
                }
            });
        }


    }

    /**
     * Builds a fresh adapter on every call, so any play state held by an earlier adapter is
     * dropped.
     */
    private void showEvaluationItems(){

        adapter  = new SpeechHomeworkAdapter(this,evaluationItems);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // If a row was chosen before and the adapter no longer reports it as playing, the
                // adapter's play state is cleared before the new row is chosen.
                if (playingPosition != -1 && playingPosition != adapter.getPlayingPosition()) {
                    adapter.setPlaying(-1, 0, 0);
                }

                playingPosition = position;
                togglePlayback();
            }
        });

        recyclerView.setAdapter(adapter);
    }


    /**
     * Rows without an evaluation path are ignored; a different path loads and starts the new file,
     * while the same path pauses when playing and resumes otherwise.
     */
    private void togglePlayback(){
        if(adapter == null)return;

        SpeechEvaluationDetailItem item = adapter.getItem(playingPosition);

        if(item == null ){
            return;
        }else if(TextUtils.isEmpty(item.getEvaluationPath())){
            return;
        }

        // The third argument to setPlaying is a play-state code; 2 is set here before a new
        // file starts, 1 on play and 0 on pause.
        if(!audioPlayer.getSource().equals(item.getEvaluationPath())){

            adapter.setPlaying(playingPosition,0,2);
            audioPlayer.setSource( item.getEvaluationPath());
            audioPlayer.play();

            return;
        }


        if(audioPlayer.isPlaying()){
            audioPlayer.pause();
        }else{
            audioPlayer.play();
        }

    }


    @Override
    public void showProgress(String fullPath, int uploadCount, int totalCount, int percent) {

    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> list) {
        Map<String,HomeworkSpeechShowItem> map = new HashMap<>();

        for(int i = 0 ; i < list.size(); i++){
            HomeworkSpeechShowItem item = list.get(i);
            map.put(item.getChlunitDetailId(),item);
        }

        for(int i = 0; i < evaluationItems.size(); i++){
            SpeechEvaluationDetailItem item = evaluationItems.get(i);

            if(map.containsKey(item.getId())){
                HomeworkSpeechShowItem homeworkSpeechShowItem = map.get(item.getId());

                SpokenInfo spokenInfo = new SpokenInfo();
                spokenInfo.setScore(homeworkSpeechShowItem.getScore());
                spokenInfo.setSpeakFilePath(homeworkSpeechShowItem.getMp3File());
                // The mp3 path goes both into the spoken info and into the item's evaluation path,
                // which is the path togglePlayback plays.
                item.setEvaluationPath(homeworkSpeechShowItem.getMp3File());

                item.setSpokenInfo(spokenInfo);
            }
        }

        showEvaluationItems();

    }

    @Override
    public void showSubmitResult(boolean success) {

    }

    @Override
    public void showMessage(String msg) {

    }

    PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }

        @Override
        public void onPause(Object... objects) {
            // Keeps the current row and progress and only changes the state code, so the highlight
            // stays on the paused row.
            adapter.setPlaying(adapter.getPlayingPosition(), adapter.getPlayingProgress(), 0);
        }

        @Override
        public void onPlay(Object... objects) {
            adapter.setPlaying(adapter.getPlayingPosition(), adapter.getPlayingProgress(), 1);
        }

        @Override
        public void onProgress(int i, double v, Object... objects) {
            if(adapter != null) {
                // The fraction v becomes a percentage, so 0.42 gives 42, for the row the adapter
                // already reports as playing.
                adapter.setPlaying(adapter.getPlayingPosition(), (int) (v * 100), 0);
            }
        }

        @Override
        public void onComplete(Object... objects) {
            // Finishing or stopping clears the playing row, so no row stays highlighted.
            adapter.setPlaying(-1,0,0);
        }

        @Override
        public void onStop(Object... objects) {
            if(adapter != null) {
                adapter.setPlaying(-1, 0, 0);
            }
        }
    };


    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int i) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int i) {

            // The task's tag holds the row position it was started for; tasks not in downloadIds
            // are skipped before the tag is read.
            if (task == null || !downloadIds.contains( task.getId()))return;

            int position = (Integer) task.getTag();

            // Drops positions outside the current adapter, such as a tag left from an older list.
            if(adapter == null || position < 0 || position >= adapter.getItemCount())return;

            // i is the download task's status code
            switch (i) {
                case -3:
                    // Only for the row still chosen is playback retried through togglePlayback;
                    // other rows are left alone.
                    if(playingPosition == position) {
                        togglePlayback();
                    }
                    break;
                // These codes only redraw the affected row.
                case -2:
                    adapter.notifyItemChanged(position);
                    break;
                case -1:
                    adapter.notifyItemChanged(position);
                    break;
                case 0:
                case 1:
                case 2:
                case 6:
                    adapter.notifyItemChanged(position);
                    break;
                case 3:
                    // Progress is task.getSoFarBytes() divided by task.getTotalBytes(); for 512 and 2048 that gives 0.25,
                    // shown as 25.
                    double progress = ((double) task.getSoFarBytes()) / task.getTotalBytes();
                    adapter.setDownloadProgress(position, (int) (progress * 100));
                    break;
                default:
                    break;
            }

        }


    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(audioPlayer != null) audioPlayer.release();

        // Cleanup errors are caught and ignored so the destroy path does not throw.
        try {
            for (int i = 0; i < downloadIds.size(); i++) {
                if (DownloadManager.getInstance().getTasks().containsKey(downloadIds.get(i))) {
                    DownloadManager.getInstance().getTasks().get(downloadIds.get(i)).pause();
                }
            }
        DownloadManager.getInstance().removeListener(downloadListener);
        }catch (Exception e){
        }
    }
}
