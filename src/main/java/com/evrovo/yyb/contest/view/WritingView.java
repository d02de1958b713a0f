/*
 * Screen contract for the entry list. showPageData takes a first page with its counts and own
 * entry, showMoreWritings takes later pages, and three callbacks report like and share results.
 */
package com.evrovo.yyb.contest.view;

import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface WritingView extends BaseView {

    void showPageData(WritingContestUserItem myWriting, int totalCount, List<WritingContestUserItem> writings, boolean isJoin);

    void showMoreWritings(List<WritingContestUserItem> writings);

    void showPraised(int position);

    void onPraiseFailed(int position);

    void showShared();
}
