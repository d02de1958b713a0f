/*
 * Adds nothing to CallbackFactory; AlarmPresenter passes a fresh instance as its model.
 */
package com.evrovo.yyb.book.listentext.model;

import com.evrovo.yyb.framework.base.CallbackFactory;

public class ListenTextModel extends CallbackFactory{


}
