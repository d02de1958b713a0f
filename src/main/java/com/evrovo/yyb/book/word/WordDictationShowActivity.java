/*
 * Shows the words of one unit and plays each word's audio, either from a file already saved under
 * the word file model's directory or after downloading it on demand. Row taps and the play button
 * both go through itemPlayListener.onPlay, which toggles or switches the player, or else starts a
 * download tagged with the row position. downloadListener and audioListener read that position
 * back from the task tag or player tag and update the row's status and playing flag.
 * playingPosition and autoPlay are shared by these paths: in auto-play, each finished word moves
 * to the next one a second later and wraps to the first. Homework mode shows the select-and-save
 * controls, and otherwise the play and start buttons appear once the list loads.
 */
package com.evrovo.yyb.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.WordDictationHomeworkSaveActivity;
import com.evrovo.yyb.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.book.word.model.WordDownloadModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.util.List;

/**
 * @ClsName WordDictationShowActivity
 * @Description 单词听写的单词展示
 */
public class WordDictationShowActivity extends BaseActivity {
    private static final String TAG = WordDictationShowActivity.class.getSimpleName();

    /**
     * 列表控件
     */
    private ListView listView;
    /**
     * Null until the word list loads. onPlay and the download and player callbacks all read and
     * refresh rows through it.
     */
    private WordDictationAdapter adapter;
    private Button chooseButton;
    private CheckBox selectAllCheckBox;
    private TextView numText;
    private LinearLayout homeworkLayout;
    private Button startButton;
    /**
     * Also handed to the test screen, and its size to the homework save screen as a string.
     */
    private List<WordDictationItem> items;
    private WordDictationListItem listItem;
    private WordDownloadModel fileModel; //文件model
    private ImageView playButton;
    private AudioPlayer audioPlayer;
    /**
     * Set by the play button and cleared by the start button. While true, onPlay scrolls the list
     * to the playing row and onComplete schedules the next row.
     */
    private boolean autoPlay = false; //是否自动播放

    private String bookId;//教材id
    private String moduleId;//模块id
    private String bookName;//课程名字
    private boolean isHomework; //是否是从作业页面来到此页面

