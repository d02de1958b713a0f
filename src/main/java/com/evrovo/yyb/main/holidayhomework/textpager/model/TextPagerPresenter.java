/*
 * Connects a TextPagerView to a TextPagerModel: loadPages sends the book id together with the
 * session's user id, and the shared listCallback forwards results to the view. The success and
 * onError paths both hide the loading indicator before updating the view, while onErrorMessage and
 * onServerMessage leave the view unchanged.
 */
package com.evrovo.yyb.main.holidayhomework.textpager.model;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

public class TextPagerPresenter extends ModelView<TextPagerModel, TextPagerView> {

    public TextPagerPresenter(TextPagerView view) {
        super();
        setModelAndView(new TextPagerModel(), view);
    }


    public void loadPages(String bookId) {
        model.loadPages(bookId, UserSession.getUid(), listCallback);
    }


    TextPagerModel.TextPagerLoadCallback listCallback = new TextPagerModel.TextPagerLoadCallback() {
        @Override
        public void onPagesLoaded(List<TextPagerItem> list) {
            view.hideLoading();
            view.onPagesLoaded(list);
        }

        @Override
        public void onErrorMessage(String message) {

        }

        @Override
        public void onServerMessage(String message) {

        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showError(errorItem);
        }
    };

}
