package com.evrovo.yyb.main.find.view;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.List;

/**
 * 资讯和广告列表的View
 */
public interface InformationView extends BaseView {

    /**
     * 显示一页新闻
     */
    void showNews(List<NewsListItem> listNews, int pageNumber, int totalPages);

    /**
     * 追加显示更多新闻
     */
    void showMoreNews(List<NewsListItem> listNews);

    /**
     * 显示加载失败
     */
    void showError(HttpErrorItem error);

    /**
     * 显示过滤后的广告列表
     */
    void showBanners(List<BannerItem> listBanner);
}
