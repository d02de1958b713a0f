/*
 * Adds no members to ContextHolder; CachePresenter uses it as the model type paired with
 * CacheView.
 */
package com.evrovo.yyb.expand.cache.mvp;

import com.evrovo.yyb.framework.model.ContextHolder;

public class CacheModel extends ContextHolder {
}
