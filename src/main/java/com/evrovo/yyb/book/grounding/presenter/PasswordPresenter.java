/*
 * Contract for setting and verifying a user's management password.
 */
package com.evrovo.yyb.book.grounding.presenter;

public interface PasswordPresenter {

    void setPassword(String password, String userId);

    void verifyPassword(String password, String userId);
}
