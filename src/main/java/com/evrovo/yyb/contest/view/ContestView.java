/*
 * Screen contract for the contest list: it receives either the loaded items or a single error
 * item.
 */
package com.evrovo.yyb.contest.view;

import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

public interface ContestView extends BaseView {

    void showError(HttpErrorItem item);

    void showContests(List<ContestItemBean> contests);

}
