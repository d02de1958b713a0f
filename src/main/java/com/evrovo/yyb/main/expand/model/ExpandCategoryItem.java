/*
 * Holds the data for one list row: an int id and itemViewType plus optional payloads (a title, a
 * tips item, a banner list, a single ExpandItem, and lists of ExpandItem, ExpandDetailsItem and
 * ExpandSetItem), and lets the row travel through an Android Parcel. Setters return this so a row
 * can be built in one chained expression. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR is how Android rebuilds the object on the receiving
 * side.
 */
package com.evrovo.yyb.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.main.model.ListTitleItem;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandCategoryItem implements Parcelable {
	private int id;
	/**
	 * Kept as a plain int; nothing here checks it against the payload fields, so a caller can set
	 * a type whose matching payload is still null.
	 */
	private int itemViewType;
	private ListTitleItem listTitleItem;
	private MRecyclerTipsItem tipsItem;
	private List<NewsListItem> listBanner;
	private ExpandItem expandItem;

	private List<ExpandItem> expandItemList;
	private List<ExpandDetailsItem> expandDetailsItems;
	private List<ExpandSetItem> expandSetItems;

	public int getId() {
		return id;
	}

	/**
	 * Each setter returns this so calls chain, e.g. new
	 * ExpandCategoryItem().setId(1).setItemViewType(2).
	 */
	public ExpandCategoryItem setId(int id) {
		this.id = id;
		return this;
	}

	public int getItemViewType() {
		return itemViewType;
	}

	public ExpandCategoryItem setItemViewType(int itemViewType) {
		this.itemViewType = itemViewType;
		return this;
	}

	public ListTitleItem getListTitleItem() {
		return listTitleItem;
	}

	public ExpandCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
		this.listTitleItem = listTitleItem;
		return this;
	}

	public MRecyclerTipsItem getTipsItem() {
		return tipsItem;
	}

	public ExpandCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
		this.tipsItem = tipsItem;
		return this;
	}

	public List<NewsListItem> getListBanner() {
		return listBanner;
	}

	public ExpandCategoryItem setListBanner(List<NewsListItem> listBanner) {
		this.listBanner = listBanner;
		return this;
	}

	public ExpandItem getExpandItem() {
		return expandItem;
	}

	public ExpandCategoryItem setExpandItem(ExpandItem expandItem) {
		this.expandItem = expandItem;
		return this;
	}

	public List<ExpandDetailsItem> getExpandDetailsItems() {
		return expandDetailsItems;
	}

	public ExpandCategoryItem setExpandDetailsItems(List<ExpandDetailsItem> expandDetailsItems) {
		this.expandDetailsItems = expandDetailsItems;
		return this;
	}

	public List<ExpandItem> getExpandItemList() {
		return expandItemList;
	}

	public ExpandCategoryItem setExpandItemList(List<ExpandItem> expandItemList) {
		this.expandItemList = expandItemList;
		return this;
	}

	public List<ExpandSetItem> getExpandSetItems() {
		return expandSetItems;
	}

	public ExpandCategoryItem setExpandSetItems(List<ExpandSetItem> expandSetItems) {
		this.expandSetItems = expandSetItems;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in this exact order and the Parcel constructor reads them back by
		// position, so adding or reordering a field means changing both places in step.
		dest.writeInt(this.id);
		dest.writeInt(this.itemViewType);
		dest.writeParcelable(this.listTitleItem, flags);
		dest.writeParcelable(this.tipsItem, flags);
		// listBanner uses writeList, which tags each element with its class, while the three lists
		// below use writeTypedList and are rebuilt through a known CREATOR.
		dest.writeList(this.listBanner);
		dest.writeParcelable(this.expandItem, flags);
		dest.writeTypedList(this.expandItemList);
		dest.writeTypedList(this.expandDetailsItems);
		dest.writeTypedList(this.expandSetItems);
	}

	public ExpandCategoryItem() {
	}

	/**
	 * Used by CREATOR; each read mirrors the write at the same position in writeToParcel.
	 */
	protected ExpandCategoryItem(Parcel in) {
		this.id = in.readInt();
		this.itemViewType = in.readInt();
		// A class loader is passed so readParcelable can find the concrete class recorded in the
		// parcel.
		this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
		this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
		// The list is created before readList fills it, so after unparceling listBanner is a
		// non-null ArrayList even when nothing was read into it.
		this.listBanner = new ArrayList<NewsListItem>();
		in.readList(this.listBanner, NewsListItem.class.getClassLoader());
		this.expandItem = in.readParcelable(ExpandItem.class.getClassLoader());
		// createTypedArrayList rebuilds each element through that class's CREATOR, matching the
		// writeTypedList calls in writeToParcel.
		this.expandItemList = in.createTypedArrayList(ExpandItem.CREATOR);
		this.expandDetailsItems = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
		this.expandSetItems = in.createTypedArrayList(ExpandSetItem.CREATOR);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ExpandCategoryItem> CREATOR = new Parcelable.Creator<ExpandCategoryItem>() {
		@Override
		public ExpandCategoryItem createFromParcel(Parcel source) {
			return new ExpandCategoryItem(source);
		}

		@Override
		public ExpandCategoryItem[] newArray(int size) {
			return new ExpandCategoryItem[size];
		}
	};
}
