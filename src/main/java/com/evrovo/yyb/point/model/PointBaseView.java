/*
 * Adds no methods to BaseView; it only gives point screens a distinct type.
 */
package com.evrovo.yyb.point.model;

import com.evrovo.yyb.framework.base.BaseView;

public interface PointBaseView extends BaseView {
}
