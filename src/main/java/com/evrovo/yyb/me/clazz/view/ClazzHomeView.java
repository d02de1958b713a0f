/*
 * Screen contract for the class home: the class list, apply state and student name as
 * ClazzHomeModel delivers them, plus homework items and a current time, class details, apply
 * cancellation and errors.
 */
package com.evrovo.yyb.me.clazz.view;

import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.List;

public interface ClazzHomeView {
    void showClazzHome(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String studentName, List<HomeworkListItem> homeworkList, long nowTime);
    void showClazzInfo(ClazzInfoBean bean);
    void onApplyCancelled();
    void showError(String msg);
}
