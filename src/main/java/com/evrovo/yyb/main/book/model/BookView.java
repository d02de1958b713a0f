/*
 * Defines what the book screen must display: one book's details, a book list, or an error.
 */
package com.evrovo.yyb.main.book.model;

import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

/**
 * 首页View
 */

public interface BookView extends BaseView {
    void showBookInfo(BookInfoItem book);
    void showBookError(HttpErrorItem errorItem);
    void showBookList(List<BookInfoItem> list);
}
