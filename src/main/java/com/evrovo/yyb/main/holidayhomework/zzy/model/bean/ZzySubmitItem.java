/*
 * Holds the fields of one submission as a Parcelable bean: three ids and a module id set through
 * chained setters, plus seven string lists that the add methods create lazily on first use. Each
 * getXxxStr method hands one list with a comma separator to CommonUtils.joinList, so a list can be
 * built item by item and then sent as one string. writeToParcel and the Parcel constructor handle
 * the same eleven fields in the same order, which is what lets CREATOR rebuild an equal item;
 * adding or moving a field means changing both places together.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setter and add method returns this, so one item can be filled in a single chained
 * expression.
 */
public class ZzySubmitItem implements Parcelable {

    private String type;
    private String userId;
    private String homeworkId;
    /**
     * All list fields stay null until an add method or a setter fills them, and the list getters
     * return that null as is rather than an empty list.
     */
    private List<String> images;
    private List<String> vedios;
    private List<String> audios;
    private List<String> results;
    private List<String> tfs;
    private List<String> detailIds;
    private String moduleId;
    private List<String> rightResults;

    /**
     * Creates the list on the first call, then appends; duplicates and null entries are kept as
     * given, and call order is list order.
     */
    public ZzySubmitItem addImage(String image) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(image);
        return this;
    }

    public ZzySubmitItem addVedio(String vedio) {
        if (vedios == null) {
            vedios = new ArrayList<>();
        }
        vedios.add(vedio);
        return this;
    }

    public ZzySubmitItem addAudio(String audio) {
        if (audios == null) {
            audios = new ArrayList<>();
        }
        audios.add(audio);
        return this;
    }

    public ZzySubmitItem addResult(String result) {
        if (results == null) {
            results = new ArrayList<>();
        }
        results.add(result);
        return this;
    }

    public ZzySubmitItem addDetailId(String detailId) {
        if (detailIds == null) {
            detailIds = new ArrayList<>();
        }
        detailIds.add(detailId);
        return this;
    }

    public ZzySubmitItem addTf(String tf) {
        if (tfs == null) {
            tfs = new ArrayList<>();
        }
        tfs.add(tf);
        return this;
    }

    /**
     * Appends one value to rightResults, a list kept apart from the one addResult fills.
     */
    public ZzySubmitItem addRightResults(String result) {
        if (rightResults == null) {
            rightResults = new ArrayList<>();
        }
        rightResults.add(result);
        return this;
    }

    /**
     * The list reference is passed straight through, so a list that is still null reaches joinList
     * as null; every getXxxStr below works the same way.
     */
    public String getImagesStr() {
        return CommonUtils.joinList(images, ",");
    }

    public String getVediosStr() {
        return CommonUtils.joinList(vedios, ",");
    }

    public String getAudiosStr() {
        return CommonUtils.joinList(audios, ",");
    }

    public String getResultsStr() {
        return CommonUtils.joinList(results, ",");
    }

    public String getTfStr() {
        return CommonUtils.joinList(tfs, ",");
    }

    public String getDetailIdsStr() {
        return CommonUtils.joinList(detailIds, ",");
    }

    public String getRightResultsStr() {
        return CommonUtils.joinList(rightResults, ",");
    }


    public String getType() {
        return type;
    }

    public ZzySubmitItem setType(String type) {
        this.type = type;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ZzySubmitItem setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public ZzySubmitItem setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
        return this;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list object itself, so later addImage calls append into that same list
     * and changes the caller makes to it show here too.
     */
    public ZzySubmitItem setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public List<String> getVedios() {
        return vedios;
    }

    public ZzySubmitItem setVedios(List<String> vedios) {
        this.vedios = vedios;
        return this;
    }

    public List<String> getAudios() {
        return audios;
    }

    public ZzySubmitItem setAudios(List<String> audios) {
        this.audios = audios;
        return this;
    }

    public List<String> getResults() {
        return results;
    }

    public ZzySubmitItem setResults(List<String> results) {
        this.results = results;
        return this;
    }

    public List<String> getTfs() {
        return tfs;
    }

    public ZzySubmitItem setTfs(List<String> tfs) {
        this.tfs = tfs;
        return this;
    }

    public List<String> getDetailIds() {
        return detailIds;
    }

    public ZzySubmitItem setDetailIds(List<String> detailIds) {
        this.detailIds = detailIds;
        return this;
    }

    public String getModuleId() {
        return moduleId;
    }

    public ZzySubmitItem setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public ZzySubmitItem setRightResults(List<String> rightResults) {
        this.rightResults = rightResults;
        return this;
    }

    public List<String> getRightResults() {
        return rightResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.homeworkId);
        dest.writeStringList(this.images);
        dest.writeStringList(this.vedios);
        dest.writeStringList(this.audios);
        dest.writeStringList(this.results);
        dest.writeStringList(this.tfs);
        dest.writeStringList(this.detailIds);
        // moduleId sits between detailIds and rightResults in the parcel; the constructor must
        // read it at the same point.
        dest.writeString(this.moduleId);
        dest.writeStringList(this.rightResults);
    }

    public ZzySubmitItem() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a list written as null
     * comes back null, and one written empty comes back as an empty list.
     */
    protected ZzySubmitItem(Parcel in) {
        this.type = in.readString();
        this.userId = in.readString();
        this.homeworkId = in.readString();
        this.images = in.createStringArrayList();
        this.vedios = in.createStringArrayList();
        this.audios = in.createStringArrayList();
        this.results = in.createStringArrayList();
        this.tfs = in.createStringArrayList();
        this.detailIds = in.createStringArrayList();
        this.moduleId = in.readString();
        this.rightResults = in.createStringArrayList();
    }

    /**
     * Android looks this static field up by name when unparceling; newArray supplies typed arrays
     * for array reads.
     */
    public static final Parcelable.Creator<ZzySubmitItem> CREATOR = new Parcelable.Creator<ZzySubmitItem>() {
        @Override
        public ZzySubmitItem createFromParcel(Parcel source) {
            return new ZzySubmitItem(source);
        }

        @Override
        public ZzySubmitItem[] newArray(int size) {
            return new ZzySubmitItem[size];
        }
    };
}
