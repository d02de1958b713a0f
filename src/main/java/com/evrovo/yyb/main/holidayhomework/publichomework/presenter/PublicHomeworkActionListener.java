package com.evrovo.yyb.main.holidayhomework.publichomework.presenter;

/**
 * Item-level events from the homework list to its host screen.
 */
public interface PublicHomeworkActionListener {

    void onItemAction(int position);
    void onItemRemoved(int position);
    void onClearAll();
    void onAddItem();

    void onLimitReached();

    void onResult(String htmlContent);
}
