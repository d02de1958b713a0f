/*
 * Shows the alarm hint dialog on whichever activity is currently on top. It acts only when the
 * broadcast carries a true isAlarm extra, as AlarmReceiver sends when it cannot relaunch the app.
 */
package com.evrovo.yyb.framework.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.book.listentext.alarm.AlarmHintDialog;
import com.evrovo.yyb.framework.utils.ActivityCollector;

public class AlarmHintReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getBooleanExtra("isAlarm",false)){
            // The topmost activity tracked by ActivityCollector becomes the host of the fragment
            // dialog.
            Activity act = ActivityCollector.INSTANCE.peek();
            AlarmHintDialog dialog = AlarmHintDialog.newInstance();
            dialog.showFragment(act,dialog);
        }
    }


}
