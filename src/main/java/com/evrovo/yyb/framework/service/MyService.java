package com.evrovo.yyb.framework.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrovo.yyb.framework.receiver.OnlineTimeReceiver;

/**
 * Runs while the app is in use and counts the time spent in it. After a stretch of use it asks
 * OnlineTimeReceiver to show the rest reminder; closing the reminder (broadcast
 * "RECEIVER_ONLINE_ALARM_ACTION" with type 0) starts the count again. The app stops the service
 * when the screen goes off or its UI is hidden, which also ends the stretch.
 */
public class MyService extends Service {
    public static final String ACTION_ONLINE_ALARM = "RECEIVER_ONLINE_ALARM_ACTION";

    /**
     * How long the app may be used in one stretch before the rest reminder shows.
     */
    private static final long ONLINE_LIMIT_MS = 40 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable restReminder = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(MyService.this, OnlineTimeReceiver.class));
        }
    };

    private final BroadcastReceiver onlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("type", -1) == 0) {
                restartCount();
            }
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, MyService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(onlineReceiver, new IntentFilter(ACTION_ONLINE_ALARM));
        restartCount();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private void restartCount() {
        handler.removeCallbacks(restReminder);
        handler.postDelayed(restReminder, ONLINE_LIMIT_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(restReminder);
        unregisterReceiver(onlineReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
