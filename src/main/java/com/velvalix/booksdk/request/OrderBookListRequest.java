/*
 * Loads the list at base + /api/app/my_orderbooks through BookListRequest, so the errcode 110
 * check, BookList parsing and failure codes work as they do there.
 */
package com.velvalix.booksdk.request;

import android.content.Context;

import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;

public class OrderBookListRequest {

    public static void load(final Context context, final ReqCallBack callBack) {
        String url = NetUtils.getBaseHttpsUrl(context) + "/api/app/my_orderbooks";
        BookListRequest request = new BookListRequest(context, url);
        request.fetch(callBack);
    }
}
