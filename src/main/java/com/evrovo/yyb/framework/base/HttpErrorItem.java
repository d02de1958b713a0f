/*
 * Parcelable value object that carries an error category id, a code and a message, such as the
 * failures CallbackFactory builds. Setters return this so they can be chained, and the
 * three-argument constructor fills every field through them.
 */
package com.evrovo.yyb.framework.base;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpErrorItem implements Parcelable {
    /**
     * 참조: 0 네트워크에러
     * 1 서버에러
     */
    private int id=0;
    private String code;
    private String msg;

    public HttpErrorItem(int id, String code, String msg){
        setId(id);
        setCode(code);
        setMsg(msg);
    }

    public int getId() {
        return id;
    }

    public HttpErrorItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getCode() {
        return code;
    }

    public HttpErrorItem setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HttpErrorItem setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, code, msg. The Parcel constructor must read them in
        // the same order, or the values shift.
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.msg);
    }

    /**
     * Leaves id at 0, which the legend treats as a network error, with code and msg null.
     */
    public HttpErrorItem() {
    }

    protected HttpErrorItem(Parcel in) {
        this.id = in.readInt();
        this.code = in.readString();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<HttpErrorItem> CREATOR = new Parcelable.Creator<HttpErrorItem>() {
        @Override
        public HttpErrorItem createFromParcel(Parcel source) {
            return new HttpErrorItem(source);
        }

        @Override
        public HttpErrorItem[] newArray(int size) {
            return new HttpErrorItem[size];
        }
    };
}
