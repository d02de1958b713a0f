/*
 * Contract for loading a book's units and starting the audio download for one unit row.
 */
package com.evrovo.yyb.book.grounding.presenter;

import com.evrovo.yyb.book.grounding.model.UnitListBean;

public interface DownloadPresenter {

    void loadUnitList(String bookId);

    void downloadUnit(String bookId, int position, UnitListBean bean);
}
