/*
 * Declares the error callback the mistake list presenter uses on failure.
 */
package com.evrovo.yyb.book.mistakes.view;

import com.evrovo.yyb.framework.base.BaseView;

public interface MistakesListView extends BaseView {

    void showError(String msg);
}
