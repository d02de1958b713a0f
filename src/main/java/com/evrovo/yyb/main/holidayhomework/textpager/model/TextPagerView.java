/*
 * View contract for the text pager: receives the loaded page list, which may be null, or an HTTP
 * error item.
 */
package com.evrovo.yyb.main.holidayhomework.textpager.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

public interface TextPagerView extends BaseView {

    void onPagesLoaded(List<TextPagerItem> list);

    void showError(HttpErrorItem errorItem);

}