    /**
     * 外部跳转此页面所需的intent
     */
    public static Intent newIntent(Context context, String bookId, String bookName,String moduleId, WordDictationListItem listItem, boolean isHomework) {
        // listItem must not be null: initData reads its name, id and quantity without a check.
        Intent intent = new Intent(context, WordDictationShowActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("item", listItem);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_dictation_show;
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        bookName = intent.getStringExtra("bookName");
        isHomework = intent.getBooleanExtra("isHomework", false);
        listItem = (WordDictationListItem) intent.getSerializableExtra("item");

        setToolbarTitle(listItem.getName());

        audioPlayer = new AudioPlayer(this, audioListener);
        playButton = (ImageView) findViewById(R.id.word_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning auto-play on resumes from the remembered row, or row 0 when nothing has
                // been chosen (playingPosition is -1). If audio is already playing, only the icon
                // and flag change. Turning it off pauses the player.
                autoPlay = !autoPlay;
                if(autoPlay){
                    playButton.setImageResource(R.drawable.icon_pause4);
                    if(!audioPlayer.isPlaying()){
                        if(playingPosition==-1){
                            itemPlayListener.onPlay(0);
                        }else{
                            itemPlayListener.onPlay(playingPosition);
                        }
                    }
                }else{
                    playButton.setImageResource(R.drawable.icon_play4);
                    audioPlayer.pause();
                }
            }
        });
        numText = (TextView) findViewById(R.id.word_num);
        numText.setText(listItem.getQuantity());
        listView = (ListView) findViewById(R.id.listView);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox);
        chooseButton = findButton(R.id.btn_choose);
        showEmptyView(listView, null);
        fileModel = new WordDownloadModel(this);

        // The checkbox changes only the label of the choose button. Its checked state is read
        // again when that button is pressed.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    chooseButton.setText("已选单词听写");
                }else {
                    chooseButton.setText("未选择");
                }
            }
        });
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked box opens the homework save screen, with the unit, book name and
                // word count. For 20 words it passes "20".
                if(selectAllCheckBox.isChecked()){
                    Intent intent = WordDictationHomeworkSaveActivity.createIntent(WordDictationShowActivity.this,listItem,bookName,items.size()+"");
                    startActivity(intent);
                }else{
                    showToast("请选择单词听写");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap takes the same path as the play button, so tapping the playing row
                // toggles pause and resume.
                itemPlayListener.onPlay(position);
            }
        });
        homeworkLayout = findLinearLayout(R.id.ll_homework);
        startButton = (Button) findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-play is switched off and playback paused before leaving, so the next screen
                // does not start with this screen's audio running.
                autoPlay = false;
                playButton.setImageResource(R.drawable.icon_play4);
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                // Module id "17" goes to the listening exercise screen with the unit id and name.
                // Every other module goes to the dictation test with the audio directory and the
                // word list.
                if ("17".equals(moduleId)) {
                    Intent intent = ListenExerciseShowActivity.makeIntent(WordDictationShowActivity.this, bookId, moduleId, listItem.getId(), listItem.getName());
                    startActivity(intent);
                } else {
                    Intent intent = WordDictationTestActivity.newIntent(WordDictationShowActivity.this, bookId, fileModel.filePath, listItem, items, false);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        AppUtils.showLoading(this);
        // The word file model is prepared before the request, because the success handler builds
        // local audio paths from its filePath.
        fileModel.prepareWordFile(bookId,moduleId,listItem.getId());

        HttpManager.getInstance().getApiService().getWordDetailList(listItem.getId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                AppUtils.dismissLoading();
                items = JSON.parseArray(model.obj.toString(),WordDictationItem.class);
                for (int i = 0; i < items.size(); i++) {
                    WordDictationItem item = items.get(i);
                    // The local path is filePath followed by the word id and suffix, so id 12 with
                    // suffix .mp3 ends in 12.mp3. onPlay and the download completion build the
                    // same string and must stay in step with this one.
                    String filePath = fileModel.filePath + item.getId() + item.getSuffix();
                    if (FileUtils.fileExists(filePath)) {
                        item.setSaveFilePath(filePath);
                    }
                }
                adapter = new WordDictationAdapter(WordDictationShowActivity.this, listView, items, itemPlayListener);
                listView.setAdapter(adapter);

                // In homework mode only the homework controls are shown, and the play and start
                // buttons stay in their layout state.
                if (isHomework) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                AppUtils.dismissLoading();
                CommonUtils.showShortToast(WordDictationShowActivity.this,model.msg);
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.dismissLoading();
                CommonUtils.showShortToast(WordDictationShowActivity.this,errorMessage);
            }
        });
    }

    /**
     * The row last chosen for playback, or -1 before any choice. It is set even when a download is
     * only starting, so the finished download can tell whether to play.
     */
    private int playingPosition = -1;
    private WordDictationAdapter.OnPlayClickListener itemPlayListener = new WordDictationAdapter.OnPlayClickListener() {
        @Override
        public void onPlay(int position) {
            // Three cases: a saved file plays, or toggles pause and resume when it is the same
            // row. A row that is not downloading (status other than 1) starts a download. A row
            // already downloading is ignored.
            WordDictationItem item = adapter.getWordItem(position);
            if(!TextUtils.isEmpty(item.getSaveFilePath())){
                if (playingPosition == position) {
                    //播放暂停播放的
                    if(audioPlayer.isPlaying()){
                        audioPlayer.pause();
                    }else{
                        audioPlayer.play();
                    }
                } else {
                    audioPlayer.setSource(item.getSaveFilePath());
                    // The row position goes into the player tags so each audioListener callback
                    // knows which row to refresh.
                    audioPlayer.setTags(new Object[]{position});
                    audioPlayer.play();
                }
                playingPosition = position;
            }else if(item.getDownLoadStatus()!=1){
                //准备开始下载音频
                playingPosition = position;
                // A row with no audio URL only shows a toast, although playingPosition has already
                // moved to it.
                if(!TextUtils.isEmpty(item.getAudioFile())){
                    // The download is saved at the same path the list load checks, and the row
                    // position is its tag for the listener callbacks.
                    String filePath = fileModel.filePath + item.getId() + item.getSuffix();
                    //这里设定tag为列表中的位置
                    FileDownloader.getImpl()
                            .create(item.getAudioFile())
                            .setListener(downloadListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(100)
                            .setPath(filePath)
                            .setTag(Integer.valueOf(position))
                            .start();
                }else{
                    showToast("音频不存在");
                }
            }
        }
    };

    /**
     * Keeps each row's download status: 1 while pending, -3 when complete, -1 on error and -2 when
     * paused. onPlay starts a new download for any status except 1, so failed and paused rows can
     * be retried by tapping again.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getWordItem(position);
            String filePath = fileModel.filePath + item.getId() + item.getSuffix();
            // Clears the stored download id and records the saved path, so later taps play the
            // file directly.
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);
            item.setSaveFilePath(filePath);
            adapter.setItem(position, item);
            adapter.refreshItem(position);
            //判断如果当前选中的位置就是下载完成的位置，则播放下载好的文件
            if (playingPosition == position) {
                audioPlayer.setSource(item.getSaveFilePath());
                audioPlayer.setTags(new Object[]{position});
                audioPlayer.play();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getWordItem(position);
            // Storing the task id and status 1 makes onPlay skip this row while the download is
            // pending.
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.setItem(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            // String.valueOf keeps the log call from receiving a null message.
            Log.e("DownLoad", String.valueOf(throwable.getMessage()));
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getWordItem(position);
            // Status -1 with a message marks the row failed, and onPlay will start a new download
            // on the next tap.
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");
            adapter.setItem(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable throwable, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getWordItem(position);
            item.setDownLoadStatus(-2);
            adapter.setItem(position, item);
            adapter.refreshItem(position);
        }
    };
    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onPause(Object... tags) {
            // Callbacks are ignored once the screen is finishing or when no tag is attached, so a
            // row is never looked up without a position.
            if (!WordDictationShowActivity.this.isFinishing()&&tags.length > 0) {
                int position = (int) tags[0];
                WordDictationItem item = adapter.getWordItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onPlay(Object... tags) {
            if (!WordDictationShowActivity.this.isFinishing()&&tags.length > 0) {
                int position = (int) tags[0];
                WordDictationItem item = adapter.getWordItem(position);
                item.setPlaying(true);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
                // In auto-play the list scrolls to keep the word being played in view.
                if(autoPlay){
                    listView.setSelection(position);
                }
            }
        }

        @Override
        public void onStop(Object... tags) {
            if (!WordDictationShowActivity.this.isFinishing()&&tags.length > 0) {
                int position = (int) tags[0];
                WordDictationItem item = adapter.getWordItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onError(int what, int extra, Object... tags) {

        }

        @Override
        public void onPrepared(Object... tags) {

        }

        @Override
        public void onProgress(int duration, double progress, Object... tags) {

        }

        @Override
        public void onComplete(Object... tags) {
            if (!WordDictationShowActivity.this.isFinishing()&&tags.length > 0) {
                final int position = (int) tags[0];
                WordDictationItem item = adapter.getWordItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
                // Advances only when the finished row is still the selected one, so a manual
                // switch during playback does not trigger a jump.
                if(autoPlay&&playingPosition==position){
                    // After the one-second delay, auto-play and the finishing state are checked
                    // again, because the user may have paused or left in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()&&autoPlay){
                                // With 5 rows, finishing position 3 plays 4, and finishing
                                // position 4 wraps to 0.
                                if(position<adapter.getCount()-1){
                                    itemPlayListener.onPlay(position+1);
                                }else{
                                    itemPlayListener.onPlay(0);
                                }
                            }
                        }
                    },1000);
                }
            }
        }

        @Override
        public void onSeekComplete(Object... tags) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every download started with this listener, so no callback reaches rows of a
        // destroyed screen.
        FileDownloader.getImpl().pause(downloadListener);

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Audio pauses when the screen leaves the foreground. The autoPlay flag is left as it was.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }
}
