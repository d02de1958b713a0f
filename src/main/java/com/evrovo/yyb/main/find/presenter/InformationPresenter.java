/*
 * Drives a news page. It keeps the paging state, asks InformationModel for one page at a time
 * through a shared callback, and pushes results, errors and loading state to InformationView.
 * refresh resets to page 1, while loadNextPage advances but never goes past totalPages plus one,
 * and totalPages is learned only from a first-page response. loadBanners uses its own callback,
 * which filters banners by the Android flag and by the logged-in user's type before showing them.
 * InformationType maps each page kind to the code sent to the server.
 */
package com.evrovo.yyb.main.find.presenter;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.find.model.InformationModel;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.find.view.InformationView;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class InformationPresenter extends ModelView<InformationModel,InformationView> {
    /**
     * Passed unchanged to the model as the category query value.
     */
    String category = ""; //新闻类型的分类

    private int pageSize = 20;
    private int pageNumber = 1;
    /**
     * totalPages is 0 until the first page-1 response arrives, and it sets the cap used by
     * loadNextPage.
     */
    private int offset = 0, totalPages = 0;

    private InformationType informationType;

    /**
     * Shared by every news-page request; each outcome first hides the loading indicator.
     */
    private InformationModel.InformationCallback callback = new InformationModel.InformationCallback() {
        @Override
        public void onErrorMessage(String error) {

        }

        @Override
        public void onNewsListLoaded(InformationType informationType, List<NewsListItem> newsListItemList, int total, int pageTotal) {
            view.hideLoading();
            // Normalising null to an empty list means the view always gets a list, even when the
            // server sent no attributes.
            if (newsListItemList == null) {
                newsListItemList = new ArrayList<>();
            }

            //第一页时记录总页数
            if (pageNumber == 1) {
                totalPages = pageTotal;
            }

            view.showNews(newsListItemList, pageNumber, totalPages);
        }

        @Override
        public void onBannersLoaded(List<BannerItem> bannerItems) {

        }

        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
            view.showToast(msg);
            // A server message is shown twice: once as a toast and once as an error item with code
            // 1.
            view.showError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showError(error);
        }
    };

    /**
     * @param informationType 页面类型
     * @param category        新闻类型的分类
     * @param view            view
     */
    public InformationPresenter(InformationView view, String category, InformationType informationType) {
        this.category = category;
        this.informationType = informationType;
        // The model is created here and registered with the view through the base class before any
        // load call.
        setModelAndView(new InformationModel(), view);
    }

    public InformationType getInformationType() {
        return informationType;
    }

    public void setInformationType(InformationType informationType) {
        this.informationType = informationType;
    }

    /**
     * 查询广告列表
     */
    public void loadBanners(){
        // "7" and "0" are passed as the banner type and state arguments.
        model.loadBanners("7","0",new InformationModel.InformationCallback() {
            @Override
            public void onErrorMessage(String error) {

            }

            @Override
            public void onNewsListLoaded(InformationType informationType, List<NewsListItem> newsListItemList, int total, int pageTotal) {
                view.showMoreNews(newsListItemList);
            }

            @Override
            public void onBannersLoaded(List<BannerItem> bannerItems) {
                view.hideLoading();

                if (bannerItems == null) {
                    bannerItems = new ArrayList<>();
                }

                // Without a logged-in user the type is 1, which falls into the default branch and
                // checks the student flag.
                int type = 1;
                if(UserSession.getUser()!=null){
                    type = UserSession.getUser().getType();
                }

                // Items are removed in place, and i is stepped back after each removal so that the
                // element shifted into slot i is checked next. For [A hidden, B], A is removed at
                // i=0, i becomes -1, the loop brings it back to 0, and B is checked.
                for(int i =0;i<bannerItems.size();i++){

                    // A banner not flagged for Android is dropped whatever the user type, and
                    // continue skips the type check.
                    if(!bannerItems.get(i).isAndroidShow()){
                        bannerItems.remove(i);
                        i--;
                        continue;
                    }

                    // Type 4 checks isTeacherShow, type 2 checks isVipShow, and every other value
                    // checks isStudentShow.
                    switch (type){
                        case 4:
                            if(!bannerItems.get(i).isTeacherShow()){
                                bannerItems.remove(i);
                                i--;
                            }
                            break;
                        case 2:
                            if(!bannerItems.get(i).isVipShow()){
                                bannerItems.remove(i);
                                i--;
                            }
                            break;
                        default:
                            if(!bannerItems.get(i).isStudentShow()){
                                bannerItems.remove(i);
                                i--;
                            }
                            break;
                    }
                }

                view.showBanners(bannerItems);
            }

            @Override
            public void onServerMessage(String msg) {
                view.hideLoading();
                view.showError(new HttpErrorItem(1, "", msg));
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.hideLoading();
                view.showError(error);
            }
        });
    }


    /**
     * Sends whatever page fields are current, so callers set pageNumber before calling this.
     */
    private void loadPage() {
        model.loadNewsList(category, informationType, pageSize, pageNumber, callback);
    }

    /**
     * 刷新
     */
    public void refresh() {
        pageNumber = 1;
        loadPage();
    }

    /**
     * 加载更多，下一页
     */
    public void loadNextPage() {
        // With totalPages 3 and page 3, the page becomes 4 and stays 4 on every later call. Before
        // any first page arrives, totalPages is 0, so page 1 becomes 2, is capped back to 1, and
        // page 1 is reloaded.
        pageNumber += 1;

        if (pageNumber > totalPages) {
            pageNumber = totalPages + 1;
        }

        loadPage();
    }

    /**
     * getType gives the code sent to the server, and getValue gives the Chinese label.
     */
    public enum InformationType {

        EPIONT("A", "积分商城"),
        EYIXUE("E", "一学商城"),
        ERECOMMEND("1", "推荐"),
        EBILINGUALREAD("3", "双语阅读"),
        EINFORMATION("4", "资讯"),
        EFUNTIME("5", "轻松一刻"),
        EPUZZLE("6", "益智百科"),
        EBOOK("7", "教材"),
        ELITERACT("8", "素养"),
        EEXPAND("9", "拓展"),
        EFIND("10", "发现");

        private String type;
        private String value;

        InformationType(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
