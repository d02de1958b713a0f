/*
 * Holds one page's reading data and carries it across Parcel boundaries: image and audio names,
 * pipe-separated chapter titles, and the list of click boxes. On first use the boxes are grouped
 * by their group number into groupMap. Chapter titles are split into a list of title/position
 * maps, and building that list also stamps spinner indexes onto the first box of each group. Both
 * derived values are cached in fields, so later changes to rectInfo or chapterTitle are not
 * reflected unless the cached fields are reset through their setters.
 */
package com.evrovo.yyb.book.clickread.newclick.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RectInfoItem implements Parcelable{

    /**
     * The raw Creator type makes createFromParcel and newArray return Object; they delegate to the
     * typed helpers.
     */
    public static final Creator<RectInfoItem> CREATOR = new Creator() {
        public RectInfoItem fromParcel(Parcel in) {
            return new RectInfoItem(in);
        }

        public RectInfoItem[] newRectInfoArray(int size) {
            return new RectInfoItem[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newRectInfoArray(size);
        }
    };

    private String chapterTitle;

    private String imageFullPath;
    private String wordIds;
    private String words;
    private String imageName;
    private String mp3Path;
    private String mp3Name;
    private String chapterNo;
    /**
     * Boxes in page order; getGroupList stores each box's index in this list with setPosition.
     */
    private List<ClickReadBoxItem> rectInfo;
    private Map<Integer,List<ClickReadBoxItem>> groupMap;
    private List<Map<String,Object>> chapterTitleList;

    /**
     * 按 "|" 拆分图片名
     */
    public List<String> getImageList() {
        List<String> list = new ArrayList<>();

        // Arrays.asList gives a fixed-size list backed by the split array, so the result cannot be
        // added to when a name is present, while a null or empty name gives a growable empty list.
        // For "a.jpg|b.jpg" the list is [a.jpg, b.jpg]; split drops trailing empty pieces.
        if(!TextUtils.isEmpty(imageName)) {
            list = Arrays.asList(imageName.split("\\|"));
        }

        return list;
    }

    /**
     * 根据索引获取组列表，如果组不存在，返回空列表
     */
    public List<ClickReadBoxItem> getGroupList(int index) {


        // Built only once, on the first call while groupMap is null, and boxes keep their rectInfo
        // order within each group. For groups 0, 0, 1 the map is {0: [box0, box1], 1: [box2]} with
        // positions 0, 1, 2.
        if(groupMap == null && rectInfo != null) {
            Map<Integer, List<ClickReadBoxItem>> map = new HashMap<>();

            for(int i = 0 ; i < rectInfo.size() ; i ++) {
                rectInfo.get(i).setPosition(i);
                List<ClickReadBoxItem> list;

                if(map.containsKey(rectInfo.get(i).getGroup())) {
                    list = map.get(rectInfo.get(i).getGroup());
                    list.add(rectInfo.get(i));

                } else {
                    list = new ArrayList<>();
                    list.add(rectInfo.get(i));

                }

                map.put(rectInfo.get(i).getGroup(),list);
            }

            setGroupMap(map);

        }


        if(groupMap != null && groupMap.containsKey(index)) {
            return groupMap.get(index);
        } else {
            // The empty list for an unknown group is a new object and is not stored in groupMap.
            return new ArrayList<>();
        }

    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getImageFullPath() {
        return imageFullPath;
    }

    public void setImageFullPath(String imageFullPath) {
        this.imageFullPath = imageFullPath;
    }

    public String getWordIds() {
        return wordIds;
    }

    public void setWordIds(String wordIds) {
        this.wordIds = wordIds;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public List<ClickReadBoxItem> getRectInfo() {
        return rectInfo;
    }

    public void setRectInfo(List<ClickReadBoxItem> rectInfo) {
        this.rectInfo = rectInfo;
    }

    public Map<Integer, List<ClickReadBoxItem>> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(Map<Integer, List<ClickReadBoxItem>> groupMap) {
        this.groupMap = groupMap;
    }

    public List<Map<String, Object>> getChapterTitleList() {
        // Built once and cached; a null or empty chapterTitle leaves the list empty.
        if(chapterTitleList == null) {
            chapterTitleList = new ArrayList<>();

            if(!TextUtils.isEmpty(chapterTitle)) {
                List<String> chapterTitleArray = Arrays.asList(chapterTitle.split("\\|"));
                getGroupList(0);

                // Empty titles are skipped but still count toward position, which is the index in
                // the split array. For "A||C" with groups 0, 1, 2 the list is [{A, 0}, {C, 2}],
                // and the first boxes of groups 0, 1 and 2 get spinner indexes 0, 0 and 1.
                for(int i = 0 ; i < chapterTitleArray.size() ; i ++) {
                    if(!TextUtils.isEmpty(chapterTitleArray.get(i))) {
                        Map<String, Object> item = new HashMap<>(1);
                        item.put("title", chapterTitleArray.get(i));
                        item.put("position",i);

                        chapterTitleList.add(item);
                    }

                    // The group map is built above whenever rectInfo is set, so the check on
                    // rectInfo protects getGroupMap().size(). The first box of group i gets the index of the
                    // last title added, or 0 when no title has been added yet.
                    if(rectInfo != null && i < this.getGroupMap().size() && this.getGroupMap().get(i) != null
                            && this.getGroupMap().get(i).size() > 0) {
                        //设置某一组的列表的第一个元素的索引
                        if(chapterTitleList.size() != 0)
                            this.getGroupMap().get(i).get(0).setSpinnerIndex(chapterTitleList.size()-1);
                        else
                            this.getGroupMap().get(i).get(0).setSpinnerIndex(0);
                    }

                }
            }
        }
        return chapterTitleList;
    }

    public void setChapterTitleList(List<Map<String, Object>> chapterTitleList) {
        this.chapterTitleList = chapterTitleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RectInfoItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back exactly;
        // chapterTitleList is not written and is rebuilt on demand.
        dest.writeString(this.chapterTitle);
        dest.writeString(this.imageFullPath);
        dest.writeString(this.wordIds);
        dest.writeString(this.words);
        dest.writeString(this.imageName);
        dest.writeString(this.mp3Path);
        dest.writeString(this.mp3Name);
        dest.writeString(this.chapterNo);
        dest.writeTypedList(this.rectInfo);

        // The group map is built from rectInfo before writing; with no boxes an empty map is
        // written.
        getGroupList(0);
        Map<Integer, List<ClickReadBoxItem>> map = groupMap != null ? groupMap : new HashMap<Integer, List<ClickReadBoxItem>>();
        dest.writeInt(map.size());
        for (Map.Entry<Integer, List<ClickReadBoxItem>> entry : map.entrySet()) {
            // writeValue stores a type tag with the key, so readValue can return it as an Integer.
            dest.writeValue(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
    }

    /**
     * After reading, groupMap is always non-null, even if empty, so getGroupList uses it instead
     * of regrouping rectInfo.
     */
    protected RectInfoItem(Parcel in) {
        this.chapterTitle = in.readString();
        this.imageFullPath = in.readString();
        this.wordIds = in.readString();
        this.words = in.readString();
        this.imageName = in.readString();
        this.mp3Path = in.readString();
        this.mp3Name = in.readString();
        this.chapterNo = in.readString();
        this.rectInfo = in.createTypedArrayList(ClickReadBoxItem.CREATOR);

        int groupMapSize = in.readInt();
        groupMap = new HashMap<Integer, List<ClickReadBoxItem>>(groupMapSize);
        for (int i = 0; i < groupMapSize; i++) {
            Integer key = (Integer)in.readValue(Integer.class.getClassLoader());
            // Each group list is read into new objects, so its boxes are separate instances from
            // those in rectInfo.
            List<ClickReadBoxItem> value = in.createTypedArrayList(ClickReadBoxItem.CREATOR);
            groupMap.put(key, value);
        }
    }
}
