/*
 * Gives subclasses shared screen helpers (toast, progress and error dialogs), an audio player
 * whose callbacks it receives, a lazily built HTTP client, a pay-success broadcast hook and speech
 * scoring. Scoring uses one of two back ends chosen by enginetype: a SpeechEvaluator that records
 * and scores by itself, or an AIRecorder whose engine initAiEngine prepares on a background task.
 * startEngine stores the reference text, starts the chosen back end and starts a countdown sized
 * to the text; stopEngine, or the end of the countdown, stops it. Volume, results and errors from
 * both back ends go through messageHandler and become AiEngineCallback calls.
 */
package com.velvalix.booksdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tint.manager.TintManager;
import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.android.AIRecorder;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.bean.ChiShengResult;
import com.velvalix.booksdk.event.Sentence;
import com.velvalix.booksdk.event.Word;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.tool.XmlResultParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RJAbsActivity extends AppCompatActivity implements AudioPlayer.Callback {
    /**
     * What codes handled by messageCallback: MSG_VOLUME carries the level in arg1, MSG_STOP
     * carries a result in obj, MSG_ERR carries an error text in obj.
     */
    private static final int MSG_VOLUME = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ERR = 2;

    private static final String TAG = "RJAbsActivity";
    private static final String appKey = "YOUR_APP_KEY";
    private static final String secretKey = "YOUR_SECRET_KEY";
    private Handler messageHandler;
    private AudioPlayer player;

    private AlertDialog progressDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
     * exists; the filter admits only the pay-success action, which is passed on to paySuccess.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("namibox.booksdk.action.PAY_SUCCESS")) {
                paySuccess(intent);
            }
        }
    };

    /**
     * Hook for subclasses, empty here; it runs with the broadcast intent each time the pay-success
     * action arrives.
     */
    protected void paySuccess(Intent intent){

    }

    protected int themeColor;
    protected TintManager tintManager;

    public void toast(String msg){
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Centres the toast on both axes instead of using the default position.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }


    /**
     * Reuses the dialog while it is showing and only swaps its text, so repeated calls never stack
     * several dialogs; otherwise it builds a new one that cannot be cancelled and fills the
     * message view from the custom layout.
     */
    public void showProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.layout_book_progress_dialog).setCancelable(false).show();
            TextView messageView = (TextView) progressDialog.getWindow().findViewById(R.id.message);
            messageView.setText(message);
        }
    }

    public void updateProgress(String message) {
        // Changes the text whenever a dialog object exists, even if it is not showing; it does
        // nothing before the first showProgress or after hideProgress.
        if (progressDialog != null) {
            TextView messageView = (TextView) progressDialog.getWindow().findViewById(R.id.message);
            messageView.setText(message);
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Clearing the reference makes the next showProgress build a fresh dialog rather than
            // reuse a dismissed one.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the single button; with finishOnClose
     * true that button also closes this activity.
     */
    public void showErrorDialog(String errorMsg, final boolean finishOnClose) {
        new AlertDialog.Builder(this)
                .setTitle("错误")
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnClose) {
                            RJAbsActivity.this.finish();
                        }
                    }
                })
                .create()
                .show();

    }

    /**
     * Unlike showErrorDialog, this dialog can be cancelled and its button only dismisses it.
     */
    public void showDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is created only when none exists, and this activity becomes its callback
        // receiver for the play and buffer events below.
        if (player == null) {
            player = new AudioPlayer(this, BookSdkManager.getInstance().getCacheDir());
            player.setCallback(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("namibox.booksdk.action.PAY_SUCCESS");
        registerReceiver(receiver, filter);

        // A Handler built without a Looper binds to the current thread's looper, so the callbacks
        // in messageCallback run on the thread that called onCreate.
        messageHandler = new Handler(messageCallback);

        //科大讯飞
        mIse = SpeechEvaluator.createEvaluator(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the player, timer, recorder and evaluator are
        // then stopped so none keeps recording, playing or calling back after the activity is
        // gone.
        unregisterReceiver(receiver);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (aiRecorder != null) {
            aiRecorder.stop();
        }
        if (mIse != null) {
            mIse.cancel();
            mIse.destroy();
        }

    }

    public AudioPlayer getAudioPlayer() {
        return player;
    }


    /**
     * Toggles playback: playing becomes paused, paused resumes, and any other state, including a
     * missing player, goes to the repeatPlay hook.
     */
    protected void playPause() {
        if (player != null && player.getPlayState() == AudioPlayer.PLAYSTATE_PLAYING) {
            player.pause();
        } else if (player != null && player.getPlayState() == AudioPlayer.PLAYSTATE_PAUSED) {
            player.resume();
        } else {
            repeatPlay();
        }
    }

    /**
     * Empty by default; subclasses define how playback starts again from scratch.
     */
    protected void repeatPlay(){

    }

    @Override
    public void bufferUpdate(int percent) {

    }

    public float currentTime;
    @Override
    public void playUpdate(int position, int duration) {
        // Turns the position into seconds by dividing by 1000, e.g. 2500 becomes 2.5.
        currentTime = (float) (position * 1.0 / 1000);

    }

    @Override
    public void playComplete() {
        Logger.i("playComplete");
    }

    @Override
    public void playError(String error) {
        Logger.e("playError: " + error);
        toast(error);
    }

    @Override
    public void focusChange(boolean hasFocus) {

    }

    @Override
    public void playStateChange(int state) {

    }

    private OkHttpClient okHttpClient;

    public String getUserAgent() {
        return RJUtils.getUserAgent(this);
    }

    /**
     * Built on the first call and reused by later calls.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = NetUtils.getOkHttpClient(this);
        }
        return okHttpClient;
    }


    /**
     * Both overloads hand the request to RJUtils with this activity as the context.
     */
    public void openView(String url, String title, float orientation, String shareUrl, String charge_status, String book, int chapter_id, int chapter_no) {
        RJUtils.openView(this, url, title, orientation, shareUrl, charge_status, chapter_id, chapter_no);
    }

    public void openView(String url) {
        RJUtils.openView(this, url);
    }


    private AiEngineCallback aiEngineCallback;

    /**
     * The receiver of every scoring event; when it is null, the timer ticks, results and errors
     * are dropped.
     */
    public void setAiEngineCallback(AiEngineCallback aiEngineCallback) {
        this.aiEngineCallback = aiEngineCallback;
    }

    /**
     * Picks the back end for the next startEngine: "online_xf" uses the SpeechEvaluator, any other
     * value uses the AIRecorder path; MSG_ERR handling can reset it to "offline_cs".
     */
    protected void setEnginetype(String enginetype) {
        this.enginetype = enginetype;
    }

    /**
     * Recording time in milliseconds: 600 per whitespace-separated word plus 2000. "hello world"
     * gives 2 words and 3200; an empty or blank text still splits into one token and gives 2600.
     */
    private static long calTextLength(String text) {
        return 600 * text.trim().split("\\s+").length + 2000;
    }

    private String refText;
    private String wavPath;
    private TextLengthTimer timer;
    private boolean canceled;

    /**
     * Countdown that reports progress every interval and stops the engine when time runs out;
     * duration keeps the starting total so each tick can report both total and remaining time.
     */
    private class TextLengthTimer extends CountDownTimer {

        private long duration;

        TextLengthTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.duration = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (aiEngineCallback != null) {
                aiEngineCallback.onTimeTick(duration, millisUntilFinished);
            }
        }

        /**
         * Reaching the end works like a manual stop, so callers get onStopped whether the user or
         * the timer ended the recording.
         */
        @Override
        public void onFinish() {
            stopEngine();
        }
    }

    private boolean chishengEngineInited;

    /**
     * The flag is set only in onPostExecute, after the background work has finished and the engine
     * handle and serial number are assigned.
     */
    protected void initAiEngine() {
        if (!chishengEngineInited) {
            new EngineInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs the slow engine setup off the main thread: it extracts the resource archive and
     * provision file, builds the JSON config from the keys, the provision path and the word and
     * sentence resource files under resPath/bin, creates the engine handle and registers the
     * device for a serial number.
     */
    private class EngineInitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            byte[] deviceId = new byte[1024];
            Log.d(TAG, "deviceId: " + new String(deviceId).trim());

            String resPath = AIEngineHelper.extractResourceOnce(getApplicationContext(), "aiengine.resource.zip", true);

            String provisionPath = AIEngineHelper.extractResourceOnce(getApplicationContext(), "aiengine.provision", false);
            Log.d(TAG, "provisionPath: " + provisionPath);

            String cfg = String.format(
                    "{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"server\": \"ws://cloud.chivox.com:8080\",\"serverList\":\"\"},\"native\": {\"en.word.score\":{\"res\": \"%s\"},\"en.sent.score\": {\"res\": \"%s\"}}}",
                    appKey, secretKey,
                    provisionPath,
                    new File(resPath, "bin/eng.wrd.plp.simp.mb.0.1").getAbsolutePath(),
                    new File(resPath, "bin/eng.snt.plp.simp.mb.0.1").getAbsolutePath()
            );
            engine = AIEngine.aiengine_new(cfg, getApplicationContext());
            Log.d(TAG, "aiengine: " + engine);

            // The serial number stored here is sent with every recording request built in
            // recorderCallback.onStarted.
            serialNumber = AIEngineHelper.registerDeviceOnce(getApplicationContext(), appKey, secretKey, engine);
            Log.d(TAG, "serialNumber: " + serialNumber);


            return null;
        }

        /**
         * onPostExecute runs on the main thread, so the flag and onInitialized are set and called
         * there rather than in the worker.
         */
        @Override
        protected void onPostExecute(Void o) {
            chishengEngineInited = true;
            if (aiEngineCallback != null) {
                aiEngineCallback.onInitialized();
            }
        }
    }

    //科大讯飞的一些东西
    // 评测对象
    private SpeechEvaluator mIse;

    /**
     * Must run after startEngine has set wavPath, because the recording target path is read from
     * that field at this point.
     */
    private void setParams() {
        // 设置评测语言
        mIse.setParameter("language", "en_us");
        // 设置评测题型
        mIse.setParameter("category", "read_sentence");
        // 设置结果等级
        mIse.setParameter("result_level", "complete");
        // 设置语音前端点
        mIse.setParameter("vad_bos", "2000");
        // 设置语音后端点
        mIse.setParameter("vad_eos", "2000");
        // 设置超时
        mIse.setParameter("timeout", "3000");
        // 设置音频格式
        mIse.setParameter("audio_format", "wav");
        // 将录音保存到指定文件位置
        mIse.setParameter("ise_audio_path",
                wavPath);
        // 设置字符编码
        mIse.setParameter("text_encoding", "utf-8");
    }

    /**
     * Tested in recorderCallback: a value other than 0 turns the recorder's stop into an error
     * report; it stays 0 unless assigned.
     */
    private int engineStartResult;
    private AIRecorder aiRecorder = null;
    private String enginetype = "offline_cs";

    /**
     * Stores refText and a per-item recording path first, because setParams and recorderCallback
     * read those fields; e.g. type "word" and id 5 give record_word_5 in the cache dir. Then it
     * starts the chosen back end and a new countdown.
     */
    protected void startEngine(final String text, String type, int id) {
        Logger.d("startEngine");
        refText = text;
        wavPath = new File(getCacheDir(), "record_" + type + "_" + id).getAbsolutePath();

        if (enginetype.equals("online_xf")) {
            //讯飞
            setParams();
            mIse.startEvaluating(refText, null, mEvaluatorListener);
        } else {
            //驰声，开始录音
            if (aiRecorder == null) {
                aiRecorder = new AIRecorder();
            }
            aiRecorder.start(wavPath, recorderCallback);
        }

        // Any earlier countdown is cancelled first so only one timer can call stopEngine or send
        // ticks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Ticks every 100 ms over the length from calTextLength for this text.
        timer = new TextLengthTimer(calTextLength(refText), 100);
        timer.start();
        canceled = false;
    }

    /**
     * Stops both back ends if active, notifies the callback and drops the timer; calling it twice
     * cancels nothing more but calls onStopped again.
     */
    protected void stopEngine() {
        Logger.d("stopEngine");
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        if (aiRecorder != null) {
            aiRecorder.stop();
        }
        if (aiEngineCallback != null) {
            aiEngineCallback.onStopped();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Recorder events for the non-evaluator path: onStarted builds the scoring request, onStopped
     * and onError report failures through messageHandler.
     */
    private AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            JSONObject json = new JSONObject();
            try {
                JSONObject app = new JSONObject();
                app.put("userId", "YOUR_USER_ID");

                JSONObject audio = new JSONObject();
                audio.put("audioType", "wav");
                audio.put("channel", 1);
                audio.put("sampleRate", 16000);
                audio.put("sampleBytes", 2);

                JSONObject request = new JSONObject();
                request.put("coreType", "en.sent.score");
                request.put("refText", refText);
                request.put("rank", 100);
                request.put("precision", 0.5);

                // Only "online_cs" asks for cloud scoring; every other engine type on this path
                // asks for native scoring.
                json.put("coreProvideType", enginetype.equals("online_cs") ? "cloud" : "native");
                json.put("serialNumber", serialNumber);
                json.put("app", app);
                json.put("audio", audio);
                json.put("request", request);

                //add 波形
                json.put("soundIntensityEnable", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String param = json.toString();
            Log.d(TAG, "param: " + param);


            Log.d(TAG, "engine start: " + engineStartResult);
        }

        @Override
        public void onData(byte[] data, int size) {

        }

        @Override
        public void onStopped() {
            // A nonzero start result is reported as an error and the directory from
            // AIEngineHelper.getFilesDir is deleted.
            if (engineStartResult != 0) {
                Message msg = messageHandler.obtainMessage(MSG_ERR);
                msg.obj = "引擎启动失败(" + engineStartResult + ")";
                messageHandler.sendMessage(msg);
                RJUtils.deleteDir(AIEngineHelper.getFilesDir(getApplicationContext()));
            }
        }

        @Override
        public void onError(String error) {
            // Every recorder error becomes the same fixed message, with the recorder's own text
            // dropped.
            Message msg = messageHandler.obtainMessage(MSG_ERR);
            msg.obj = "录音失败，请检测系统录音是否被占用并重启APP";
            messageHandler.sendMessage(msg);
        }
    };

    private String serialNumber = "";
    private long engine;
    /**
     * Turns posted messages into AiEngineCallback calls on the handler's thread; it returns true
     * for the three known codes and false otherwise.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VOLUME:
                    int volume = msg.arg1;
                    if (aiEngineCallback != null) {
                        aiEngineCallback.onVolume(volume);
                    }
                    return true;
                case MSG_STOP:
                    if (aiEngineCallback != null) {
                        // When canceled is set, the result is dropped and only onCanceled is
                        // called.
                        if (canceled) {
                            aiEngineCallback.onCanceled();
                        } else {
                            // A parsed evaluator Result is scaled by 20 and truncated, e.g. a
                            // total of 4.5 becomes "90"; any other obj is read as a JSON string
                            // instead.
                            if (msg.obj instanceof com.velvalix.booksdk.event.Result) {
                                com.velvalix.booksdk.event.Result result = (com.velvalix.booksdk.event.Result) msg.obj;
                                String score = String.valueOf(Float.valueOf(result.total_score * 20).intValue());
                                List<String> wordList = new ArrayList<>();
                                List<String> scoreList = new ArrayList<>();
                                if (result.sentences != null) {
                                    for (Sentence sentence : result.sentences) {
                                        if (sentence.words != null) {
                                            for (Word word : sentence.words) {
                                                // Entries named "sil", "silv" and "fil" are left
                                                // out, so wordList and scoreList hold only the other
                                                // words, paired by index.
                                                if (!word.content.equals("sil") && !word.content.equals("silv") && !word.content.equals("fil")) {
                                                    String wordScore = String.valueOf(Float.valueOf(word.total_score * 20).intValue());
                                                    wordList.add(word.content);
                                                    scoreList.add(wordScore);
                                                }
                                            }
                                        }
                                    }
                                }

                                aiEngineCallback.onScoreResult(score, wordList, scoreList, wavPath, null);
                            } else {
                                String serverResult = (String) msg.obj;
                                Logger.e("s=" + serverResult);
                                ChiShengResult chiShengResult = RJUtils.parseJsonString(serverResult,
                                        ChiShengResult.class);
                                // The JSON form uses overall and per-word scores as given, without
                                // scaling; unparseable input or a missing result is reported as a
                                // server error with an empty message.
                                if (chiShengResult != null && chiShengResult.result != null) {
                                    String serverScore = String.valueOf(chiShengResult.result.overall);
                                    List<String> wordList = new ArrayList<>();
                                    List<String> scoreList = new ArrayList<>();
                                    if (chiShengResult.result.details != null && !chiShengResult.result.details.isEmpty()) {
                                        for (ChiShengResult.DetailsBean details : chiShengResult.result.details) {
                                            String word = details.word;
                                            String score = String.valueOf(details.score);
                                            wordList.add(word);
                                            scoreList.add(score);
                                        }
                                    }

                                    aiEngineCallback.onScoreResult(serverScore, wordList, scoreList, wavPath, null);
                                } else {
                                    aiEngineCallback.onError(true, "");
                                }
                            }

                        }

                    }

                    return true;
                case MSG_ERR:
                    if (aiEngineCallback != null) {
                        String error = (String) msg.obj;
                        // The timer is cancelled but kept, so stopEngine or the next startEngine
                        // clears it later.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // An error on any engine type except "offline_cs" switches enginetype to
                        // it, so the next startEngine uses the AIRecorder path; the first argument
                        // to onError tells the caller whether this switch happened.
                        if (!enginetype.equals("offline_cs")) {
                            //在线失败，切换到离线
                            enginetype = "offline_cs";
                            aiEngineCallback.onError(true, error);
                        } else {
                            aiEngineCallback.onError(false, error);
                        }

                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Listener for the SpeechEvaluator started in startEngine; it posts to messageHandler instead
     * of calling the callback directly.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Message message = messageHandler.obtainMessage(MSG_VOLUME);
            // The evaluator's volume is multiplied by 3 before it reaches onVolume, e.g. 10
            // becomes 30.
            message.arg1 = volume * 3;
            messageHandler.sendMessage(message);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "evaluator end");
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is parsed and sent as MSG_STOP; partial results are ignored.
            if (isLast) {
                String xmlStr = result.getResultString();
                com.velvalix.booksdk.event.Result parsedResult = new XmlResultParser().parse(xmlStr);
                Message message = messageHandler.obtainMessage(MSG_STOP);
                message.obj = parsedResult;
                messageHandler.sendMessage(message);

            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, "evaluator error: " + error);
            Message msg = messageHandler.obtainMessage(MSG_ERR);
            msg.obj = error.toString();
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Receives engine readiness, volume, countdown ticks, scores with per-word lists, the
     * recording path, errors, stops and cancellations; onTimeTick gets the total and the remaining
     * milliseconds.
     */
    public interface AiEngineCallback {

        void onInitialized();

        void onVolume(int volume);

        void onTimeTick(long duration, long currentTime);

        void onScoreResult(String score, List<String> wordList, List<String> scoreList, String audio, String tone);

        void onError(boolean isServer, String msg);

        void onStopped();

        void onCanceled();
    }


}
