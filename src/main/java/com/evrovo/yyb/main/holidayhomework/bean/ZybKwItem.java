/*
 * Holds one extracurricular homework resource as a Parcelable so it can be passed between screens
 * in an Intent. The setters for the image, video and OSS video addresses ignore null or empty
 * input and otherwise store a rewritten URL. The Parcel constructor copies the stored values
 * straight back, so a URL is not rewritten a second time on a round trip. The video getter prefers
 * the OSS address and falls back to the plain video address. isChecked and position are local UI
 * state and are parcelled along with the other fields.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.util.List;

public class ZybKwItem implements Parcelable {

    /**
     * Raw Creator whose overridden methods delegate to the typed parseItem and newItemArray
     * helpers, so a reader such as createTypedArrayList(ZybKwItem.CREATOR) gets ZybKwItem
     * instances through this path.
     */
    public static final Creator<ZybKwItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }

        public ZybKwItem parseItem(Parcel parcel) {
            return new ZybKwItem(parcel);
        }

        public ZybKwItem[] newItemArray(int size) {
            return new ZybKwItem[size];
        }
    };

    private String id;
    private String packageHomeworkId;
    private String resourceId;
    private String name;
    private String moduleId;
    private String imageUrl;
    private String vedioUrl;
    private String ossVedioUrl;
    private int quantity;
    /**
     * Parcelled and restored through KwQuestionItem.CREATOR, so every element must be a
     * KwQuestionItem.
     */
    private List<KwQuestionItem> questionList;

    // 本地判断是否被选
    private boolean isChecked;
    // 在列表中的位置
    private int position;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageHomeworkId() {
        return packageHomeworkId;
    }

    public void setPackageHomeworkId(String packageHomeworkId) {
        this.packageHomeworkId = packageHomeworkId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty input is ignored and the previous value is kept; otherwise the field holds
        // whatever AppUtils.toResUrl returns for the input.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = AppUtils.toResUrl(imageUrl);
        }
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        if (!TextUtils.isEmpty(vedioUrl)) {
            // Stores a fixed media host prefix followed by the given path, so a relative path such
            // as v/1.mp4 becomes that host plus v/1.mp4; null or empty input leaves the field
            // unchanged.
            this.vedioUrl = "http://media.example/" + vedioUrl;
        }
    }

    public String getOssVedioUrl() {
        // Falls back to getVedioUrl() when no OSS address was set, so callers get the prefixed
        // plain video URL, or null if neither was set.
        if (!TextUtils.isEmpty(ossVedioUrl)) {
            return ossVedioUrl;
        }

        return getVedioUrl();
    }

    public void setOssVedioUrl(String ossVedioUrl) {
        if (!TextUtils.isEmpty(ossVedioUrl)) {
            // Empty input is ignored; the OSS video address goes through AppUtils.toImageUrl,
            // while imageUrl goes through AppUtils.toResUrl.
            this.ossVedioUrl = AppUtils.toImageUrl(ossVedioUrl);
        }
    }

    public List<KwQuestionItem> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<KwQuestionItem> questionList) {
        this.questionList = questionList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, so a new
        // field has to be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.packageHomeworkId);
        dest.writeString(this.resourceId);
        dest.writeString(this.name);
        dest.writeString(this.moduleId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.vedioUrl);
        dest.writeString(this.ossVedioUrl);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.questionList);
        // The flag is stored as byte 1 or 0 and read back with != 0.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
    }

    public ZybKwItem() {
    }

    /**
     * Assigns the fields directly instead of calling the setters, so restored URLs keep their
     * already prefixed form and are not prefixed again.
     */
    protected ZybKwItem(Parcel in) {
        this.id = in.readString();
        this.packageHomeworkId = in.readString();
        this.resourceId = in.readString();
        this.name = in.readString();
        this.moduleId = in.readString();
        this.imageUrl = in.readString();
        this.vedioUrl = in.readString();
        this.ossVedioUrl = in.readString();
        this.quantity = in.readInt();
        this.questionList = in.createTypedArrayList(KwQuestionItem.CREATOR);
        this.isChecked = in.readByte() != 0;
        this.position = in.readInt();
    }

}
