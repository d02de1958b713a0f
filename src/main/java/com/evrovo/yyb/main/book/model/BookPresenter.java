/*
 * Connects the book screen to BookModel. Each load call passes the stored category id to the model
 * and translates the model's callbacks into view calls. Every result path the model reaches hides
 * loading before showing either the data or an error.
 */
package com.evrovo.yyb.main.book.model;

import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

/**
 * 首页Presenter
 */
public class BookPresenter extends ModelView<BookModel,BookView>{

    /**
     * Passed to the model as the category id for both requests.
     */
    private String categoryId;

    public BookPresenter(BookView view,String categoryId) {
        super();
        // The model is created here, so each presenter has its own module table.
        setModelAndView(new BookModel(), view);
        this.categoryId = categoryId;
    }

    public void loadBookList(String bookVersionId){
        model.loadBookList(categoryId,bookVersionId, new BookModel.BookModelCallback() {
            @Override
            public void onBookList(List<BookInfoItem> list) {
                view.hideLoading();
                // A null list only hides loading; nothing is shown and no error is raised.
                if(list != null){
                    view.showBookList(list);
                }
            }

            @Override
            public void onBookInfo(BookInfoItem book) {

            }

            @Override
            public void onServerMessage(String message) {
                view.hideLoading();
                // Server messages get code 1 and an empty second field, while transport errors
                // keep the code 0 set by BookModel.
                view.showBookError(new HttpErrorItem(1, "",message));
            }

            @Override
            public void onErrorMessage(String message) {

            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                view.hideLoading();
                view.showBookError(errorItem);
            }
        });
    }

    /**
     * 获取课本信息
     */
    public void loadBookInfo(String bookId){
        model.loadBookInfo(bookId,this.categoryId, new BookModel.BookModelCallback() {
            @Override
            public void onBookList(List<BookInfoItem> list) {

            }

            @Override
            public void onBookInfo(BookInfoItem book) {
                view.hideLoading();
                view.showBookInfo(book);
            }

            @Override
            public void onServerMessage(String message) {
                view.hideLoading();
                view.showBookError(new HttpErrorItem(1, "",message));
            }

            @Override
            public void onErrorMessage(String message) {

            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                view.hideLoading();
                view.showBookError(errorItem);
            }
        });
    }
}
