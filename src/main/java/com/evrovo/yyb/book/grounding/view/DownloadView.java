/*
 * Callbacks for DownloadPresenterImpl: list results, failures, and a listener for each row's
 * download.
 */
package com.evrovo.yyb.book.grounding.view;

import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.List;

public interface DownloadView {

    /**
     * DownloadPresenterImpl passes 0 as the tag and the unit's row position.
     */
    FileDownloadListener createDownloadListener(int tag, int position);

    void showFailure(BaseCallModel failure);

    void showErrorMessage(String errorMessage);

    void showUnitList(List<UnitListBean> list);
}
