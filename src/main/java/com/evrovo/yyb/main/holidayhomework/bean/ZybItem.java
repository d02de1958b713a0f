/*
 * Groups a homework package's detail entries by moduleId for display and derives section titles
 * from those groups. setDetail keeps the full list and splits it into three lists: "40" goes to
 * zybKwItems, "41" to zybKfItems and every other id to zybKnItems. A group stays null when no
 * entry falls into it. getKnTitle and getKwTitle build their titles lazily from the groups and
 * cache them, so setDetail must run before either title getter. The list, the groups and the
 * cached titles all go through a Parcel, so a rebuilt object keeps its grouping without calling
 * setDetail again.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ZybItem implements Parcelable{

    private String id;
    private String name;
    /**
     * A String here, unlike the int subjectCount on each detail entry.
     */
    private String subjectCount;
    private List<ZybDeailItem> detail;
    /**
     * These three lists are rebuilt by setDetail on each call.
     */
    private List<ZybDeailItem> zybKwItems;
    private List<ZybDeailItem> zybKnItems;
    private List<ZybDeailItem> zybKfItems;
    /**
     * Cached titles. setDetail does not clear them, so a title built from an earlier detail list
     * stays until it is set again.
     */
    private String knTitle;
    private String kwTitle;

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

    public String getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(String subjectCount) {
        this.subjectCount = subjectCount;
    }

    public List<ZybDeailItem> getDetail() {
        return detail;
    }

    public void setDetail(List<ZybDeailItem> detail) {
        this.detail = detail;
        // The grouped lists are reset so a later call does not add entries again.
        zybKwItems=null;
        zybKnItems=null;
        zybKfItems=null;
        if(detail!=null){
            // 按moduleId把明细分到三个列表
            for(int j=0;j<detail.size();j++){
                // A String switch compares with equals and throws on a null moduleId, so every
                // entry needs a module id.
                switch (detail.get(j).getModuleId()){
                    case "40":
                        // Lists are created on first use, so a group with no matching entry stays
                        // null rather than empty.
                        if(zybKwItems==null)
                            zybKwItems=new ArrayList<>();
                        zybKwItems.add(detail.get(j));
                        break;
                    case "41":
                        if(zybKfItems==null)
                            zybKfItems=new ArrayList<>();
                        zybKfItems.add(detail.get(j));
                        break;
                    default:
                        if(zybKnItems==null)
                            zybKnItems=new ArrayList<>();
                        zybKnItems.add(detail.get(j));
                        break;
                }
            }

        }
    }

    public String  getKnTitle() {
        // Rebuilt only while the cache is empty. When the kn group is null it returns an empty
        // string and caches nothing.
        if(TextUtils.isEmpty(knTitle)){
            if(zybKnItems==null)
                return "";
            boolean hasReading=false;//课本点读
            boolean hasPractice=false;//趣味练习
            // Only module ids "8" and "25" affect the title; other ids in the kn group are
            // ignored.
            for(int i=0;i<zybKnItems.size();i++){
                if(zybKnItems.get(i).getModuleId().equals("8"))
                    hasReading=true;
                else if(zybKnItems.get(i).getModuleId().equals("25"))
                    hasPractice=true;
            }
            // Practice comes first in the combined title. Both flags give "趣味练习、课本点读", reading
            // alone gives "课本点读", practice alone gives "趣味练习". With neither flag, knTitle keeps
            // its earlier empty or null value.
            if(hasPractice)
                knTitle="趣味练习";
            if(hasReading){
                if(hasPractice)
                    knTitle+="、";
                else
                    knTitle="";
                knTitle+="课本点读";
            }
        }
        return knTitle;
    }

    public void setKnTitle(String knTitle) {
        this.knTitle = knTitle;
    }

    public String getKwTitle() {
        // Takes the resourceName of the first kw entry only; later entries do not change the
        // title.
        if(TextUtils.isEmpty(kwTitle)&&zybKwItems!=null&&zybKwItems.size()>0){
            kwTitle=zybKwItems.get(0).getResourceName();
        }
        return kwTitle;
    }

    public void setKwTitle(String kwTitle) {
        this.kwTitle = kwTitle;
    }

    public List<ZybDeailItem> getZybKwItems() {
        return zybKwItems;
    }

    /**
     * Setting a group directly skips setDetail, so afterwards the group may not match the detail
     * list.
     */
    public void setZybKwItems(List<ZybDeailItem> zybKwItems) {
        this.zybKwItems = zybKwItems;
    }

    public List<ZybDeailItem> getZybKnItems() {
        return zybKnItems;
    }

    public void setZybKnItems(List<ZybDeailItem> zybKnItems) {
        this.zybKnItems = zybKnItems;
    }

    public List<ZybDeailItem> getZybKfItems() {
        return zybKfItems;
    }

    public void setZybKfItems(List<ZybDeailItem> zybKfItems) {
        this.zybKfItems = zybKfItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subjectCount);
        // The groups are written after detail so the grouping survives the round trip; the
        // constructor must read them back in this same order.
        dest.writeTypedList(this.detail);
        dest.writeTypedList(this.zybKwItems);
        dest.writeTypedList(this.zybKnItems);
        dest.writeTypedList(this.zybKfItems);
        dest.writeString(this.knTitle);
        dest.writeString(this.kwTitle);
    }

    public ZybItem() {
    }

    protected ZybItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subjectCount = in.readString();
        this.detail = in.createTypedArrayList(ZybDeailItem.CREATOR);
        // A null group was written as a null list and comes back as null, which keeps the null
        // checks in getKnTitle and getKwTitle working after a round trip.
        this.zybKwItems = in.createTypedArrayList(ZybDeailItem.CREATOR);
        this.zybKnItems = in.createTypedArrayList(ZybDeailItem.CREATOR);
        this.zybKfItems = in.createTypedArrayList(ZybDeailItem.CREATOR);
        this.knTitle = in.readString();
        this.kwTitle = in.readString();
    }

    public static final Parcelable.Creator<ZybItem> CREATOR = new Parcelable.Creator<ZybItem>() {
        @Override
        public ZybItem createFromParcel(Parcel source) {
            return new ZybItem(source);
        }

        @Override
        public ZybItem[] newArray(int size) {
            return new ZybItem[size];
        }
    };
}
