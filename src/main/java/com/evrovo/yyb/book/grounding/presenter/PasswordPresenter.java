package com.evrovo.yyb.book.grounding.presenter;

/**
 * Presenter for setting and checking a password for a given id.
 */
public interface PasswordPresenter {

    void setPassword(String password, String quizsetId);

    void verifyPassword(String password, String quizsetId);
}
