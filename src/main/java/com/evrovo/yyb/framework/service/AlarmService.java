package com.evrovo.yyb.framework.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evrovo.yyb.book.listentext.alarm.AlarmItem;
import com.evrovo.yyb.framework.db.SQLAlarmInfo;
import com.evrovo.yyb.framework.receiver.AlarmReceiver;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Keeps the listening alarms set in the system AlarmManager. At start it sets every enabled alarm
 * of the logged-in user, then follows the "RECEIVER_ALARM_ACTION" broadcasts: type 0 sets the
 * "alarm" extra, 1 cancels it, 2 (after a login) sets all saved alarms again and 3 (on the login
 * screen) cancels them all. A due alarm reaches AlarmReceiver with isAlarm=true.
 */
public class AlarmService extends Service {
    public static final String ACTION_ALARM = "RECEIVER_ALARM_ACTION";

    /**
     * Request codes of an alarm are id * 8 + day: day 0 for a one-time alarm, 1 to 7 for a week
     * day (Monday to Sunday).
     */
    private static final int CODES_PER_ALARM = 8;

    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmItem item = intent.getParcelableExtra("alarm");
            switch (intent.getIntExtra("type", -1)) {
                case 0:
                    if (item != null) {
                        cancelAlarm(item);
                        setAlarm(item);
                    }
                    break;
                case 1:
                    if (item != null) {
                        cancelAlarm(item);
                    }
                    break;
                case 2:
                    setAllAlarms();
                    break;
                case 3:
                    cancelAllAlarms();
                    break;
                default:
                    break;
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, AlarmService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CommonUtils.getBoolean(this, "IS_LOGIN", false)) {
            setAllAlarms();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private List<AlarmItem> loadAlarms() {
        return new SQLAlarmInfo(this).find(null, null);
    }

    private void setAllAlarms() {
        List<AlarmItem> items = loadAlarms();
        if (items == null) {
            return;
        }
        for (AlarmItem item : items) {
            cancelAlarm(item);
            if (item.isEnable()) {
                setAlarm(item);
            }
        }
    }

    private void cancelAllAlarms() {
        List<AlarmItem> items = loadAlarms();
        if (items == null) {
            return;
        }
        for (AlarmItem item : items) {
            cancelAlarm(item);
        }
    }

    private PendingIntent pendingIntent(AlarmItem item, int day, int flags) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("isAlarm", true);
        return PendingIntent.getBroadcast(this, item.getId() * CODES_PER_ALARM + day, intent, flags);
    }

    /**
     * A one-time alarm goes off at its next hour and minute; a weekly one every week on each of
     * its days.
     */
    private void setAlarm(AlarmItem item) {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        int[] weeks = item.getWeeks();
        if (weeks == null || weeks.length == 0) {
            manager.set(AlarmManager.RTC_WAKEUP, nextTime(item, 0),
                    pendingIntent(item, 0, PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }
        for (int day : weeks) {
            if (day >= 1 && day <= 7) {
                manager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(item, day), AlarmManager.INTERVAL_DAY * 7,
                        pendingIntent(item, day, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    private void cancelAlarm(AlarmItem item) {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        for (int day = 0; day < CODES_PER_ALARM; day++) {
            PendingIntent intent = pendingIntent(item, day, PendingIntent.FLAG_NO_CREATE);
            if (intent != null) {
                manager.cancel(intent);
                intent.cancel();
            }
        }
    }

    /**
     * The next time the alarm's hour and minute come, on the week day (1 Monday to 7 Sunday) or
     * on any day for 0.
     */
    private long nextTime(AlarmItem item, int day) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, item.getHour());
        time.set(Calendar.MINUTE, item.getMinutes());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (day == 0) {
            if (!time.after(now)) {
                time.add(Calendar.DAY_OF_MONTH, 1);
            }
            return time.getTimeInMillis();
        }
        // Calendar counts Sunday as 1 and Saturday as 7.
        int calendarDay = day == 7 ? Calendar.SUNDAY : day + 1;
        int diff = (calendarDay - time.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        time.add(Calendar.DAY_OF_MONTH, diff);
        if (!time.after(now)) {
            time.add(Calendar.DAY_OF_MONTH, 7);
        }
        return time.getTimeInMillis();
    }
}
