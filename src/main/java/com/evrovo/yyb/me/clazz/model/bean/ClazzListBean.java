/*
 * Holds what one row of the class list shows: the class number and name, the school, the teacher
 * and the number of pending applications. Every field is set by a plain setter during parsing.
 * Being Serializable, the row can travel whole between screens.
 */
package com.evrovo.yyb.me.clazz.model.bean;

import java.io.Serializable;

/**
 * One row of the user's class list.
 */
public class ClazzListBean implements Serializable {

    private String id;
    private String clazzNo;
    private String clazzName;
    private String schoolName;
    private String teacherName;
    /**
     * How many students are waiting for the teacher to approve their application.
     */
    private int studentApplyCount;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getStudentApplyCount() {
        return studentApplyCount;
    }

    /**
     * As an int it is 0 when the reply leaves it out, which is the same value as having no pending
     * applications.
     */
    public void setStudentApplyCount(int studentApplyCount) {
        this.studentApplyCount = studentApplyCount;
    }
}
