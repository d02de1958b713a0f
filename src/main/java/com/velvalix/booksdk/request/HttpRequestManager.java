/*
 * Sends GET requests to paths under the base HTTPS address from NetUtils. It returns the raw
 * response body as a String through BaseRequest's main-thread delivery. getInstance keeps one
 * instance built from the application context, while the public constructor can still create
 * separate ones.
 */
package com.velvalix.booksdk.request;

import android.content.Context;

import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestManager extends BaseRequest{
    private OkHttpClient client;
    private static HttpRequestManager instance;
    private Context context;

    public HttpRequestManager(Context context) {
        super(context);
        this.context = context;
        client = NetUtils.getOkHttpClient(context);
    }

    /**
     * The stored instance holds the application context, not the caller's, so an Activity passed
     * in is not retained.
     */
    public static HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RJBookManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void get(String url, HashMap<String, String> params, final ReqCallBack callBack) {
        StringBuilder query = new StringBuilder();
        try {
            int index = 0;
            // Builds key=value pairs joined by &, in HashMap iteration order. Only values are
            // URL-encoded as UTF-8, so a value "a b" becomes a+b, while keys are used as given.
            for (String key : params.keySet()) {
                if (index > 0) query.append("&");
                query.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                index++;
            }
            // The result is base + url + ? + query; for example, url /api/x with {id: 7} gives
            // base/api/x?id=7. An empty map still leaves a trailing ?.
            String requestUrl = String.format("%s%s?%s", NetUtils.getBaseHttpsUrl(context), url, query.toString());
            Request request = new Request.Builder().url(requestUrl).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverFailure(9999, "网络请求失败", callBack);
                    Logger.e("RequestManager",e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    // The body is delivered as success whatever the HTTP status; only transport
                    // errors reach onFailure.
                    deliverSuccess(result, callBack);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
    }
    

}
