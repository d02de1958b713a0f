/*
 * Routes an alarm broadcast flagged with isAlarm. If the app is reported running, the app's launch
 * activity is started again with the same extra. Otherwise the alarm is handed to
 * AlarmHintReceiver as an ordered broadcast.
 */
package com.evrovo.yyb.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.framework.utils.CommonUtils;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getBooleanExtra("isAlarm",false)){
            if(CommonUtils.isAppRunning(context,"com.evrovo.glyy")){
                Intent goToIntent = context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName());
                goToIntent.putExtra("isAlarm",true);
                // CLEAR_TOP reuses an existing launch activity and finishes any activities stacked
                // above it.
                goToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(goToIntent);
            }else{
                // An explicit intent targets AlarmHintReceiver, which then shows the hint dialog.
                // It forwards isAlarm because that receiver ignores intents without it.
                Intent hintIntent = new Intent(context,AlarmHintReceiver.class);
                hintIntent.putExtra("isAlarm",true);
                context.sendOrderedBroadcast(hintIntent,null);
            }
        }
    }
}
