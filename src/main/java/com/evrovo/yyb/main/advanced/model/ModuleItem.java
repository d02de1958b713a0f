/*
 * Parcelable record for one module from the module list, with an optional list of EntryItem
 * children. The isFather flag decides how AdvancedPresenter.buildItems lays the module out, and
 * index is the position that method assigns among parent modules. The image setters turn non-empty
 * paths into full URLs and leave the field untouched for null or empty input. Parceling writes
 * strings, booleans as single bytes, ints and the typed entry list in one fixed order, which the
 * Parcel constructor reads back.
 */
package com.evrovo.yyb.main.advanced.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.util.List;

public class ModuleItem implements Parcelable {

    private String id;
    private String remarks;
    private String createDate;
    private String updateDate;
    private String name;
    private String thumbImg;
    private String bgkImg;
    private String moduleId;
    private boolean visible;
    private boolean pcVisible;
    private int sort;
    /**
     * Parent modules become grid tiles or part of one grouped row; a non-parent module is shown
     * only through its entries.
     */
    private boolean isFather;
    private String type;
    private boolean developing;
    /**
     * May be null, in which case buildItems adds no rows for a non-parent module.
     */
    private List<EntryItem> entryList;

    /**
     * Position among parent modules only, assigned 0, 1, 2 by AdvancedPresenter.buildItems;
     * non-parent modules are not numbered there.
     */
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        // A null or empty thumbnail is ignored, keeping any earlier value; otherwise the path goes
        // through AppUtils.toResUrl.
        if (!TextUtils.isEmpty(thumbImg)) {
            this.thumbImg = AppUtils.toResUrl(thumbImg);
        }
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppUtils.toResUrl(bgkImg);
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPcVisible() {
        return pcVisible;
    }

    public void setPcVisible(boolean pcVisible) {
        this.pcVisible = pcVisible;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setFather(boolean father) {
        isFather = father;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDeveloping() {
        return developing;
    }

    public void setDeveloping(boolean developing) {
        this.developing = developing;
    }

    public List<EntryItem> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<EntryItem> entryList) {
        this.entryList = entryList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeString(this.moduleId);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pcVisible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeByte(this.isFather ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeByte(this.developing ? (byte) 1 : (byte) 0);
        // Each EntryItem is written through its own writeToParcel. A null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.entryList);
        dest.writeInt(this.index);
    }

    public ModuleItem() {}

    /**
     * Reads must follow the write order exactly. Fields are assigned directly, so URLs that were
     * already converted are not converted twice.
     */
    protected ModuleItem(Parcel in) {
        this.id = in.readString();
        this.remarks = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        this.moduleId = in.readString();
        this.visible = in.readByte() != 0;
        this.pcVisible = in.readByte() != 0;
        this.sort = in.readInt();
        this.isFather = in.readByte() != 0;
        this.type = in.readString();
        this.developing = in.readByte() != 0;
        // EntryItem.CREATOR builds each child entry from the stream.
        this.entryList = in.createTypedArrayList(EntryItem.CREATOR);
        this.index = in.readInt();
    }

    public static final Parcelable.Creator<ModuleItem> CREATOR = new Parcelable.Creator<ModuleItem>() {
        @Override
        public ModuleItem createFromParcel(Parcel source) {
            return new ModuleItem(source);
        }

        @Override
        public ModuleItem[] newArray(int size) {
            return new ModuleItem[size];
        }
    };
}
