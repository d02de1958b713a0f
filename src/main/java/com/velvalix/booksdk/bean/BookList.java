/*
 * Plain public-field model for a book list JSON response. BookListRequest parses the whole body
 * into it only when errcode is 110. It holds recommendations, share data, books grouped by grade
 * and term, and ordered sections that each hold named lists of Item entries. Item is the only
 * nested type that implements Parcelable, writing and reading its fields in one fixed order.
 * BookSection sorts by its order field, highest first.
 */
package com.velvalix.booksdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookList {
    /**
     * Server status code, read separately by BookListRequest before this object is built; 110 is
     * the only value that leads to a parsed BookList.
     */
    public int errcode;
    public String errmsg;
    public Recommend recommend;
    public WXShare wxshare;
    public List<BookGrade> booklist;
    public List<BookSection> sections;

    public static class Recommend {
        public ArrayList<String> publisher;
        public ArrayList<String> references;
    }

    /**
     * One book entry shared by grade sections, named sections and recommendation lists, and the
     * one type here that can travel in a Parcel.
     */
    public static class Item implements Parcelable {
        public String path;
        public String catalogueurl;
        public String subtitle;
        /**
         * sdk_id and clicktype start as empty strings and tape_click as -1 rather than null or 0.
         * The Parcel constructor sets the same starting values before it reads.
         */
        public String sdk_id = "";
        public String clicktype = "";
        public String bookname;
        public String itemname;
        public String bookid;
        public String icon;
        public String backup;
        public String vdir;
        public String grade;
        public String modifytime;
        public String downloadurl;

        public int readcount;

        public boolean hiq;
        public boolean clickread;
        public boolean updateflag;
        public boolean evaluation;
        public int tape_click = -1;
        public String app_limit_version;
        public boolean charge;
        public boolean islogin_experience;
        public boolean islogin_download;
        public String publish_bookid;
        public boolean experience = true;

        /**
         * Fields from isHeader down to bookType, and experience above, are never written to the
         * parcel. An Item rebuilt from a Parcel therefore has experience true and these at false,
         * null or 0.
         */
        public boolean isHeader;
        public boolean hasUpdate;
        public boolean isDownloading;
        public boolean showGrade;
        public String sectionname;
        public String type;
        public int bookType;

        public Item() {
        }

        @Override
        public String toString() {
            return bookname;
        }

        /**
         * Two items match when their bookid strings are equal; every other field, bookname
         * included, is ignored, and any non-Item argument gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof Item)) {
                return false;
            }
            Item other = (Item) obj;
            return bookid.equals(other.bookid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order of writes is the parcel format: the Parcel constructor reads the same values
         * in the same sequence. A field added, removed or moved in only one of the two places
         * shifts every value after it. Booleans go out as one byte, 1 for true and 0 for false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vdir);
            dest.writeInt(this.readcount);
            dest.writeString(this.path);
            dest.writeString(this.itemname);
            dest.writeString(this.subtitle);
            dest.writeString(this.grade);
            dest.writeString(this.icon);
            dest.writeString(this.bookid);
            dest.writeString(this.downloadurl);
            dest.writeString(this.backup);
            dest.writeString(this.catalogueurl);
            dest.writeString(this.modifytime);
            dest.writeString(this.bookname);
            dest.writeByte(this.clickread ? (byte) 1 : (byte) 0);
            dest.writeByte(this.updateflag ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hiq ? (byte) 1 : (byte) 0);
            dest.writeByte(this.evaluation ? (byte) 1 : (byte) 0);
            dest.writeInt(this.tape_click);
            dest.writeString(this.app_limit_version);
            dest.writeByte(this.charge ? (byte) 1 : (byte) 0);
            dest.writeByte(this.islogin_experience ? (byte) 1 : (byte) 0);
            dest.writeByte(this.islogin_download ? (byte) 1 : (byte) 0);
            dest.writeString(this.publish_bookid);
            dest.writeString(this.sdk_id);
            dest.writeString(this.clicktype);
        }

        /**
         * Rebuilds an Item by reading in writeToParcel's order; any nonzero byte reads back as
         * true.
         */
        protected Item(Parcel in) {
            this.tape_click = -1;
            this.sdk_id = "";
            this.clicktype = "";
            this.experience = true;
            this.vdir = in.readString();
            this.readcount = in.readInt();
            this.path = in.readString();
            this.itemname = in.readString();
            this.subtitle = in.readString();
            this.grade = in.readString();
            this.icon = in.readString();
            this.bookid = in.readString();
            this.downloadurl = in.readString();
            this.backup = in.readString();
            this.catalogueurl = in.readString();
            this.modifytime = in.readString();
            this.bookname = in.readString();
            this.clickread = in.readByte() != 0;
            this.updateflag = in.readByte() != 0;
            this.hiq = in.readByte() != 0;
            this.evaluation = in.readByte() != 0;
            this.tape_click = in.readInt();
            this.app_limit_version = in.readString();
            this.charge = in.readByte() != 0;
            this.islogin_experience = in.readByte() != 0;
            this.islogin_download = in.readByte() != 0;
            this.publish_bookid = in.readString();
            this.sdk_id = in.readString();
            this.clicktype = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR to rebuild single Items and to size arrays of them;
         * newArray returns slots that are all null.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    /**
     * One grade and its term sections; each BookGradeSection keeps textbooks, reference books and
     * a generic section list as separate Item lists.
     */
    public static class BookGrade {
        public String gradename;
        public List<BookGradeSection> grade;
    }

    public static class BookGradeSection {
        public List<Item> referencebook;
        public List<Item> textbook;
        public String sectionname;
        public String term;
        public List<Item> section;
    }

    public static class BookSectionItem {
        public ArrayList<Item> item;
        public String itemname;
    }


    public static class BookSection implements Comparable<BookSection>{
        public ArrayList<BookSectionItem> section;
        public String sectionname;
        public int order;

        /**
         * Reverses numeric order so a sort puts the highest order first. With orders 3 and 1, the
         * section with 3 compares as -1 and comes before the one with 1; equal orders give 0.
         */
        @Override
        public int compareTo(BookSection o) {
            if (order > o.order) {
                return -1;
            } else if (order < o.order) {
                return 1;
            }
            return 0;
        }
    }
}
