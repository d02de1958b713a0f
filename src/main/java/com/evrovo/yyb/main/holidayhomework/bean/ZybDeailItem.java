/*
 * Describes one entry of a homework package: identifiers, a resource name, a module id, a subject
 * count and up to three nested resource objects of different kinds. ZybItem sorts these entries
 * into groups by moduleId and uses resourceName to build a group title. The entry goes through a
 * Parcel as strings, an int and three nested Parcelables in a fixed order, and the Parcel
 * constructor reads them in the same order.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZybDeailItem implements Parcelable{

    private String id;
    private String resourceId;
    private String resourceName;//资源名称
    private String moduleId;//"40"和"41"在ZybItem中单独分组
    private String packageHomeworkId;
    /**
     * Kept as an int here, while ZybItem keeps its own subjectCount as a String.
     */
    private int subjectCount;
    /**
     * Nested resources of three different types. Any of them may be null; writeParcelable and
     * readParcelable carry a null through as null.
     */
    private ZybKnItem uploadResource;
    private ZybKwItem bkVedio;
    private ZybKfItem sysCustomHomework;
    /**
     * Stored and passed on as plain text; nothing in this class interprets it.
     */
    private String right;
    private String zybName;

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * ZybItem switches on this value, so it must be non-null for every entry handed to
     * ZybItem.setDetail.
     */
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPackageHomeworkId() {
        return packageHomeworkId;
    }

    public void setPackageHomeworkId(String packageHomeworkId) {
        this.packageHomeworkId = packageHomeworkId;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public ZybKnItem getUploadResource() {
        return uploadResource;
    }

    public void setUploadResource(ZybKnItem uploadResource) {
        this.uploadResource = uploadResource;
    }

    public ZybKwItem getBkVedio() {
        return bkVedio;
    }

    public void setBkVedio(ZybKwItem bkVedio) {
        this.bkVedio = bkVedio;
    }

    public ZybKfItem getSysCustomHomework() {
        return sysCustomHomework;
    }

    public void setSysCustomHomework(ZybKfItem sysCustomHomework) {
        this.sysCustomHomework = sysCustomHomework;
    }

    public String getZybName() {
        return zybName;
    }

    public void setZybName(String zybName) {
        this.zybName = zybName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeString(this.moduleId);
        dest.writeString(this.packageHomeworkId);
        dest.writeInt(this.subjectCount);
        // writeParcelable records the nested object's class name before its fields, and the same
        // flags are passed down to the nested object.
        dest.writeParcelable(this.uploadResource, flags);
        dest.writeParcelable(this.bkVedio, flags);
        dest.writeParcelable(this.sysCustomHomework, flags);
        dest.writeString(this.right);
        dest.writeString(this.zybName);
    }

    public ZybDeailItem() {
    }

    protected ZybDeailItem(Parcel in) {
        this.id = in.readString();
        this.resourceId = in.readString();
        this.resourceName = in.readString();
        this.moduleId = in.readString();
        this.packageHomeworkId = in.readString();
        this.subjectCount = in.readInt();
        // Each read uses the nested type's own class loader to resolve the class name stored by
        // writeParcelable. The three reads must stay in the order of the writes.
        this.uploadResource = in.readParcelable(ZybKnItem.class.getClassLoader());
        this.bkVedio = in.readParcelable(ZybKwItem.class.getClassLoader());
        this.sysCustomHomework = in.readParcelable(ZybKfItem.class.getClassLoader());
        this.right = in.readString();
        this.zybName = in.readString();
    }

    public static final Parcelable.Creator<ZybDeailItem> CREATOR = new Parcelable.Creator<ZybDeailItem>() {
        @Override
        public ZybDeailItem createFromParcel(Parcel source) {
            return new ZybDeailItem(source);
        }

        @Override
        public ZybDeailItem[] newArray(int size) {
            return new ZybDeailItem[size];
        }
    };
}
