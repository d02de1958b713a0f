package com.evrovo.yyb.framework.widget.rview;

/**
 * Callbacks of MRecyclerView: a pull to refresh, an action on one tip item, and loading more.
 */
public interface TipsCallback {
    void onRefresh();

    void onTipsItemAction(MRecyclerTipsItem item);

    void onLoadMore();
}
