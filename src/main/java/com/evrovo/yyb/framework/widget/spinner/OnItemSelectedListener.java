/*
 * Callback that receives the position and SpinnerItem of a tapped row.
 */
package com.evrovo.yyb.framework.widget.spinner;

/**
 * item 选择监听
 */
public interface OnItemSelectedListener {
    void onItemSelected(int position, SpinnerItem screenItem);
}
