/*
 * Receives a whole-number percentage, or -1, from ZzyProgressPresenter.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

public interface ProgressCallback {

    void onProgress(int progress);

}
