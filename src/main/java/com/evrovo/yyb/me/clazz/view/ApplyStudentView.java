/*
 * Screen contract for the list of join applicants, the outcome of handling one applicant at a list
 * position, and errors.
 */
package com.evrovo.yyb.me.clazz.view;

import com.evrovo.yyb.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

public interface ApplyStudentView {
    void showApplyStudents(List<ApplyStudentBean> list);
    void showApplyResult(String applyState, int position, boolean inClazzBefore);
    void showError(String msg);
}
