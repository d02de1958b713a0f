/*
 * Receives broadcasts and ignores them, because onReceive has an empty body.
 */
package com.evrovo.yyb.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmSecReceiver extends BroadcastReceiver {

    public AlarmSecReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
