/*
 * Fetches a book list over the network and reports it through BaseRequest's main-thread delivery.
 * The response must be a JSON object with errcode and errmsg. Errcode 110 counts as success, and
 * the whole body is then parsed into BookList. Any other code goes to onReqFailed with the
 * server's message.
 */
package com.velvalix.booksdk.request;

import android.content.Context;

import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListRequest extends BaseRequest {
    private Context context;
    private String url;

    public BookListRequest(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    public void fetch(final ReqCallBack callBack) {


        OkHttpClient okHttpClient = NetUtils.getOkHttpClient(context);
        // FORCE_NETWORK skips OkHttp's cache, so every fetch reaches the server.
        Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(this.url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(9999, "网络请求失败", callBack);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when either key is absent, so a body without
                    // errmsg ends as failure 9999 even when errcode is 110. errcode is read as
                    // text and then parsed, so both "110" and 110 become 110.
                    String errcode = json.getString("errcode");
                    String errmsg = json.getString("errmsg");
                    if (Integer.parseInt(errcode) == 110) {
                        BookList booklist = FileUtil.parseJsonString(result, BookList.class);
                        deliverSuccess(booklist, callBack);
                    } else {
                        deliverFailure(Integer.parseInt(errcode), errmsg, callBack);
                    }
                } catch (JSONException e) {
                    deliverFailure(9999, "网络请求失败", callBack);
                    e.printStackTrace();
                }
            }
        });
    }
}
