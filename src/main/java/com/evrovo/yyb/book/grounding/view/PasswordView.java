/*
 * Receives the outcomes of setting and verifying a password, each with result and error callbacks.
 */
package com.evrovo.yyb.book.grounding.view;

import com.evrovo.yyb.framework.server.BaseCallModel;

public interface PasswordView {

    void showSetResult(BaseCallModel result);

    void showSetError(String errorMessage);

    void showVerifyResult(BaseCallModel result);

    void showVerifyError(String errorMessage);
}
