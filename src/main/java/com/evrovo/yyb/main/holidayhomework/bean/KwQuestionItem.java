/*
 * Holds one multiple-choice question with its options and turns it into display text: letters for
 * the correct and chosen answers, a title with blank markers replaced by underscores, and a
 * lettered block of options. The correct and chosen indices start at -1 and are filled lazily by
 * scanning each option's isRight and isSelecd flags, and either index getter fills both. Derived
 * text is built on first request and then cached. Every field, caches included, goes through a
 * Parcel in one fixed order that the Parcel constructor reads back in the same order.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class KwQuestionItem implements Parcelable{

    private String id;
    private String caption;
    private String title;
    private String analyze;
    private List<KwQuestionOptionItem> questionOptionList;
    private String titleTxt;
    private String optionsTxt;
    /**
     * -1 means "not computed yet"; a real value is a zero-based option position, so 0 maps to 'A'.
     */
    private int userSelectIndex=-1;
    private int rightIndex=-1;



    /**
     * Returns a fixed Chinese "no correct answer" text when no option is flagged right; otherwise
     * it turns the index into a letter, e.g. index 2 gives "C".
     */
    public String getRightStr(){
        int rightIndex=getRightIndex();
        if(rightIndex==-1)
            return "无正确答案";
        return ""+(char)('A'+rightIndex);
    }

    /**
     * Returns a fixed Chinese "not answered" text when no option is selected; otherwise it gives
     * the letter, e.g. index 0 gives "A".
     */
    public String getSelectStr(){
        int userSelectIndex=getUserSelectIndex();
        if(userSelectIndex==-1)
            return "未作答";
        return ""+(char)('A'+userSelectIndex);
    }

    /**
     * Goes through both lazy getters, so the option list is scanned before the two indices are
     * compared.
     */
    public boolean isRight(){
        return getRightIndex()==getUserSelectIndex();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Strips <br> and </br> tags before storing. The argument must be non-null because
        // replaceAll is called on it directly.
        this.title = title.replaceAll("<br>","").replaceAll("</br>","");
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        // Same tag stripping as setTitle; the argument must also be non-null here.
        this.analyze = analyze.replaceAll("<br>","").replaceAll("</br>","");
    }

    public List<KwQuestionOptionItem> getQuestionOptionList() {
        return questionOptionList;
    }

    /**
     * Replacing the list does not clear the cached optionsTxt, rightIndex or userSelectIndex, so
     * values derived from an earlier list stay in place.
     */
    public void setQuestionOptionList(List<KwQuestionOptionItem> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    public String getTitleTxt() {
        // Built from title only while the cache is empty; a later setTitle does not rebuild a
        // title text that was already cached.
        if(TextUtils.isEmpty(titleTxt)&&!TextUtils.isEmpty(title)){
            // The pattern matches the literal marker |space<||>space| and puts two underscores in
            // place of each one, e.g. "I |space<||>space| a boy" becomes "I __ a boy".
            titleTxt=title.replaceAll("\\|space\\<\\|\\|\\>space\\|","__");
        }
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public String getOptionsTxt() {
        // Each option becomes one line of the form "letter. content" ending in CRLF, e.g. two
        // options give "A. x\r\nB. y\r\n". When the list is null the method returns the field
        // unchanged, which may be null.
        if(TextUtils.isEmpty(optionsTxt)&&questionOptionList!=null){
            optionsTxt="";
            for(int i=0;i<questionOptionList.size();i++)
                optionsTxt+=(char)('A'+i)+". "+questionOptionList.get(i).getContent()+"\r\n";
        }
        return optionsTxt;
    }

    public void setOptionsTxt(String optionsTxt) {
        this.optionsTxt = optionsTxt;
    }


    public int getUserSelectIndex() {
        // Because -1 also means "nothing selected", the scan runs again on every call until some
        // option is flagged. The loop sets rightIndex too. When several options carry a flag, the
        // last one in list order wins.
        if(userSelectIndex==-1&&getQuestionOptionList()!=null){
            for(int i=0;i<getQuestionOptionList().size();i++){
                KwQuestionOptionItem item=getQuestionOptionList().get(i);
                if(item.isRight())
                    rightIndex=i;
                if(item.isSelecd())
                    userSelectIndex=i;
            }
        }
        return userSelectIndex;
    }

    public void setUserSelectIndex(int userSelectIndex) {
        this.userSelectIndex = userSelectIndex;
    }

    public int getRightIndex() {
        // Runs the same scan as getUserSelectIndex, so whichever getter runs first fills both
        // cached indices.
        if(rightIndex==-1&&getQuestionOptionList()!=null){
            for(int i=0;i<getQuestionOptionList().size();i++){
                KwQuestionOptionItem item=getQuestionOptionList().get(i);
                if(item.isRight())
                    rightIndex=i;
                if(item.isSelecd())
                    userSelectIndex=i;
            }
        }
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The cached derived values are written too, so the rebuilt
        // copy does not need to compute them again.
        dest.writeString(this.id);
        dest.writeString(this.caption);
        dest.writeString(this.title);
        dest.writeString(this.analyze);
        dest.writeTypedList(this.questionOptionList);
        dest.writeString(this.titleTxt);
        dest.writeString(this.optionsTxt);
        dest.writeInt(this.userSelectIndex);
        dest.writeInt(this.rightIndex);
    }

    public KwQuestionItem() {
    }

    protected KwQuestionItem(Parcel in) {
        this.id = in.readString();
        this.caption = in.readString();
        this.title = in.readString();
        this.analyze = in.readString();
        // createTypedArrayList returns null when a null list was written, so a missing option list
        // stays null after the round trip.
        this.questionOptionList = in.createTypedArrayList(KwQuestionOptionItem.CREATOR);
        this.titleTxt = in.readString();
        this.optionsTxt = in.readString();
        this.userSelectIndex = in.readInt();
        this.rightIndex = in.readInt();
    }

    public static final Parcelable.Creator<KwQuestionItem> CREATOR = new Parcelable.Creator<KwQuestionItem>() {
        @Override
        public KwQuestionItem createFromParcel(Parcel source) {
            return new KwQuestionItem(source);
        }

        @Override
        public KwQuestionItem[] newArray(int size) {
            return new KwQuestionItem[size];
        }
    };
}
