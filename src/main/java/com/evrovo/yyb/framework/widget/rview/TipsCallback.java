package com.evrovo.yyb.framework.widget.rview;

/**
 * Callbacks for tips rows: a general action, an action on one item, and dismissal.
 */
public interface TipsCallback {
    void onTipsAction();

    void onTipsItemAction(MRecyclerTipsItem item);

    void onTipsDismiss();
}
