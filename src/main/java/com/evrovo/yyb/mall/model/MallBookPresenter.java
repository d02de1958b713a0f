/*
 * Pages through the book list for a MallBookView: searchBooks starts over at page 1, loadNextPage
 * asks for the following page, and each answer is shown with its page number. The page counters
 * and the request generation are shared state that is read again when the answer arrives. As a
 * result, the page shown is the value of currentPage at answer time, and a failed request puts
 * currentPage back to previousPage.
 */
package com.evrovo.yyb.mall.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

public class MallBookPresenter extends ModelView<MallBookModel, MallBookView> {


    public MallBookPresenter(MallBookView view) {
        setModelAndView(new MallBookModel(), view);
    }

    private int pageSize = 20;
    private int currentPage = 1;
    private int totalCount = 0;
    /**
     * Starts at 1 and is replaced only by a first-page answer, so a loadNextPage call made before
     * any result is capped at page 2.
     */
    private int totalPages = 1;
    private int previousPage = 1;
    /**
     * Raised by each search; every listener keeps the value it was created with, and only a
     * listener whose value still matches may touch the counters or the view.
     */
    private int requestGeneration = 0;

    private void fetchBooks(String subjectType,
                            String schoolYearId,
                            String gradeId,
                            String publishVersionId,
                            String bookType) {
        model.requestBooks(subjectType, schoolYearId, gradeId, publishVersionId, bookType, pageSize, currentPage, createBookListener(requestGeneration));
    }

    public void searchBooks(String subjectType,
                            String schoolYearId,
                            String gradeId,
                            String publishVersionId,
                            String bookType) {
        currentPage = 1;
        previousPage = 1;
        requestGeneration++;
        fetchBooks(subjectType, schoolYearId, gradeId, publishVersionId, bookType);
    }

    public void loadNextPage(String subjectType,
                             String schoolYearId,
                             String gradeId,
                             String publishVersionId,
                             String bookType) {
        // Example with totalPages 3: from page 3 the request is for page 4, and further calls keep
        // asking for page 4 because the cap holds currentPage at totalPages + 1.
        previousPage = currentPage;
        currentPage++;
        if (currentPage > totalPages) {
            // currentPage is advanced before the request and rolled back if it fails.
            currentPage = totalPages+1;
        }
        fetchBooks(subjectType, schoolYearId, gradeId, publishVersionId, bookType);
    }


    /**
     * Answers of requests sent before the latest search are dropped, so a late next page does not
     * replace the new list or roll back its page.
     */
    private MallBookModel.MallBookListener createBookListener(final int generation) {
        return new MallBookModel.MallBookListener() {

            @Override
            public void onErrorMessage(String msg) {
                if (generation != requestGeneration) {
                    return;
                }
                currentPage = previousPage;
                view.hideLoading();
            }

            @Override
            public void onServerMessage(String message) {
                if (generation != requestGeneration) {
                    return;
                }
                currentPage = previousPage;
                view.hideLoading();
                view.showError(new HttpErrorItem(1, "", message));
            }

            @Override
            public void onError(HttpErrorItem e) {
                if (generation != requestGeneration) {
                    return;
                }
                currentPage = previousPage;
                view.hideLoading();
                view.showError(e);
            }

            @Override
            public void onBooksLoaded(int count, int pages, List<MallBookItem> books) {
                if (generation != requestGeneration) {
                    return;
                }
                view.hideLoading();
                // A null list is replaced with an empty one, so the view always receives a list.
                if (books == null) {
                    books = new ArrayList<>();
                }
                // Totals are taken only from the first page's answer; later pages reuse them.
                if (currentPage == 1) {
                    totalCount = count;
                    totalPages = pages;
                }
                view.showBooks(currentPage, totalPages, books);
            }
        };
    }

}
