/*
 * View side of the daily user-activity upload, told when the server returns a message.
 */
package com.evrovo.yyb.main.useractivity;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.message.MessageItem;

public interface UserActivityCallback extends BaseView {
    void onMessageReceived(MessageItem item);
}
