/*
 * Lets the user recite a page: it shows a passed-in bitmap scaled to the screen width, hidden
 * until tapped, and records the user's voice to a fixed file under external storage for playback.
 * The record and play buttons are toggles tracked by isRecording and isPlaying. showRecorderState
 * swaps labels, enabled states and status text, so while one of them runs the other button is
 * disabled. onDestroy stops any recording or playback still active.
 */
package com.evrovo.yyb.book.clickread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.SimpleAudioPlayer;
import com.evrovo.yyb.framework.utils.AudioRecorder;
import com.evrovo.yyb.framework.utils.CommonUtils;

/**
 * 点读背诵的activity
 */
public class ClickReadReciteActivity extends BaseActivity {
    private static final String TAG = ClickReadReciteActivity.class.getSimpleName();
    private Bitmap bitmap;
    private boolean imageShown = false;
    private TextView statusText;
    private AudioRecorder recorder;
    private String audioPath = null;
    private SimpleAudioPlayer player;

    private boolean isRecording = false;
    private boolean isPlaying = false;
    private Button recordButton,playButton;



    /**
     * The bitmap travels as a Parcelable extra under "bitmap", the same key initData reads it back
     * from.
     */
    public static Intent newIntent(Context context,Bitmap bitmap){
        Log.i(TAG,"newIntent --> ");
        Intent intent = new Intent(context,ClickReadReciteActivity.class);
        intent.putExtra("bitmap",bitmap);
        return intent ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_click_read_recite;
    }

    @Override
    protected void initData() {
        this.bitmap = getIntent().getParcelableExtra("bitmap");
    }

    @Override
    protected void initListeners() {
        // The bitmap must be non-null, and a zero width would make the division below throw.
        int contentWidth = bitmap.getWidth();
        int contentHeight = bitmap.getHeight();

        int clientWidth  = CommonUtils.getScreenWidth(this);

        final ImageView view = (ImageView) findViewById(R.id.img);
        // Keeps the bitmap's aspect ratio at full screen width, e.g. an 800x1200 bitmap on a
        // 1080-wide screen gives 1080*1200/800 = 1620.
        int imageHeight = clientWidth * contentHeight / contentWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height =imageHeight;
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image starts empty; each tap alternates between showing the bitmap and
                // clearing it.
                imageShown = ! imageShown;
                ImageView image = (ImageView) v;
                if(imageShown){
                    image.setImageBitmap(bitmap);
                }else{
                    image.setImageBitmap(null);
                }
            }
        });

        recordButton = (Button) findViewById(R.id.record_btn);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              isRecording = !isRecording;
                if(isRecording){
                    showRecorderState(1);
                    // A new recorder is made on each start, writing to audioPath, which is set at
                    // the end of this method before any click can arrive.
                    recorder = new AudioRecorder(audioPath);
                    recorder.start();
                }else{
                    showRecorderState(2);
                    recorder.stop();
                }
            }
        });

        playButton = (Button) findViewById(R.id.play_btn);
        // Play stays disabled until a recording has been stopped, which enables it through state
        // 2.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              isPlaying = ! isPlaying;
                if(isPlaying){
                    showRecorderState(3);
                    // A new player is made for each playback; when the file ends, the completion
                    // listener clears the flag and restores the UI as if the user had pressed
                    // stop.
                    player = new SimpleAudioPlayer(audioPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                            player.stop();
                            showRecorderState(4);

                        }
                    });
                    player.play();
                }else{
                    showRecorderState(4);
                    player.stop();
                }
            }
        });
        statusText = (TextView) findViewById(R.id.tvStatus);
        // The path is fixed, so each new recording replaces the previous one.
        audioPath = Environment.getExternalStorageDirectory().getPath()+"/yyb/audiorecordtemp.3gp";

    }
    @Override
    protected void onDestroy() {
        // The flags are checked as well as null, so stop is only called on a recorder or player
        // that is running.
        if (isRecording && recorder != null) {
            isRecording = false;
            recorder.stop();
        }
        if (isPlaying && player != null) {
            isPlaying = false;
            player.stop();
        }
        super.onDestroy();
    }

    /**
     * Action codes: 1 recording started, 2 recording stopped, 3 playback started, 4 playback
     * stopped or finished; any other value changes nothing.
     */
    private void showRecorderState(int action){
        switch (action){
            case 1:
                this.playButton.setEnabled(false);
                this.recordButton.setText(R.string.stopRecord);
                this.statusText.setText(R.string.recording);
                break;
            case 2:
                this.playButton.setEnabled(true);
                this.recordButton.setText(R.string.startRecord);
                this.statusText.setText(R.string.record_finished);
                break;
            case 3:
                this.recordButton.setEnabled(false);
                this.playButton.setText(R.string.stopPlay);
                this.statusText.setText(R.string.playing);
                break;

            case 4:
                this.recordButton.setEnabled(true);
                this.playButton.setText(R.string.startPlay);
                this.statusText.setText(R.string.play_finished);
                break;
        }
    }
}
