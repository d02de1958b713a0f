package com.velvalix.booksdk.request;

import android.content.Context;

import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;

public class BookListLoader {


    /**
     * appKey is not used; the URL comes from NetUtils alone.
     */
    public static void load(final Context context, String appKey, final ReqCallBack callBack) {
        String url = NetUtils.getBookListRequestUrl();
        BookListRequest request = new BookListRequest(context, url);
        request.fetch(callBack);
    }
}
