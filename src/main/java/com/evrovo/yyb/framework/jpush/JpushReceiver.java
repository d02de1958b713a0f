/*
 * Receives JPush broadcasts and branches on the intent action, and most actions are only logged. A
 * tapped notification opens its alert text in JpushMessageShowActivity when AppStatus reports the
 * app running, or through SplashActivity otherwise. Every broadcast is first logged with all its
 * extras flattened by bundleToString, which reads each known JPush key with its own type and
 * expands the JSON extra field into its key-value pairs.
 */
package com.evrovo.yyb.framework.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovo.yyb.base.SplashActivity;
import com.evrovo.yyb.framework.utils.AppStatus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    /**
     * 消息接收处理
     * @param context
     * @param bundle
     */
    private void onMessageReceived(Context context, Bundle bundle) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        // The constant is the receiver of equals, so a null action matches no branch and falls
        // through to the final log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[JpushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onMessageReceived(context,bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the notification id extra is absent.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 用户点击打开了通知");

            // This is the notification's alert text. It is null when absent and is passed on
            // unchanged in both branches.
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            // If the app is running the alert text opens in the message screen; otherwise the app
            // starts from the splash screen, which hands the alert text on as push_content.
            if(AppStatus.getInstance().isAppRunning()) {
                //打开自定义的Activity
                Intent messageIntent = JpushMessageShowActivity.createIntent(context,content);
                // The receiver's context is not an activity, so starting an activity from it needs
                // a new task.
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(messageIntent);
            }else{//APP没有启动
                Intent splashIntent = new Intent(context, SplashActivity.class);
                // RESET_TASK_IF_NEEDED resets an existing task for the app when it is brought
                // forward, so the splash screen starts clean.
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                splashIntent.putExtra("push_content", content);
                context.startActivity(splashIntent);

            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // This defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[JpushReceiver]" + intent.getAction() +" connected state change to "+connected);

        } else {
            Log.d("JPush", "[JpushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Each key is read with the getter matching its type: an int for the notification id, a
        // boolean for the connection state, JSON for the extra field, and a string for the rest.
        // Each key is appended on its own line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // An empty extra string is logged and skipped, so nothing is appended for that
                // key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON field becomes its own line. For example, {"a":"1","b":"2"} appends
                    // "value: [a - 1]" and "value: [b - 2]", each after the extra key's name.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String extraKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                            extraKey + " - " +json.optString(extraKey) + "]");
                    }
                } catch (JSONException e) {
                    // For invalid JSON, only the error is logged. Nothing is appended for this key
                    // and the loop goes on to the next key.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            }
            else {
                // Any other key is read as a string, so a value of another type prints as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
