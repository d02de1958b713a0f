/*
 * Base Retrofit callback that turns every reply into calls to three subclass handlers. An HTTP 200
 * body is parsed into BaseCallModel. When its success flag is set, a non-POST reply is stored in
 * HttpManager's disk cache before onSuccess runs. A failed flag either broadcasts
 * ForceOfflineReceiver for a multi-device login or maps the message through eError and calls
 * onBizError. Any exception thrown while parsing, caching lookup or inside onSuccess itself ends
 * in onBizError with a parse-error message. Other HTTP statuses and transport failures call
 * onError with a short message.
 */
package com.evrovo.yyb.framework.server;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.receiver.ForceOfflineReceiver;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T> implements Callback<T> {
	private static final String TAG = HttpCallback.class.getSimpleName();

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		// The log shows the body text, else the response message, else a fixed empty-reply marker.
		Log.i(TAG,
                response.body()!=null?response.body().toString():(TextUtils.isEmpty(response.message())?"返回空":response.message()));

		// Only status 200 is parsed; 400 and every other code take identical onError paths.
		if (response.raw().code() == 200) {
            try{

                // A null body makes toString throw here, which the catch below turns into
                // onBizError.
                BaseCallModel baseCallModel = JSON.parseObject(
                        CommonUtils.prepareJson(response.body().toString()),
                        BaseCallModel.class);

                if (baseCallModel.success) {
                    Request request = call.request();
                    try {
                        // Only non-POST requests are cached, keyed by the full request URL. The
                        // old entry is removed before the new one is put.
                        if(!"POST".equals(request.method()) && HttpManager.getInstance().getDiskCache() != null){
                            String key = response.raw().request().url().url().toString();
                            HttpManager.getInstance().getDiskCache().remove(key);
                            HttpManager.getInstance().getDiskCache().put(key, response.body().toString());
                            // When the cacheSeconds header is absent, an empty string is passed to
                            // saveCacheEntry.
                            String cacheSeconds = response.raw().header("cacheSeconds", "");
                            HttpManager.getInstance().saveCacheEntry(key, cacheSeconds);
                            LogUtils.debug(cacheSeconds+":缓存时间（"+key+"）");
                        }
                    }catch (Exception e){
                        Log.e("HttpCallback","缓存错误："+e.getMessage());
                    }


                    // If onSuccess throws, including its declared JSONException, the outer catch
                    // still calls onBizError after onSuccess has partly run.
                    onSuccess(baseCallModel);
                } else {
                    // A forced-logout reply is recognized either by the message "DuoDianLogin" or
                    // by any code starting with "61". On this path none of the three handlers is
                    // called.
                    if("DuoDianLogin".equals(baseCallModel.msg) || (!TextUtils.isEmpty(baseCallModel.code) && baseCallModel.code.startsWith("61"))){

                        // With no tracked activity there is no context to send from, so the logout
                        // broadcast is skipped.
                        if(ActivityCollector.INSTANCE.peek()!=null){
                            Intent intent = new Intent(ActivityCollector.INSTANCE.peek(), ForceOfflineReceiver.class);
                            ActivityCollector.INSTANCE.peek().sendBroadcast(intent);
                        }

                    }else{
                        // The message is replaced by its readable text when it names an eError
                        // constant. A null message throws inside getMsg and lands in the catch
                        // below.
                        baseCallModel.msg = eError.getMsg(baseCallModel.msg);
                        onBizError(baseCallModel);
                    }
                }
            }catch (Exception e){
                LogUtils.error(Log.getStackTraceString(e));
                // The exception is sent to analytics only when an activity is available as
                // context.
                if(ActivityCollector.INSTANCE.peek()!=null) AnalyticsHelper.getInstance().logException(ActivityCollector.INSTANCE.peek(), e);
                BaseCallModel errorModel = new BaseCallModel();
                errorModel.success = false;
                errorModel.msg = "解析错误";
                onBizError(errorModel);
            }

		} else if(response.raw().code() == 400){
			Log.e(TAG, response.raw().toString());
			onError("解析错误");
		} else{
			Log.e(TAG, response.raw().toString());
			onError("解析错误");
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// Timeouts and refused connections share one message, while RuntimeException and
		// UnknownHostException share the "connect to network" message. Anything else passes
		// through its own message, or falls back to an unknown-error text when that message is
		// null.
		if (t instanceof SocketTimeoutException) {

			onError("连接超时");
		} else if (t instanceof ConnectException) {
			onError("连接超时");
		} else if (t instanceof RuntimeException){
			onError("请连接网络");
		} else if (t instanceof UnknownHostException){
			onError("请连接网络");
		} else if (t.getMessage()!=null){
			onError(t.getMessage());
		}else{
			onError("未知异常");
		}
	}

	public abstract void onSuccess(BaseCallModel baseCallModel)
			throws JSONException;

	public abstract void onError(String error);

	public abstract void onBizError(BaseCallModel baseCallModel);

	/**
	 * Maps server error keys, which match the constant names exactly, to user-facing Chinese
	 * messages.
	 */
	public enum eError {
        oldPassError("原密码错误"),
        teacherDoing("用户申请教师处理中"),
        parentDoing("用户申请家长处理中"),
        invalidIsbn("无效的书号！"),
        bookDisable("非常抱歉，您查看的图书已被禁用~"),
        bookNoPublish("非常抱歉，您查看的图书还未发布~"),
        bookAdded("图书已收藏过"),
        notFullParams("不完整的参数"),
        loginname_exsits("登录名已存在"),
        loginname_notexsits("登录名不存在"),
        password_error("密码错误"),
        email_error("邮箱地址错误"),
        email_exsits("邮箱地址已存在"),
        over_studentnums("超过最大接纳学生数"),
        over_currencycycle("超过最大每周期货币数"),
        over_ordercycle("超过最大订阅周期"),
        not_exists("不存在的数据"),
        exists("已存在的数据"),
        not_sign_teacher("未申请图书资质的教师"),
        currency_lack("货币数不足"),
        noEmail("用户还未绑定邮箱地址"),
        noFile("该模块没有文件"),
        noUser("用户不存在"),
        hasParise("已对该评论点赞"),
        machUserEmail("邮箱被多人使用"),
        verify_sended("短信验证码已发送"),
        send_fail("短信验证码发送失败"),
        verify_code_error("短信验证码错误"),
        verify_code_invaild("短信验证码无效"),
        phone_has_register("手机号码已注册"),
        DuoDianLogin("多点登录"),
        already_evaluate("您已经评论过了"),
        not_enough_point("积分不足"),
        clazz_delete("班级已删除"),
        member_existed("已加入别的班级"),
        approved("申请已被批准"),
        unapproved("申请已被拒绝"),
        no_applys("没有申请记录"),
        clazz_not_exist("班级不存在"),
        fileNotExist("参赛表不存在"),
        teacher_user("老师用户不能加入班级"),
        no_homework("暂无班级作业"),
        max_clazzs("最多创建十个班级"),
        homework_is_deleted("作业已被删除"),
        login_from_student("学生账号请在学生页面登录"),
        login_from_teacher("教师账号请在教师页面登录"),
        field_too_long("超过文字限制"),
        student_canceled_apply("学生已取消申请"),
		entry_exsits("已收藏");

		private String value;

		private eError(String value) {
			this.value = value;
		}

		/**
		 * The loop scans in declaration order and stops after the first name match. For example,
		 * "noUser" yields its mapped text, while an unknown key such as "xyz" leaves message empty
		 * and is returned unchanged.
		 */
		public static String getMsg(String key) {
			String message = "";
			for (eError item : eError.values()) {
				if (message.length() > 0) {
					break;
				}

				if (key.equals(item.name())) {
					message = item.value;
				}
			}
			return message.length() == 0 ? key : message;
		}
	}
}
