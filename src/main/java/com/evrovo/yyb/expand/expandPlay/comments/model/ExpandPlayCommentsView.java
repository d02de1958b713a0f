/*
 * Screen side of the comment list: receives each loaded page together with its page count.
 */
package com.evrovo.yyb.expand.expandPlay.comments.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface ExpandPlayCommentsView extends BaseView {
    void showComments(int page, int pageCount, List<ExpandPlayCommentsItem> comments);
}
