/*
 * Shows the rest reminder dialog on the top activity whenever this broadcast arrives, ignoring the
 * intent's contents. When no activity is tracked, nothing is shown.
 */
package com.evrovo.yyb.framework.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.message.RestDialog;

public class OnlineTimeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Activity act = ActivityCollector.INSTANCE.peek();
        if(act!=null){
            RestDialog.show(act);
        }
    }


}
