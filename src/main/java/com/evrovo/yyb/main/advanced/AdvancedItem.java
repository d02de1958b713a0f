/*
 * Models one row of the advanced-course list: an itemViewType that picks the layout and binding, a
 * spanSize for the two-column grid, and payload fields of which a row uses only the one its type
 * needs. Setters return the item so calls can chain, and a whole row can be written to and read
 * back from a Parcel.
 */
package com.evrovo.yyb.main.advanced;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.main.advanced.model.EntryItem;
import com.evrovo.yyb.main.advanced.model.ModuleItem;
import com.evrovo.yyb.main.model.ListTitleItem;
import com.evrovo.yyb.main.sentence.model.SentenceItem;

import java.util.List;

public class AdvancedItem implements Parcelable {
    /**
     * Row type ids returned by getItemViewType and switched on by the adapter and by the
     * fragment's tap handling. A row whose type was never set holds 0, which matches none of them.
     */
    public static final int ID_ADVANCED_SENTENCE_TEACHER =1;
    public static final int ID_ADVANCED_SENTENCE_STUDENT =2;
    public static final int ID_ADVANCED_LIST_TITLE =3;
    public static final int ID_ADVANCED_MODULE_ITEM = 4;
    public static final int ID_ADVANCED_VIDEO = 5;
    public static final int ID_ADVANCED_MODULE = 6;

    private int id;
	private int itemViewType;
    private ListTitleItem listTitleItem;
    private MRecyclerTipsItem tipsItem;


    private SentenceItem sentenceItem;

    /**
     * Number of the two grid columns this row covers when the list uses a grid layout.
     */
    private int spanSize;

    /**
     * Module list shown as the nested three-column grid of a module-grid row.
     */
    private List<ModuleItem> listMoudle;

    private ModuleItem moduleItem;

    private EntryItem entryItem;


    public int getId() {
        return id;
    }

    public AdvancedItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public AdvancedItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public AdvancedItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public AdvancedItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public SentenceItem getSentenceItem() {
        return sentenceItem;
    }

    /**
     * Returns this, which lets the fragment pass adapter.getItem(0).setSentenceItem(...) straight
     * to updateItem.
     */
    public AdvancedItem setSentenceItem(SentenceItem sentenceItem) {
        this.sentenceItem = sentenceItem;
        return this;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public AdvancedItem setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    public List<ModuleItem> getListMoudle() {
        return listMoudle;
    }

    public AdvancedItem setListMoudle(List<ModuleItem> listMoudle) {
        this.listMoudle = listMoudle;
        return this;
    }

    public ModuleItem getModuleItem() {
        return moduleItem;
    }

    public AdvancedItem setModuleItem(ModuleItem moduleItem) {
        this.moduleItem = moduleItem;
        return this;
    }

    public EntryItem getEntryItem() {
        return entryItem;
    }

    public AdvancedItem setEntryItem(EntryItem entryItem) {
        this.entryItem = entryItem;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor's read order field by field;
        // spanSize sits between tipsItem and sentenceItem in both.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeParcelable(this.tipsItem, flags);
        dest.writeInt(this.spanSize);
        dest.writeParcelable(this.sentenceItem, flags);
        // Writes the list size and then each ModuleItem; a null list is written as a marker that
        // createTypedArrayList reads back as null.
        dest.writeTypedList(this.listMoudle);
        dest.writeParcelable(this.moduleItem, flags);
        dest.writeParcelable(this.entryItem, flags);
    }

    public AdvancedItem() {
    }

    protected AdvancedItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        // Each nested Parcelable is read with its own class's loader.
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        this.spanSize = in.readInt();
        this.sentenceItem = in.readParcelable(SentenceItem.class.getClassLoader());
        this.listMoudle = in.createTypedArrayList(ModuleItem.CREATOR);
        this.moduleItem = in.readParcelable(ModuleItem.class.getClassLoader());
        this.entryItem = in.readParcelable(EntryItem.class.getClassLoader());
    }

    /**
     * Required by Parcelable; builds each item through the Parcel constructor.
     */
    public static final Parcelable.Creator<AdvancedItem> CREATOR = new Parcelable.Creator<AdvancedItem>() {
        @Override
        public AdvancedItem createFromParcel(Parcel source) {
            return new AdvancedItem(source);
        }

        @Override
        public AdvancedItem[] newArray(int size) {
            return new AdvancedItem[size];
        }
    };
}
