package com.evrovo.yyb.mall.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

/**
 * View for the paged mall book list.
 */
public interface MallBookView extends BaseView {

    /**
     * page is the 1-based index of the page just loaded.
     */
    void showBooks(int page, int totalPage, List<MallBookItem> books);

    void showError(HttpErrorItem error);

}
