/*
 * Uploads device details for the current user at most once per calendar day and hands any message
 * the server returns to the view. The day is kept as a yyyy-MM-dd string under
 * UPDATE_USER_ACTIVITY, compared in updateUserActivity and written in the callback.
 */
package com.evrovo.yyb.main.useractivity;

import android.content.Context;
import android.os.Build;

import com.evrovo.yyb.App;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.message.MessageItem;

import java.util.Calendar;

public class UserActivityPresenter extends ModelView<UserActivityModel, UserActivityCallback> {

    private Context context;
    public UserActivityModel.ModelCallback callback = new UserActivityModel.ModelCallback() {
        @Override
        public void onActivityReceived(MessageItem item) {
            // 记录上传
            String currentDate = CommonUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            // The date is saved even when no message came back. The error callbacks save nothing,
            // so a failed upload runs again on the next call.
            CommonUtils.saveString(App.getAppContext(),"UPDATE_USER_ACTIVITY",currentDate);
            if(item!=null){
                view.onMessageReceived(item);
            }
        }

        @Override
        public void onErrorMessage(String errorMessage) {

        }

        @Override
        public void onServerMessage(String serverMessage) {

        }

        @Override
        public void onError(HttpErrorItem error) {

        }
    };


    public UserActivityPresenter(Context context, UserActivityCallback view) {
        this.context = context;
        setModelAndView(new UserActivityModel(), view);
    }

    /**
     * 更新用户活跃度
     */
    public void updateUserActivity(){
        // 如果今天没有上传，则上传
        String lastDate = CommonUtils.getString(App.getAppContext(),"UPDATE_USER_ACTIVITY","");
        String currentDate = CommonUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        // When no date is stored yet, or the stored one is an earlier day, the upload runs with
        // the platform name fixed as "android".
        if(! lastDate.equals(currentDate)){
            String deviceId = CommonUtils.getDeviceId(context);
            String deviceModel = Build.MODEL;
            String deviceVersion = Build.VERSION.RELEASE;
            model.postUserActivity(UserSession.getUid(),deviceId,deviceModel,"android",deviceVersion,callback);
        }
    }

}
