/*
 * Connects MistakesListModel to MistakesListView: loadMistakesList requests a book's mistake list
 * and forwards either the list or the error message to the view.
 */
package com.evrovo.yyb.book.mistakes.presenter;

import com.evrovo.yyb.book.mistakes.view.MistakesListView;
import com.evrovo.yyb.book.mistakes.model.MistakesListModel;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.ContextHolder;

import java.util.List;

public class MistakesListPresenter extends ModelView<MistakesListModel, MistakesListView> {

    public MistakesListPresenter(MistakesListView mistakesListView) {

        MistakesListModel model = new MistakesListModel();
        setModelAndView(model, mistakesListView);
    }

    public void loadMistakesList(String bookId) {
        // The list reaches onData unchanged, so the view gets null when the server sends no obj.
        model.requestMistakesList(bookId, new ContextHolder.ResultCallback<List<MistakesListItem>>() {

            @Override
            public void onSuccess(List<MistakesListItem> mistakesListItemList) {
                view.onData(mistakesListItemList);
            }

            @Override
            public void onFailure(String msg) {
                view.showError(msg);
            }
        });
    }
}
