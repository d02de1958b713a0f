/*
 * Shows the words of a finished dictation test and lets the user play each word's audio,
 * downloading the file first when no saved copy exists. createIntent packs the ids, the title and
 * the word list into the intent. initData reads them back and sets up the list, the download model
 * and the AudioPlayer. initListeners then triggers the point rule and attaches the adapter. Taps
 * on a row or its horn go to itemClickListener, which either plays or pauses the word, or starts a
 * FileDownloader task tagged with the row position. The download listener and the player callback
 * write status or playing flags into that item and rebind only its row. playingPosition is shared
 * between the tap handler and completed, so a finished download plays only if its row is still the
 * last one tapped.
 */
package com.evrovo.yyb.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDownloadModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.point.model.PointBaseView;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.Serializable;
import java.util.List;

public class WordDictationTestResultActivity extends BaseActivity<PointRulePresenter> implements PointBaseView {

    /**
     * 页面跳转
     */
    public static Intent createIntent(Context context, String bookId, String unitId, String title, List<WordDictationItem> copyDataList) {
        Intent intent = new Intent(context, WordDictationTestResultActivity.class);

        intent.putExtra("bookId", bookId);
        intent.putExtra("unitId", unitId);
        intent.putExtra("unitName", title);

        Bundle bundle = new Bundle();
        // The cast needs the caller's list to be Serializable, such as an ArrayList; any other
        // list type throws a ClassCastException here.
        bundle.putSerializable("copyDataList", (Serializable) copyDataList);
        intent.putExtras(bundle);

        return intent;
    }

    private String bookId;
    private String unitId;

    private ListView listView;
    private List<WordDictationItem> dataList;
    private WordDictationAdapter adapter;

    private WordDownloadModel dataModel;

    private AudioPlayer audioPlayer;
    /**
     * -1 means nothing has been tapped yet; afterwards it holds the last tapped row, whether that
     * tap played audio or started a download.
     */
    private int playingPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        unitId = intent.getStringExtra("unitId");

        String unitName = intent.getStringExtra("unitName");
        setToolbarTitle(unitName);

        // initListeners uses this presenter and the list read below, so it has to run after this
        // method.
        presenter = new PointRulePresenter(UserSession.getUid(), this);

