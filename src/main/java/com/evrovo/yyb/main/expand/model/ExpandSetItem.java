/*
 * Holds an id, a title and an int imageRes for one entry, with chained setters, and carries them
 * across an Android Parcel in the order id, title, imageRes.
 */
package com.evrovo.yyb.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandSetItem implements Parcelable {
	private int id;
	private String title;
	private int imageRes;

	public int getId() {
		return id;
	}

	public ExpandSetItem setId(int id) {
		this.id = id;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public ExpandSetItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public int getImageRes() {
		return imageRes;
	}

	public ExpandSetItem setImageRes(int imageRes) {
		this.imageRes = imageRes;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these three values back in the same order; swapping the two
		// ints here would silently swap id and imageRes on the other side.
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeInt(this.imageRes);
	}

	public ExpandSetItem() {
	}

	protected ExpandSetItem(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.imageRes = in.readInt();
	}

	/**
	 * ExpandCategoryItem uses this when it rebuilds its expandSetItems list with
	 * createTypedArrayList.
	 */
	public static final Parcelable.Creator<ExpandSetItem> CREATOR = new Parcelable.Creator<ExpandSetItem>() {
		@Override
		public ExpandSetItem createFromParcel(Parcel source) {
			return new ExpandSetItem(source);
		}

		@Override
		public ExpandSetItem[] newArray(int size) {
			return new ExpandSetItem[size];
		}
	};
}
