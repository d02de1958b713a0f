/*
 * Logs the user out when the account is used on another device. It clears login state at once,
 * then shows a non-cancelable notice about half a second later. The notice goes on the top
 * activity when one exists, or else on a system-alert window when overlays are allowed. If neither
 * host is available it skips the dialog and goes straight to the login screen. Confirming the
 * dialog, or skipping it, runs toLogin, which empties the activity stack, logs out of the book SDK
 * and opens LoginActivity.
 */
package com.evrovo.yyb.framework.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.WindowManager;

import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.velvalix.booksdk.RJBookManager;

public class ForceOfflineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A broadcast that arrives with no session user does nothing, so no dialog and no second
        // logout happen.
        if(UserSession.getUser() == null){
            return;
        }else{
            AppUtils.clearLogin(context, false);
        }
        // A 500 ms total with a 500 ms interval means onTick has no work, and onFinish runs the
        // dialog logic after the delay.
        new CountDownTimer(500, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                Context messageContext = context;
                // Below Android M, overlay permission is treated as granted.
                boolean isServiceAlert = Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?Settings.canDrawOverlays(context):true;
                // A tracked activity wins over the overlay path, so the dialog becomes a normal
                // activity dialog.
                if(ActivityCollector.INSTANCE.peek()!=null){
                    messageContext = ActivityCollector.INSTANCE.peek();
                    isServiceAlert = false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(messageContext);
                builder.setMessage("您的账号在另一台设备上登录，请重新登录!");
                builder.setCancelable(false);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toLogin(context);
                    }
                });
                AlertDialog loginDialog = builder.create();
                // The system-alert window type is what lets a dialog built on a non-activity
                // context appear at all.
                if(isServiceAlert){
                    loginDialog.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                // 显示对话框
                if(isServiceAlert || messageContext instanceof Activity){
                    loginDialog.show();
                }else{
                    // No window can host the dialog, so the logout goes straight to the login screen.
                    toLogin(context);
                }
            }
        }.start();


    }

    /**
     * The order matters here: the activity stack is cleared first, then the SDK logout runs, and
     * login state is cleared again through the application context.
     */
    private static void toLogin(Context context) {
        ActivityCollector.INSTANCE.clear();
        RJBookManager.getInstance().logout(context);
        AppUtils.clearLogin(App.getAppContext(), false);
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because the context may be the receiver's context, not an activity.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

}
