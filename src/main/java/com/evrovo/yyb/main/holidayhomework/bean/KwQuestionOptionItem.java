/*
 * Represents one answer option: its text, whether it is the correct one, whether the user picked
 * it, and a position number that getAbc turns into a letter. KwQuestionItem scans the isRight and
 * isSelecd flags to find the correct and chosen indices. Fields go through a Parcel in one fixed
 * order, and each boolean is sent as one byte.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KwQuestionOptionItem implements Parcelable{

    private String id;
    private String content;
    private boolean isRight;
    /**
     * Zero-based position used only for the letter label. It defaults to 0, which is shown as "A".
     */
    private int num;
    /**
     * Set when the user picked this option. If several options are flagged, KwQuestionItem takes
     * the last one as the chosen answer.
     */
    private boolean isSelecd;

    /**
     * Converts num to a letter by offsetting from 'A', e.g. num 0 gives "A" and num 3 gives "D".
     */
    public String getAbc(){
        return ""+(char)('A'+num);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelecd() {
        return isSelecd;
    }

    public void setSelecd(boolean selecd) {
        isSelecd = selecd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        // Booleans are written as byte 1 or 0, and the constructor reads any non-zero byte back as
        // true.
        dest.writeByte(this.isRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.num);
        dest.writeByte(this.isSelecd ? (byte) 1 : (byte) 0);
    }

    public KwQuestionOptionItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other would shift every later field.
     */
    protected KwQuestionOptionItem(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.isRight = in.readByte() != 0;
        this.num = in.readInt();
        this.isSelecd = in.readByte() != 0;
    }

    public static final Parcelable.Creator<KwQuestionOptionItem> CREATOR = new Parcelable.Creator<KwQuestionOptionItem>() {
        @Override
        public KwQuestionOptionItem createFromParcel(Parcel source) {
            return new KwQuestionOptionItem(source);
        }

        @Override
        public KwQuestionOptionItem[] newArray(int size) {
            return new KwQuestionOptionItem[size];
        }
    };
}
