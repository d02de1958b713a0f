/*
 * Callbacks an adapter fires to its host for row refresh, banner, menu and title-right taps.
 */
package com.evrovo.yyb.main.model.listener;

import com.evrovo.yyb.main.find.model.bean.BannerItem;

public interface BookItemListener {
    void onItemRefresh(int position);   //位置

    void onBannerClick(BannerItem item);

    void onMenuClick(int position,int menuPosition);

    void onTitleRightClick(int groupPosition);
}