        dataList = (List<WordDictationItem>) intent.getSerializableExtra("copyDataList");
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);//去掉分割线
        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(R.color.colorTranslucent);//设置点击时背景
        showEmptyView(listView, null);

        dataModel = new WordDownloadModel(this);
        audioPlayer = new AudioPlayer(this, playerListener);

        // A row tap does the same as a horn tap; the position i indexes the adapter's list
        // directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemClickListener.onPlay(i);
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter.triggerPointRule(PointRuleEnum.eFinishWordDictation);

        // Every playing flag is cleared before the adapter binds, so no row starts with the active
        // horn icon.
        for(int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setPlaying(false);
        }
        adapter = new WordDictationAdapter(this, listView, dataList, itemClickListener);
        listView.setAdapter(adapter);
    }

    private WordDictationAdapter.OnPlayClickListener itemClickListener = new WordDictationAdapter.OnPlayClickListener() {
        @Override
        public void onPlay(int position) {
            WordDictationItem wordItem = adapter.getWordItem(position);
            if(!TextUtils.isEmpty(wordItem.getSaveFilePath())){
                // Tapping the same row again toggles pause and play on the source already loaded.
                // Another row loads its file and tags the player with the position, so the player
                // callbacks can find the row.
                if(playingPosition == position) {
                    if(audioPlayer.isPlaying())
                        audioPlayer.pause();
                    else
                        audioPlayer.play();
                } else {
                    audioPlayer.setSource(wordItem.getSaveFilePath());
                    audioPlayer.setTags(position);
                    audioPlayer.play();
                }
                playingPosition = position;
            } else if(wordItem.getDownLoadStatus() != 1){ // 1: download in progress
                playingPosition = position;
                // With no audio URL nothing starts, but playingPosition has already moved to this
                // row.
                if (!TextUtils.isEmpty(wordItem.getAudioFile())) {
                    // The path joins the model's directory, the item id and the suffix. completed
                    // builds the same string again, so the two must stay in step.
                    String filePath = dataModel.filePath + wordItem.getId() + wordItem.getSuffix();
                    // The position tag lets every callback map the task back to its row. The
                    // identity encoding header asks the server for an uncompressed body, and
                    // progress callbacks are limited to 100.
                    FileDownloader.getImpl().create(wordItem.getAudioFile())
                            .setListener(downloadListener).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100)
                            .setPath(filePath).setTag(position).start();
                }
            }
        }
    };

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            // Storing the task id and status 1 makes further taps on this row be ignored and makes
            // the adapter show the in-progress note.
            int position = (int) baseDownloadTask.getTag();
            WordDictationItem itemModel = adapter.getWordItem(position);
            itemModel.setDownLoadId(baseDownloadTask.getId());
            itemModel.setDownLoadStatus(1);
            adapter.setItem(position, itemModel);
            adapter.refreshItem(position);
        }

        @Override
        protected void blockComplete(BaseDownloadTask baseDownloadTask) {

        }

        @Override
        protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask baseDownloadTask) {

        }

        @Override
        protected void completed(BaseDownloadTask baseDownloadTask) {
            int position = (int) baseDownloadTask.getTag();
            WordDictationItem itemModel = adapter.getWordItem(position);
            String filePath = dataModel.filePath + itemModel.getId() + itemModel.getSuffix();

            // Setting the saved path moves the row into the adapter's saved-file branch, so the -3
            // status no longer affects its display; the task id is reset to -1.
            itemModel.setDownLoadId(-1);
            itemModel.setDownLoadStatus(-3);
            itemModel.setSaveFilePath(filePath);

            adapter.setItem(position, itemModel);
            adapter.refreshItem(position);

            // Plays right away only if the user has not tapped another row since the download
            // started.
            if(playingPosition == position) {
                audioPlayer.setSource(itemModel.getSaveFilePath());
                audioPlayer.setTags(position);
                audioPlayer.play();
            }
        }

        @Override
        protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            int position = (int) baseDownloadTask.getTag();
            WordDictationItem itemModel = adapter.getWordItem(position);
            // Status -2 shows the horn again with no note, so tapping it starts the download over.
            itemModel.setDownLoadStatus(-2);
            adapter.setItem(position, itemModel);
            adapter.refreshItem(position);
        }

        @Override
        protected void error(BaseDownloadTask baseDownloadTask, Throwable e) {
            // Log.e rejects a null message, so the message is turned into a string first.
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            int position = (int) baseDownloadTask.getTag();
            WordDictationItem itemModel = adapter.getWordItem(position);
            itemModel.setDownLoadStatus(-1);
            // The adapter shows this message in the note only while the status is -1.
            itemModel.setMsg("下载失败");
            adapter.setItem(position, itemModel);
            adapter.refreshItem(position);
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

        }
    };

    private PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onPlay(Object... tags) {
            // Row updates are skipped once the activity is finishing, for example when onDestroy
            // stops the player.
            if(!isFinishing()) {
                if(tags.length > 0) {
                    // tags[0] is the position passed to setTags when the source was loaded.
                    int position = (Integer) tags[0];
                    WordDictationItem dataItem = adapter.getWordItem(position);
                    dataItem.setPlaying(true);
                    adapter.setItem(position, dataItem);
                    adapter.refreshItem(position);
                }
            }
        }

        @Override
        public void onPause(Object... tags) {
            if(!isFinishing()) {
                if(tags.length > 0) {
                    int position = (Integer) tags[0];
                    WordDictationItem dataItem = adapter.getWordItem(position);
                    dataItem.setPlaying(false);
                    adapter.setItem(position, dataItem);
                    adapter.refreshItem(position);
                }
            }
        }

        @Override
        public void onProgress(int currentPosition, double progress, Object... tags) {

        }

        @Override
        public void onPrepared(Object... tags) {

        }

        @Override
        public void onComplete(Object... tags) {
            if(!isFinishing()) {
                if(tags.length > 0) {
                    int position = (Integer) tags[0];
                    WordDictationItem dataItem = adapter.getWordItem(position);
                    // Clearing the flag on completion puts the normal horn icon back, the same as
                    // pause and stop do.
                    dataItem.setPlaying(false);
                    adapter.setItem(position, dataItem);
                    adapter.refreshItem(position);
                }
            }
        }

        @Override
        public void onStop(Object... tags) {
            if(!isFinishing()) {
                if(tags.length > 0) {
                    int position = (Integer) tags[0];
                    WordDictationItem dataItem = adapter.getWordItem(position);
                    dataItem.setPlaying(false);
                    adapter.setItem(position, dataItem);
                    adapter.refreshItem(position);
                }
            }

        }

        @Override
        public void onSeekComplete(Object... tags) {

        }

        @Override
        public void onError(int what, int extra, Object... tags) {

        }
    };

    @Override
    protected void onDestroy() {
        // Pauses every task that uses this listener, so download callbacks stop arriving once the
        // screen is torn down.
        FileDownloader.getImpl().pause(downloadListener);
        super.onDestroy();
        if(audioPlayer != null) {
            // The player is stopped before it is released.
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(audioPlayer != null) {
            // Audio pauses when the screen leaves the foreground; the onPause callback then resets
            // the row's icon.
            audioPlayer.pause();
        }
    }
}
