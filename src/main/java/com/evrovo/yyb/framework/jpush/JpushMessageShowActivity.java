/*
 * Shows a push message's text in its own screen with a confirm button that closes it. createIntent
 * stores the text under the "content" extra, which onCreate reads back into the text view.
 */
package com.evrovo.yyb.framework.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;

/**
 * 新的推送消息
 */
public class JpushMessageShowActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = JpushMessageShowActivity.class.getSimpleName();

    /**
     * Callers outside an activity, such as a broadcast receiver, must add FLAG_ACTIVITY_NEW_TASK
     * before starting this intent.
     */
    public static Intent createIntent(Context context,String strMsg){
        Intent intent = new Intent(context,JpushMessageShowActivity.class);
        intent.putExtra("content",strMsg);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sure:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jpush);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        // This is null when the intent carries no "content" extra.
        String strJpushMsg = getIntent().getStringExtra("content");
        ((TextView)findViewById(R.id.tv_content)).setText(strJpushMsg);

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }
}
