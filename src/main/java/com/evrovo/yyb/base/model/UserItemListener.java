/*
 * Receives StateCache.loadUserItem's result: an item or an HTTP error.
 */
package com.evrovo.yyb.base.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;

public interface UserItemListener {
    void onUserItem(UserItem item);

    void onHttpError(HttpErrorItem error);
}
