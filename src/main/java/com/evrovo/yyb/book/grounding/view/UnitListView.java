/*
 * Receives a book's unit list, which may be null, or a failure model or error message.
 */
package com.evrovo.yyb.book.grounding.view;

import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.server.BaseCallModel;

import java.util.List;

public interface UnitListView {

    void showFailure(BaseCallModel failure);

    void showErrorMessage(String errorMessage);

    void showUnitList(List<UnitListBean> list);
}
