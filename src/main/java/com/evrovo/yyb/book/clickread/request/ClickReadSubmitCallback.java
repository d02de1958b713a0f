/*
 * View contract for the presenter: onSubmitSuccess receives a cut id with its boundary data
 * string, onError a failed request or save.
 */
package com.evrovo.yyb.book.clickread.request;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

public interface ClickReadSubmitCallback extends BaseView {

    /**
     * 出错信息接口回调
     */
    void onError(HttpErrorItem errorItem);


    /**
     * 获取到服务器的数据信息
     */
    void onSubmitSuccess(String id, String rect);

}
