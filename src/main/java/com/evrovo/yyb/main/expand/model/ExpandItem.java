/*
 * A holder for one module's six strings that can travel in an Intent as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order. CREATOR is
 * what the framework uses to rebuild an instance on the receiving side.
 */
package com.evrovo.yyb.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拓展视频的主目录（模块），由进阶页的模块条目复制而来，经 Intent 传给目录、播放和缓存页面。
 */
public class ExpandItem implements Parcelable {
	private String id;
	private String name;
	private String remarks;
	/**
	 * 目录页头部的背景图
	 */
	private String bgkImg;
	private String thumbImg;
	private String moduleId;

	public ExpandItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getBgkImg() {
		return bgkImg;
	}

	public void setBgkImg(String bgkImg) {
		this.bgkImg = bgkImg;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor. A new field has to
		// be added at the same position in both places, or every field after it is read into the
		// wrong member.
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.remarks);
		dest.writeString(this.bgkImg);
		dest.writeString(this.thumbImg);
		dest.writeString(this.moduleId);
	}

	protected ExpandItem(Parcel in) {
		// Reads the strings back in write order. A null written by writeString comes back as null
		// here.
		this.id = in.readString();
		this.name = in.readString();
		this.remarks = in.readString();
		this.bgkImg = in.readString();
		this.thumbImg = in.readString();
		this.moduleId = in.readString();
	}

	/**
	 * The framework locates this by its public static final CREATOR name in order to build
	 * instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<ExpandItem> CREATOR = new Parcelable.Creator<ExpandItem>() {
		@Override
		public ExpandItem createFromParcel(Parcel source) {
			return new ExpandItem(source);
		}

		@Override
		public ExpandItem[] newArray(int size) {
			return new ExpandItem[size];
		}
	};
}
