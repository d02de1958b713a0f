/*
 * Screen contract for showing a class's members, errors and confirming member removal.
 */
package com.evrovo.yyb.me.clazz.view;

import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;

public interface ClazzMemberView {
    void showMembers(ClazzMemberBean bean);
    void showError(String msg);
    void onMembersRemoved();
}
