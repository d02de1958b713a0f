/*
 * Describes one row of the find list: itemViewType tells FindAdapter which layout and branch to
 * use, and only the fields that branch reads matter for the row, such as the banner list for type
 * 0, the title item for type 1, and the contest list or tip item for type 2. Setters return the
 * same instance so a row can be built in one chained expression. The class is Parcelable;
 * writeToParcel and the Parcel constructor handle the fields in one shared order, and the enum is
 * stored by ordinal with -1 marking null.
 */
package com.evrovo.yyb.main.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.find.presenter.InformationPresenter;
import com.evrovo.yyb.main.model.ListTitleItem;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.List;

public class FindCategoryItem implements Parcelable {

    /**
     * id
     */
    private int id;

    /**
     * type
     */
    private int itemViewType;

    /**
     * 标题
     */
    private ListTitleItem listTitleItem;

    /**
     * 轮播图
     */
    private List<BannerItem> listBanner;

    /**
     * 趣赛事
     */
    private List<ContestItemBean> listContest;

    /**
     * 最新消息ID
     */
    private int newsId;

    /**
     * 最新消息
     */
    private List<NewsListItem> listNews;

    /**
     * 推荐活动
     */
    private List<NewsListItem> listNextNews;

    /**
     * 提示框
     */
    private MRecyclerTipsItem tipsItem;

    /**
     * 资讯类型
     */
    private InformationPresenter.InformationType informatType;

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, returns this so calls can be chained, e.g. new
     * FindCategoryItem().setItemViewType(1).setListTitleItem(title).
     */
    public FindCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public List<BannerItem> getListBanner() {
        return listBanner;
    }

    public FindCategoryItem setListBanner(List<BannerItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<ContestItemBean> getListContest() {
        return listContest;
    }

    public FindCategoryItem setListContest(List<ContestItemBean> listContest) {
        this.listContest = listContest;
        return this;
    }

    public int getNewsId() {
        return newsId;
    }

    public FindCategoryItem setNewsId(int newsId) {
        this.newsId = newsId;
        return this;
    }

    public List<NewsListItem> getListNews() {
        return listNews;
    }

    public FindCategoryItem setListNews(List<NewsListItem> listNews) {
        this.listNews = listNews;
        return this;
    }

    public List<NewsListItem> getListNextNews() {
        return listNextNews;
    }

    public FindCategoryItem setListNextNews(List<NewsListItem> listNextNews) {
        this.listNextNews = listNextNews;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    /**
     * The stored value picks the row's layout in FindAdapter: 0 banner, 1 title, 2 nested list, 3
     * tabs, -1 segment.
     */
    public FindCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public FindCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    /**
     * For type-2 rows a non-null tip is shown instead of the contest list.
     */
    public FindCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public InformationPresenter.InformationType getInformatType() {
        return informatType;
    }

    public FindCategoryItem setInformatType(InformationPresenter.InformationType informatType) {
        this.informatType = informatType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a change to one side alone makes every later read take the wrong data.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeParcelable(this.listTitleItem, flags);
        // Typed lists may be null: Parcel writes a marker for null and createTypedArrayList then
        // returns null, so a null list comes back null rather than empty.
        dest.writeTypedList(this.listBanner);
        dest.writeTypedList(this.listContest);
        dest.writeInt(this.newsId);
        dest.writeTypedList(this.listNews);
        dest.writeTypedList(this.listNextNews);
        dest.writeParcelable(this.tipsItem, flags);
        // The enum is stored as its ordinal, with -1 standing for null; reading indexes values()
        // with it, so the enum's constant order must be the same when writing and reading.
        dest.writeInt(this.informatType == null ? -1 : this.informatType.ordinal());
    }

    public FindCategoryItem() {
    }

    protected FindCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        // Nested parcelables are read with their own class's loader so the framework can find that
        // class when recreating them.
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.listBanner = in.createTypedArrayList(BannerItem.CREATOR);
        this.listContest = in.createTypedArrayList(ContestItemBean.CREATOR);
        this.newsId = in.readInt();
        this.listNews = in.createTypedArrayList(NewsListItem.CREATOR);
        this.listNextNews = in.createTypedArrayList(NewsListItem.CREATOR);
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        int tmpInformatType = in.readInt();
        // -1 restores null; any other value selects the constant at that ordinal, e.g. 2 yields
        // values()[2].
        this.informatType = tmpInformatType == -1 ? null : InformationPresenter.InformationType.values()[tmpInformatType];
    }

    /**
     * Android uses this field to rebuild instances; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<FindCategoryItem> CREATOR = new Parcelable.Creator<FindCategoryItem>() {
        @Override
        public FindCategoryItem createFromParcel(Parcel source) {
            return new FindCategoryItem(source);
        }

        @Override
        public FindCategoryItem[] newArray(int size) {
            return new FindCategoryItem[size];
        }
    };
}
