/*
 * Holds one entry of a list that can carry a banner list, two lists of book modules, a title, a
 * tips item and some scalar values, and lets Android pass it between components as a Parcel.
 * Setters return the same instance, so an entry can be built in one chained expression.
 * writeToParcel and the Parcel constructor form a pair that must read fields back in exactly the
 * order they were written. CREATOR is the hook Android uses to call that constructor.
 */
package com.evrovo.yyb.main.book.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.model.ListTitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页item
 */

public class BookCategoryItem implements Parcelable{

    private int id;
    private int itemViewType;
    private List<BannerItem> listBanner; //图片列表
    private List<BookModelItem> listBookModel;
    private List<BookModelItem> listClass;
    private ListTitleItem listTitleItem; //tab标题
    private MRecyclerTipsItem tipsItem;
    private String mallImagePath; //商城路径
    private int pcImage;
    private int zybPercent;

    public int getId() {
        return id;
    }

    public BookCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public BookCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public List<BannerItem> getListBanner() {
        return listBanner;
    }

    public BookCategoryItem setListBanner(List<BannerItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<BookModelItem> getListBookModel() {
        return listBookModel;
    }

    public BookCategoryItem setListBookModel(List<BookModelItem> listBookModel) {
        this.listBookModel = listBookModel;
        return this;
    }

    public List<BookModelItem> getListClass() {
        return listClass;
    }

    public BookCategoryItem setListClass(List<BookModelItem> listClass) {
        this.listClass = listClass;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public BookCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public BookCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public String getMallImagePath() {
        return mallImagePath;
    }

    public BookCategoryItem setMallImagePath(String mallImagePath) {
        this.mallImagePath = mallImagePath;
        return this;
    }

    public int getPcImage() {
        return pcImage;
    }

    public BookCategoryItem setPcImage(int pcImage) {
        this.pcImage = pcImage;
        return this;
    }

    public int getZybPercent() {
        return zybPercent;
    }

    public BookCategoryItem setZybPercent(int zybPercent) {
        this.zybPercent = zybPercent;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero because no field here holds a file descriptor, which is what this flag would
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a wire format: any field added, removed or moved must change the
        // Parcel constructor at the same position, or every later field reads the wrong bytes.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        // Banners are written as a typed list, without per-element class names, so the reader must
        // supply BannerItem.CREATOR. The two module lists below use writeList, which records each
        // element's type instead.
        dest.writeTypedList(this.listBanner);
        dest.writeList(this.listBookModel);
        dest.writeList(this.listClass);
        // writeParcelable stores the concrete class name before the object, which is why the
        // reader only needs a class loader here.
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeParcelable(this.tipsItem, flags);
        dest.writeString(this.mallImagePath);
        dest.writeInt(this.pcImage);
        dest.writeInt(this.zybPercent);
    }

    public BookCategoryItem() {
    }

    /**
     * CREATOR calls this, and it mirrors writeToParcel field by field.
     */
    protected BookCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.listBanner = in.createTypedArrayList(BannerItem.CREATOR);
        // readList appends into an existing list, so a fresh ArrayList is made first; both module
        // lists therefore come back as new list objects, separate from the ones that were written.
        this.listBookModel = new ArrayList<BookModelItem>();
        in.readList(this.listBookModel, BookModelItem.class.getClassLoader());
        this.listClass = new ArrayList<BookModelItem>();
        in.readList(this.listClass, BookModelItem.class.getClassLoader());
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        this.mallImagePath = in.readString();
        this.pcImage = in.readInt();
        this.zybPercent = in.readInt();
    }

    public static final Parcelable.Creator<BookCategoryItem> CREATOR = new Parcelable.Creator<BookCategoryItem>() {
        @Override
        public BookCategoryItem createFromParcel(Parcel source) {
            return new BookCategoryItem(source);
        }

        @Override
        public BookCategoryItem[] newArray(int size) {
            return new BookCategoryItem[size];
        }
    };
}
