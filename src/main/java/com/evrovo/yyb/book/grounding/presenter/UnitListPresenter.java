/*
 * Contract for loading the unit list of a book by its id.
 */
package com.evrovo.yyb.book.grounding.presenter;

public interface UnitListPresenter {

    void loadUnitList(String bookId);
}
