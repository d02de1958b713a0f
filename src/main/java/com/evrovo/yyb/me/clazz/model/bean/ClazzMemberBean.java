/*
 * Parsed from a member-list reply. count and totalPage are stored as sent, and nothing here checks
 * them against the size of list, which stays null when the reply has none.
 */
package com.evrovo.yyb.me.clazz.model.bean;

import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * One page of a class's members, with the total count and page count.
 */
public class ClazzMemberBean {

    private int count;
    private int totalPage;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member; members sort by student name in pinyin order.
     */
    public static class ListBean implements Comparable<ListBean> {

        private String id;
        private String photo;
        private String studentName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        /**
         * A relative photo path is turned into a full address, as ApplyStudentBean does.
         */
        public void setPhoto(String photo) {
            // A null or empty path leaves the field as it was, which is null for a new member. Any
            // other path is stored after it passes through AppUtils.toAudioUrl.
            if (!TextUtils.isEmpty(photo)) {
                this.photo = AppUtils.toAudioUrl(photo);
            }
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        @Override
        public int compareTo(ListBean other) {
            // A null name is compared as an empty string, so members without a name sort before
            // named ones and the comparison does not fail on a missing name.
            String mine = studentName == null ? "" : studentName;
            String theirs = other.studentName == null ? "" : other.studentName;
            // A Collator for Locale.CHINA compares by Chinese collation rules rather than by char
            // codes. A new Collator is fetched on each comparison.
            return Collator.getInstance(Locale.CHINA).compare(mine, theirs);
        }
    }
}
