/*
 * Holds only a user's class id, with a getter and setter.
 */
package com.evrovo.yyb.base.model;

/**
 * 用户信息条目；只读取所在班级
 */
public class UserItem {

    private String clazzId;

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }
}
