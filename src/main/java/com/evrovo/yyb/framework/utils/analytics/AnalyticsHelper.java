/*
 * Forwards page, debug and crash-catching calls to MobclickAgent's a and b overloads, reports
 * errors to CrashReport, and sends registration and payment events with their fields through one
 * shared map. Callers reach the single instance through getInstance.
 */
package com.evrovo.yyb.framework.utils.analytics;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    private Map params = new HashMap<>();
    private static AnalyticsHelper instance;

    /**
     * Creates the instance on first call; the second null check inside the lock keeps two threads
     * that both passed the first check from building two instances.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null)
                    instance = new AnalyticsHelper();
            }
        }

        return instance;
    }

    /**
     * @param context
     * @description 页面使用，在Activity的onResume函数中调用。
     */
    public void onResume(Context context) {
        MobclickAgent.a(context);
    }


    /**
     * @param context
     * @description 页面使用，在Activity的onPause函数中调用。
     */
    public void onPause(Context context) {
        MobclickAgent.b(context);

    }

    /**
     * @param enabled
     * @description 设置调试模式。
     */
    public void setDebugMode(boolean enabled) {
        MobclickAgent.a(enabled);
    }

    public void setCatchUncaughtExceptions(boolean enabled) {
        MobclickAgent.b(enabled);
    }

    /**
     * @param message
     * @description 上报自定义错误信息。
     */

    public void logMessage(Context context, String message) {
        // A plain message is wrapped in a new Throwable so it can go through the same
        // postCatchedException call that logException uses.
        CrashReport.postCatchedException(new Throwable(message));
    }

    public void logException(Context context, Throwable e) {
        CrashReport.postCatchedException(e);
    }

    public void onPageStart(String pageName) {
        MobclickAgent.a(pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.b(pageName);
    }

    /**
     * @param context
     * @param userId
     * @description 用户注册时，使用该接口可以收集用户注册。
     */
    public void registerUser(Context context, String userId) {
        // The map is shared across events, so it is cleared first; without this, a registration
        // sent after a payment would still carry orderid, item and amount.
        params.clear();
        params.put("userid", userId);
        MobclickAgent.a(context, "__register", params);
    }


    /**
     * @param context
     * @param userId
     * @param orderId
     * @param item
     * @param amount
     * @description 支付完成时调用，统计订单信息。
     */
    public void trackPayment(Context context, String userId, String orderId, String item, String amount) {
        params.clear();
        params.put("userid", userId);
        params.put("orderid", orderId);
        params.put("item", item);
        params.put("amount", amount);
        MobclickAgent.a(context, "__finish_payment", params);
    }
}
