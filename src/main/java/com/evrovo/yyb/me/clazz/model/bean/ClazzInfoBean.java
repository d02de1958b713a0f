/*
 * Each field of the class record is a plain value set without checks, so the id, number, name,
 * remarks and student count are kept exactly as the server sent them.
 */
package com.evrovo.yyb.me.clazz.model.bean;

import java.io.Serializable;

/**
 * One class's details as the server sends them; Serializable so it can travel as an intent extra.
 */
public class ClazzInfoBean implements Serializable {

    private String id;
    /**
     * clazzNo is kept apart from id and stored as text, so it is never treated as a number even if
     * it is made of digits.
     */
    private String clazzNo;
    private String clazzName;
    private String remarks;
    /**
     * An int, so a reply that leaves out the count gives 0 rather than null.
     */
    private int studentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClazzNo() {
        return clazzNo;
    }

    public void setClazzNo(String clazzNo) {
        this.clazzNo = clazzNo;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
